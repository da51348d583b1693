package com.ixlevia.vocabulary.tools;

import java.util.Calendar;

/**
 * 日历相关工具。月份从 1 开始。
 */
public class DateUtils {

    //某年某月的天数
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某年某月 1 号是星期几：0 星期日，1 星期一 …… 6 星期六。
     * BZCalendarView 中第 d 天位于格子 d + week - 1，列 = 位置 % 7，所以 1 号落在第 week 列（周日为第 0 列）。
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
