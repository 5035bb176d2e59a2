/*
 * Groups EventBus event types. Four of them carry no fields, so only their type says what
 * happened; UpdateAdapter carries a chapter id.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * EventBus 事件
 */
public class AMEvent {

    public static class Logined {
    }

    public static class LocateFail {
    }

    /**
     * 动态有变化（如删除了帖子）
     */
    public static class FEED {
    }

    /**
     * 外卖店铺的购物车有变化
     */
    public static class WaimaiCart {
    }

    /**
     * 开始播放课程的一节（粘性事件）：章节列表据此标出正在播放的一节
     */
    public static class UpdateAdapter {
        /**
         * Final, so a posted event's chapter id cannot change after it is built.
         */
        private final String chapterId;

        public UpdateAdapter(String chapterId) {
            this.chapterId = chapterId;
        }

        public String getChapterId() {
            return chapterId;
        }
    }
}
