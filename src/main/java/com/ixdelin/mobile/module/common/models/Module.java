/*
 * Describes one app module by key, tag, titles, order, icon and the class names of its fragment
 * and activity. createFragment turns the fragment class name into an instance by reflection and
 * gives it this module as its argument, which is why the class is Serializable. Subclasses such as
 * CmsModule add their own settings to that same payload.
 */
package com.ixdelin.mobile.module.common.models;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * 应用的一个模块：主界面的一个 tab 或“更多”中的一项
 */
public class Module implements Serializable {
    private String module;
    private String tag;
    private String name;
    private String title;
    private String navTitle;
    private int order;
    private String fragmentClassFullName;
    private String activityClassFullName;
    private int drawableResID;
    private boolean hiddenTitle;
    private boolean hiddenNavTitle;

    /**
     * Leaves every field null, 0 or false.
     */
    public Module() {
    }

    /**
     * 显示这个模块的 fragment（参数 module 为模块本身）；这份代码中没有该类时为 null
     */
    public Fragment createFragment() {
        try {
            // Class.forName plus newInstance needs a public no-argument constructor. A null or
            // unknown name, a class that is not a Fragment, or a failing constructor all end in
            // the catch below.
            Fragment fragment = (Fragment) Class.forName(fragmentClassFullName).newInstance();
            Bundle args = new Bundle();
            // The fragment reads this object back under the key "module".
            args.putSerializable("module", this);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            // Any failure yields null, so callers must check the result before using the fragment.
            return null;
        }
    }

    /**
     * navTitle and hiddenNavTitle are not parameters, so they stay null and false here.
     */
    public Module(String module, int order, String fragmentClassFullName, String activityClassFullName,
                  String name, String title, int drawableResID, boolean hiddenTitle) {
        this.module = module;
        // tag starts out equal to the module key; setTag can make the two differ later.
        this.tag = module;
        this.order = order;
        this.fragmentClassFullName = fragmentClassFullName;
        this.activityClassFullName = activityClassFullName;
        this.name = name;
        this.title = title;
        this.drawableResID = drawableResID;
        this.hiddenTitle = hiddenTitle;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getFragmentClassFullName() {
        return fragmentClassFullName;
    }

    public void setFragmentClassFullName(String fragmentClassFullName) {
        this.fragmentClassFullName = fragmentClassFullName;
    }

    public String getActivityClassFullName() {
        return activityClassFullName;
    }

    public void setActivityClassFullName(String activityClassFullName) {
        this.activityClassFullName = activityClassFullName;
    }

    public int getDrawableResID() {
        return drawableResID;
    }

    public void setDrawableResID(int drawableResID) {
        this.drawableResID = drawableResID;
    }

    public void setHiddenTitle(boolean hiddenTitle) {
        this.hiddenTitle = hiddenTitle;
    }

    public void setHiddenNavTitle(boolean hiddenNavTitle) {
        this.hiddenNavTitle = hiddenNavTitle;
    }
}
