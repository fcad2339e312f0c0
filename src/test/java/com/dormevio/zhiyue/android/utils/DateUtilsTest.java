/*
 * Checks relative date labels, end-date expiry and the last-update label. The times are built from
 * the current clock or a local Calendar, so the expectations follow the machine's time zone.
 */
package com.dormevio.zhiyue.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtilsTest {

    private static final long MINUTE = 60 * 1000L;

    @Test
    public void friendDatesGrowCoarserWithAge() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.friendDate(now - 10 * 1000L));
        assertEquals("5分钟前", DateUtils.friendDate(now - 5 * MINUTE));
        assertEquals("3小时前", DateUtils.friendDate(now - 3 * 60 * MINUTE - 1000));
        Calendar old = Calendar.getInstance();
        old.add(Calendar.YEAR, -2);
        // The date two years back is formatted with the same pattern and local zone, so the
        // expected date-only label matches whatever today is.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(old.getTime()),
                DateUtils.friendDate(old.getTimeInMillis()));
    }

    @Test
    public void anEndDateLastsThroughItsDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A date-only string for today is not expired, so an end date stays valid through its
        // whole day.
        assertFalse(DateUtils.expire(today));
        assertTrue(DateUtils.expire("2000-01-01 10:00:00"));
        // A bare number is read as Unix seconds, so a value one minute in the past counts as
        // expired.
        assertTrue(DateUtils.expire(String.valueOf(System.currentTimeMillis() / 1000 - 60)));
    }

    @Test
    public void lastUpdateTimeShowsTheFormattedTime() {
        Calendar c = Calendar.getInstance();
        c.set(2020, Calendar.MARCH, 4, 5, 6, 7);
        // The label shows month, day and time after its prefix, with no year.
        assertEquals("更新于:03-04 05:06:07", new LastUpdateTime("clip", c.getTimeInMillis()).toString());
    }
}
