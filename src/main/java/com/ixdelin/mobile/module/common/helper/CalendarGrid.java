/*
 * Builds lists of CalendarDay entries, one list per calendar month, each holding every day of that
 * month with its weekday and a flag for days outside the selectable range. The no-argument
 * constructor covers a year starting today; the other covers a span given as two yyyy-MM-dd
 * strings, optionally clipped to start no earlier than today. Both work out the weekday of day 1
 * of the first month, then carry a running weekday across each later day and month. Callers read
 * the result through getWeeks.
 */
package com.ixdelin.mobile.module.common.helper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日历帮助类
 */
public class CalendarGrid {

    /**
     * One cell of the grid: month runs 1 to 12 and weekday 0 (Sunday) to 6 (Saturday).
     */
    public class CalendarDay {

        private int year;
        private int month;
        private int day;
        private int weekday;

        private boolean outOfRange;

        public CalendarDay(int year, int month, int day, int weekday, boolean outOfRange) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.weekday = weekday;
            this.outOfRange = outOfRange;
        }

        /**
         * Leaves outOfRange at its default false, so days built this way are selectable.
         */
        public CalendarDay(int year, int month, int day, int weekday) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.weekday = weekday;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public int getWeekday() {
            return weekday;
        }

        public boolean isOutOfRange() {
            return outOfRange;
        }
    }

    // 平年各月份天数（从1月到12月）
    int[] daysPerMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    // 闰年各月份天数（从1月到12月）
    int[] daysPerLeapMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    // 以月为单位，每月一组日期
    private ArrayList<ArrayList<CalendarDay>> weeks;

    public CalendarGrid() {
        weeks = new ArrayList<>();
        int[] days;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekofday = calendar.get(Calendar.DAY_OF_WEEK);
        // Twelve full months when today is the 1st; otherwise a 13th month holds the days before
        // today's day-of-month in the following year.
        int rowCount = day == 1 ? 12 : 13;
        // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7; adding 35 keeps count - day + 1 positive for
        // any day up to 31.
        int count = weekofday + 35;
        // Weekday of day 1, zero-based: today the 15th on a Wednesday (4) gives (39 - 15 + 1) % 7
        // - 1 = 3, and day 1 is also a Wednesday.
        int dayOfWeek = (count - day + 1) % 7 - 1;
        // A remainder of 0 means Saturday (7), which gives -1 here and becomes 6.
        if (dayOfWeek < 0) {
            dayOfWeek = dayOfWeek + 7;
        }
        for (int i = 1; i <= rowCount; i++) {
            // Picks the 29-day February table whenever year % 4 == 0.
            if (year%4 == 0) {
                days = daysPerLeapMonth;
            } else {
                days = daysPerMonth;
            }
            ArrayList<CalendarDay> dayInMonth = new ArrayList<>();
            for (int k = 1; k <= days[month - 1]; k++) {
                // Days before today in the first month and days from today's day-of-month onward
                // in the 13th month are flagged out of range.
                if ((i == 1 && k < day) || (i == 13 && k >= day)) {
                    dayInMonth.add(new CalendarDay(year, month, k, dayOfWeek, true));
                } else {
                    dayInMonth.add(new CalendarDay(year, month, k, dayOfWeek));
                }
                // The weekday runs on across month ends, so each month starts where the previous
                // one stopped.
                dayOfWeek = (dayOfWeek + 1) % 7;
            }
            weeks.add(dayInMonth);
            month++;
            // Wraps 12 + 1 to 1 and keeps 12 as 12 (11 + 1 = 12, 12 % 12 = 0, reset to 12);
            // reaching 1 moves to the next year.
            month = month % 12;
            if (month == 0) {
                month = 12;
            }
            if (month == 1) {
                year++;
            }
        }
    }

    public CalendarGrid(String startDate, String endDate, boolean checkTime) {
        // Removing the hyphens turns yyyy-MM-dd into an integer year * 10000 + month * 100 + day,
        // so plain integer comparison orders the dates.
        int startDateInt = Integer.valueOf(startDate.replaceAll("-", ""));
        int endDateDateInt = Integer.valueOf(endDate.replaceAll("-", ""));
        weeks = new ArrayList<>();
        int[] days;
        Calendar calendar = Calendar.getInstance();
        int todayInt = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        // With checkTime, a start before today moves to today, and an end before today returns
        // with weeks left empty.
        if (checkTime && todayInt > startDateInt) {
            startDateInt = todayInt;
        }
        if (checkTime && todayInt > endDateDateInt) {
            return;
        }
        // Calendar months are zero-based, hence the - 1; this is done only to read the start
        // date's weekday.
        calendar.set(startDateInt / 10000, startDateInt / 100 % 100 - 1, startDateInt % 100);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekofday = calendar.get(Calendar.DAY_OF_WEEK);
        // Month count from start to end inclusive: start in month 11 and end in month 2 of the
        // next year gives 1 * 12 + 2 - 11 + 1 = 4.
        int rowCount = (endDateDateInt / 10000 - startDateInt / 10000) * 12
                + endDateDateInt / 100 % 100 - startDateInt / 100 % 100 + 1;
        // A result of zero or less gets twelve more months; the loop also stops early once the end
        // date is reached.
        if (rowCount <= 0) {
            rowCount += 12;
        }
        int count = weekofday + 35;
        boolean isFinished = false;
        int dayOfWeek = (count - day + 1) % 7 - 1;
        if (dayOfWeek < 0) {
            dayOfWeek = dayOfWeek + 7;
        }
        for (int i = 1; i <= rowCount; i++) {
            if (year%4 == 0) {
                days = daysPerLeapMonth;
            } else {
                days = daysPerMonth;
            }
            ArrayList<CalendarDay> dayInMonth = new ArrayList<>();
            for (int k = 1; k <= days[month - 1]; k++) {
                // Days before today are always flagged, whatever checkTime is, as are days before
                // the start day in the first month and every day after the end date.
                if (todayInt > (year*10000 + month*100 + k) || (i == 1 && k < day) || isFinished) {
                    dayInMonth.add(new CalendarDay(year, month, k, dayOfWeek, true));
                } else {
                    dayInMonth.add(new CalendarDay(year, month, k, dayOfWeek));
                }
                dayOfWeek = (dayOfWeek + 1) % 7;
                // Set after the end day itself was added, so the end day stays selectable and only
                // later days in that month are flagged.
                if (year == endDateDateInt / 10000 && month == endDateDateInt / 100 % 100 && k == endDateDateInt % 100) {
                    isFinished = true;
                }
            }
            weeks.add(dayInMonth);
            // The month holding the end date is kept whole, and the grid stops there.
            if (isFinished) {
                return;
            }
            month++;
            month = month % 12;
            if (month == 0) {
                month = 12;
            }
            if (month == 1) {
                year++;
            }
        }
    }

    public ArrayList<ArrayList<CalendarDay>> getWeeks() {
        return weeks;
    }
}
