/*
 * Read-only model of one form submission; none of its fields has a setter.
 */
package com.ixdelin.mobile.module.formset.models;

/**
 * 会员提交的一份表单：表单标题、得分（showScore 时显示）、提交时间与审核状态（1 待审核，2 通过，3 未通过）
 */
public class FormsetInfo {
    private String objectId;
    private String formTitle;
    private int score;
    /**
     * Decides whether score is displayed; score itself is held either way.
     */
    private boolean showScore;
    private int status;
    /**
     * Kept as text, not parsed into a date.
     */
    private String createdAt;

    public String getObjectId() {
        return objectId;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public int getScore() {
        return score;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
