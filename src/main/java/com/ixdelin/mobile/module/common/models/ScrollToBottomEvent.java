/*
 * Carries one page index, fixed at construction because the field is final.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * EventBus 事件：页面滚到底部，mCurrentFragment 为当前所在的分页（从 0 开始）
 */
public class ScrollToBottomEvent {
    private final int mCurrentFragment;

    public ScrollToBottomEvent(int currentFragment) {
        this.mCurrentFragment = currentFragment;
    }

    /**
     * Returns the page index exactly as passed in, with no range check.
     */
    public int getmCurrentFragment() {
        return mCurrentFragment;
    }
}
