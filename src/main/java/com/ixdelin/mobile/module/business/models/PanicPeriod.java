package com.ixdelin.mobile.module.business.models;

public class PanicPeriod {
    private String title;
    private long start;
    private long end;

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
