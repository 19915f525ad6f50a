/*
 * Formats dates as yyyyMMdd in the system default zone, either today or today shifted by a signed
 * number of days.
 */
package com.quatatec.search.domain.config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * 日期工具：yyyyMMdd
 */
public class DateUtils {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    public static String getCurrentDate() {
        return LocalDate.now().format(DAY);
    }

    /**
     * @param days 相对今天的天数，-1 为昨天
     */
    public static String getYesterdayDate(int days) {
        // Adds the days as given, so 0 gives today and 1 tomorrow.
        return LocalDate.now().plusDays(days).format(DAY);
    }
}
