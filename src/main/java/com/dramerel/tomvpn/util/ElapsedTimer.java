/*
 * Measures wall-clock time since construction and formats it as HH:mm:ss.
 */
package com.dramerel.tomvpn.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class ElapsedTimer {
    private SimpleDateFormat timeFormat;
    private long startTime;
    private Calendar calendar;

    public ElapsedTimer() {
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        calendar = Calendar.getInstance();
        startTime = System.currentTimeMillis();
        // UTC keeps the local offset from being added to the duration.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Hours wrap after 24, e.g. 25 hours shows 01:00:00.
     */
    public String formatElapsed() {
        calendar.setTimeInMillis(elapsedMillis());
        return timeFormat.format(calendar.getTime());
    }
}
