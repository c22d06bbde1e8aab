/*
 * Checks ScheduleEvaluator and delayed events against fixed UTC instants. schedule() parses a JSON
 * array of rules, each combining optional date range, daily time window, day interval and cron
 * fields. A time counts as scheduled when it matches any one rule, as the weekday-plus-Sunday case
 * shows. The default time zone is UTC for each test and is restored afterwards, so the evaluator's
 * calendar math agrees with the instants at() builds.
 */
package com.rennetec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private static final String OFFICE_HOURS = "[{\"start_time\":\"09:00:00\",\"end_time\":\"17:00:00\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The previous default is kept so restoreZone can put it back; a changed default would leak
     * into other tests in the same JVM.
     */
    private TimeZone zone;

    @Before
    public void utc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static long at(String time) throws Exception {
        // The parser is pinned to UTC and a US locale, so at() gives the same instant whatever the
        // defaults are.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(time).getTime();
    }

    private static ScheduleEvaluator schedule(String rules) throws Exception {
        ScheduleEvaluator evaluator = new ScheduleEvaluator();
        evaluator.setSchedule(new JSONArray(rules));
        return evaluator;
    }

    @Test
    public void rulesLimitDatesTimesIntervalsAndWeekdays() throws Exception {
        ScheduleEvaluator march = schedule("[{\"start_date\":\"2024-03-01\",\"end_date\":\"2024-03-31\",\"start_time\":\"09:00:00\",\"end_time\":\"17:00:00\"}]");
        assertTrue(march.isScheduled(at("2024-03-15 10:00")));
        // 08:59 and 17:01 fall outside the 09:00 to 17:00 window and 10:00 falls inside; the exact
        // bounds are not checked.
        assertFalse(march.isScheduled(at("2024-03-15 08:59")));
        assertFalse(march.isScheduled(at("2024-03-15 17:01")));
        // The last day of February is before start_date and 1 April is after end_date, so both are
        // rejected despite a time inside the window.
        assertFalse(march.isScheduled(at("2024-02-29 10:00")));
        assertFalse(march.isScheduled(at("2024-04-01 10:00")));
        ScheduleEvaluator lunch = schedule("[{\"start_time\":\"12:00:00\",\"end_time\":\"13:00:00\"}]");
        assertTrue(lunch.isScheduled(at("2024-03-15 12:30")));
        assertFalse(lunch.isScheduled(at("2024-03-15 08:00")));

        // Counting from 2024-03-01 every third day, March 4 is 3 days on and qualifies, while
        // March 5 is 4 days on and does not.
        ScheduleEvaluator everyThirdDay = schedule("[{\"start_date\":\"2024-03-01\",\"interval\":\"3\"}]");
        assertTrue(everyThirdDay.isScheduled(at("2024-03-04 12:00")));
        assertFalse(everyThirdDay.isScheduled(at("2024-03-05 12:00")));

        String weekdays = "{\"cron\":{\"year\":\"*\",\"month\":\"*\",\"day\":\"*\",\"week\":\"*\",\"weekday\":\"1-5\"}}";
        // Weekdays 1-5: 2024-03-16 is a Saturday and is rejected, and 2024-03-18 is a Monday and
        // is accepted.
        assertFalse(schedule("[" + weekdays + "]").isScheduled(at("2024-03-16 12:00")));
        assertTrue(schedule("[" + weekdays + "]").isScheduled(at("2024-03-18 12:00")));
        String sundays = "{\"cron\":{\"year\":\"2024\",\"month\":\"*\",\"day\":\"*\",\"week\":\"*\",\"weekday\":\"0\"}}";
        // Sunday 2024-03-17 fails the weekday rule but matches the weekday-0 rule, which is
        // enough.
        assertTrue(schedule("[" + weekdays + "," + sundays + "]").isScheduled(at("2024-03-17 12:00")));
    }

    @Test
    public void nextEligibleDateMovesToTheNextStartTime() throws Exception {
        ScheduleEvaluator office = schedule(OFFICE_HOURS);
        // A time already inside the window is returned unchanged; 07:00 moves to 09:00 the same
        // day and 18:00 to 09:00 the next day.
        assertEquals(at("2024-03-15 10:00"), office.getNextEligibleDate(at("2024-03-15 10:00")));
        assertEquals(at("2024-03-15 09:00"), office.getNextEligibleDate(at("2024-03-15 07:00")));
        assertEquals(at("2024-03-16 09:00"), office.getNextEligibleDate(at("2024-03-15 18:00")));
        String officeWeekdays = "{\"start_time\":\"09:00:00\",\"end_time\":\"17:00:00\",\"cron\":{\"year\":\"*\",\"month\":\"*\",\"day\":\"*\",\"week\":\"*\",\"weekday\":\"1-5\"}}";
        // From Friday 18:00 the weekday rule skips Saturday and Sunday to Monday 09:00; from
        // Sunday 18:00 it is also Monday 09:00.
        assertEquals(at("2024-03-18 09:00"), schedule("[" + officeWeekdays + "]").getNextEligibleDate(at("2024-03-15 18:00")));
        assertEquals(at("2024-03-18 09:00"), schedule("[" + officeWeekdays + "]").getNextEligibleDate(at("2024-03-17 18:00")));
        String evenings = "{\"start_time\":\"20:00:00\",\"end_time\":\"22:00:00\"}";
        // With an evening rule added, the earliest start across the rules wins: 20:00 that same
        // Friday.
        assertEquals(at("2024-03-15 20:00"), schedule("[" + officeWeekdays + "," + evenings + "]").getNextEligibleDate(at("2024-03-15 18:00")));
    }

    @Test
    public void delayedActionIsDueAfterItsDelayInsideItsSchedule() throws Exception {
        Fence fence = new Fence(91, "f", 48.0, 11.0, 50, 60, Fence.ENTERED, false, false);
        Event plain = new Event(9101);
        plain.setDelayMinutes(30);
        Event officeOnly = new Event(9102);
        officeOnly.setDelayMinutes(30);
        officeOnly.setDelaySchedule(OFFICE_HOURS);
        Event officeOrNothing = new Event(9103);
        officeOrNothing.setDelayMinutes(30);
        officeOrNothing.setDelaySchedule(OFFICE_HOURS);
        officeOrNothing.setDropIfNotInScheduleFlag(true);
        DelayedEventList list = DelayedEventList.getInstance(app);
        // The list is a singleton that may still hold events, so it is emptied before the ready
        // checks.
        list.clear(app);

        // A 30-minute delay from 10:00 makes the plain event due at 10:30.
        list.addEvent(app, new DelayedAction(at("2024-03-15 10:00"), plain, null, 1, fence));
        // Building the action sets the event's delayed date: 16:50 plus 30 minutes is 17:20,
        // outside office hours, so it moves to 09:00 the next day. This action is not added to the
        // list.
        new DelayedAction(at("2024-03-15 16:50"), officeOnly, null, 1, fence);

        assertEquals(at("2024-03-16 09:00"), officeOnly.getDelayedDate());
        assertEquals(at("2024-03-15 10:30"), officeOrNothing.calculateDelayedDate(at("2024-03-15 10:00")));
        // With the drop flag, the same 17:20 outside the schedule gives -1 instead of moving to
        // the next start.
        assertEquals(-1, officeOrNothing.calculateDelayedDate(at("2024-03-15 16:50")));
        assertFalse(list.hasReadyEvent(at("2024-03-15 10:29")));
        // The event is ready exactly at 10:30 and not a minute earlier.
        assertTrue(list.hasReadyEvent(at("2024-03-15 10:30")));
        // Emptied again so the singleton does not carry this event into other tests.
        list.clear(app);
    }
}
