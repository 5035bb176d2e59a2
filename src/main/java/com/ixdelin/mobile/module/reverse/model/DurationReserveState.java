/*
 * Read-only holder for one bookable time slot of a day, parsed from the duration list, with
 * offsets, capacity, price and flags read through getters.
 */
package com.ixdelin.mobile.module.reverse.model;

/**
 * 某天的一个可预约时段：起止（当天零点起的秒数）、名额 limit 与已约 currentLimit、价格（分）、
 * 可约人数 person；enable 为商户开放，full 为已约满
 */
public class DurationReserveState {
    private long startOffset;
    private long endOffset;
    /**
     * Boxed, unlike the other counters, so it stays null when no limit was set instead of
     * defaulting to 0.
     */
    private Integer limit;
    private int currentLimit;
    private long price;
    private int person;
    private boolean enable;
    private boolean full;

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public Integer getLimit() {
        return limit;
    }

    public int getCurrentLimit() {
        return currentLimit;
    }

    public long getPrice() {
        return price;
    }

    public int getPerson() {
        return person;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFull() {
        return full;
    }
}
