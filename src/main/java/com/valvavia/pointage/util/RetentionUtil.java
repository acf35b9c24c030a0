package com.valvavia.pointage.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Days kept on the tablet: from today's midnight less nbRetention days up to today. Days are
 * local midnights.
 */
public class RetentionUtil {

    private static Calendar today() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * The first day kept.
     */
    public static Date calculDate(Integer nbRetention) {
        Calendar cal = today();
        cal.add(Calendar.DAY_OF_MONTH, -nbRetention);
        return cal.getTime();
    }

    /**
     * The day before, or null when it falls before the first day kept.
     */
    public static Date getPrevious(Date day, Integer nbRetention) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date previous = cal.getTime();
        return previous.before(calculDate(nbRetention)) ? null : previous;
    }

    /**
     * The day after, or null when it is after today.
     */
    public static Date getNext(Date day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date next = cal.getTime();
        return next.after(today().getTime()) ? null : next;
    }
}
