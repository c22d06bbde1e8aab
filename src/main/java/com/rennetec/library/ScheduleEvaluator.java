package com.rennetec.library;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class wraps a JSONArray that describes a series of rules for triggering proximity
 * actions on scheduled dates or times, either once, or repeatedly. Methods are defined to
 * support determining if an object is to be triggered at a given time, and to return the
 * next scheduled date for the object.
 */
public class ScheduleEvaluator implements Serializable {

    /**
     * Rules are kept as JSON text and parsed again by parseSchedule on every evaluation.
     */
    String schedule;

    /**
     * If this object has a schedule defined, then this method determines if the given
     * date matches the schedule for this object.
     * @param date a date in milliseconds, past or future
     * @return true if the object is to be triggered at the given date
     */
    public boolean isScheduled(long date) {

        // Stays false when there is no schedule, the text can't be parsed, or no rule passes every
        // check.
        boolean rc = false;

        if (schedule != null) {

            // Get the schedule as a JSONArray

            JSONArray scheduleJSONArray = parseSchedule();
            if (scheduleJSONArray != null) {
                // Adds the device zone offset (standard plus DST) so the UTC-based day arithmetic
                // and Calendar fields below read local wall-clock values. For example, at UTC+2,
                // 22:30 UTC becomes 00:30 on the next day.
                long currentDate = date + getTimeZoneOffset();
                // Rules are alternatives. The first rule that passes every check makes the date
                // scheduled. A rule that fails a check or throws moves on to the next rule.
                for (int i = 0; i < scheduleJSONArray.length(); i++) {
                    try {
                        JSONObject item = scheduleJSONArray.getJSONObject(i);

                        // Determine if the current date is before the start date, if any

                        if (isBeforeStart(currentDate, item)) {
                            continue;
                        }

                        // Determine if the current date is after the end date

                        if (isAfterEnd(currentDate, item)) {
                            continue;
                        }

                        // Check if the current date is at a valid interval from the start date

                        if (isOffInterval(currentDate, item)) {
                            continue;
                        }

                        // Check if the date is before the start time

                        if (isBeforeStartTime(currentDate, item)) {
                            continue;
                        }

                        // Check if the date is after the end time

                        if (isAfterEndTime(currentDate, item)) {
                            continue;
                        }

                        // Check the date against the cron style schedule

                        if (matchesCron(currentDate, item)) {
                            // matchesCron returns true when any cron component does not match, so
                            // true here rejects the rule.
                            continue;
                        }

                        // No match failures detected: matched one of the schedule rules
                        rc = true;
                        break;
                    } catch (JSONException | ParseException | NumberFormatException e) {
                        // A rule that can't be evaluated is skipped
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Sets the schedule for this object.
     *
     * @param value a JSONArray containing one or more schedule rules
     * @return true if the schedule was set successfully
     */
    public boolean setSchedule(JSONArray value) {
        // On null the previous schedule is kept and false is returned. An empty array is accepted
        // and then schedules nothing.
        boolean rc = true;
        if (value == null) {
            rc = false;
        } else {
            schedule = value.toString();
        }
        return rc;
    }

    /**
     * Based on the schedule for this object, determines the next time in the future
     * when this object will be eligible to be triggered. If the given date already
     * matches the schedule, it is returned unchanged.
     * @param current a date representing the current time, in milliseconds, past or future
     * @return date representing the next future date that this object is eligible, or -1
     *          if no eligible date was found
     */
    public long getNextEligibleDate(long current) {

        // A date that already matches is returned as given, without the offset round trip below.
        long rc = current;
        if ( ! isScheduled(current)) {

            // Not currently scheduled. Get the schedule as a JSONArray

            JSONArray scheduleJSONArray = parseSchedule();

            // Convert the current date to UTC

            long date = current + getTimeZoneOffset();

            // -1 remains if every rule is past its end date, throws, or yields no positive
            // candidate.
            rc = -1;

            // Process each entry in the schedule array and keep the earliest date found.

            if (scheduleJSONArray != null) {
                for (int i = 0; i < scheduleJSONArray.length(); i++) {
                    long tempResult;
                    try {
                        JSONObject item = scheduleJSONArray.getJSONObject(i);

                        // Make sure the current date isn't after the end date.

                        if (isAfterEnd(date, item)) {
                            // 0 marks this rule as having no future date; only positive candidates
                            // are kept below.
                            tempResult = 0;
                        } else {

                            // If the current date is before the start date, then the start date
                            // becomes the eligible date.

                            tempResult = date;
                            if (isBeforeStart(date, item)) {
                                tempResult = getStartDate(item);
                            }

                            // If the next eligible date is earlier than the start time, put it on that day

                            if (isBeforeStartTime(tempResult, item)) {
                                tempResult = adjustToStartTime(tempResult, item);
                            }

                            // The next date is after the end time, so put it on the next day

                            if (isAfterEndTime(tempResult, item)) {
                                // Adds one day (86,400,000 ms), then sets the time of day to the
                                // start time. For example, 23:00 with a 09:00-17:00 window becomes
                                // 09:00 on the next day.
                                tempResult += 24 * 60 * 60 * 1000;
                                tempResult = adjustToStartTime(tempResult, item);
                            }

                            // If the current weekday doesn't match the cron, advance to the next
                            // scheduled day of the week at the start time.

                            if (item.has("cron")) {
                                JSONObject cron = item.getJSONObject("cron");
                                // The weekday test uses the candidate date in tempResult. It is
                                // true when that weekday falls outside the cron weekday.
                                if (matchesWeekday(tempResult, cron)) {
                                    tempResult = getNextCronDayOfWeek(tempResult, item);
                                    tempResult = adjustToStartTime(tempResult, item);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as an unparsable date or a missing key, drops only
                        // this rule.
                        tempResult = 0;
                    }
                    // rc starts at -1, so the first positive candidate always replaces it.
                    if (tempResult > 0 && (rc < 0 || tempResult < rc)) {
                       rc = tempResult;
                    }
                }
            }
            if (rc > 0) {
                // Converts back using the offset at the time of the call, not at the resulting
                // date. -1 is returned unchanged.
                rc -= getTimeZoneOffset();
            }
        }
        return rc;
    }

    /**
     * Parses the schedule string to create a JSONArray object.
     * @return a JSONArray for the schedule, or null if unparsable
     */
    protected JSONArray parseSchedule() {

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(schedule);
        } catch (JSONException e) {
            // Unparsable schedule: null is returned
        }
        return jsonArray;
    }

    /**
     * Checks every component of the cron expression of the given schedule object.
     * @param date a given date in UTC, whether past or future
     * @param json JSONObject containing a cron expression that defines a schedule
     * @return true if any cron component does not match the given date
     */
    private boolean matchesCron(long date, JSONObject json) throws JSONException {

        boolean rc = false;

        // A rule without "cron" has no calendar constraint.
        if (json.has("cron")) {

            JSONObject cron = json.getJSONObject("cron");
            // Every component key must be present. getString throws JSONException for a missing
            // one, which skips the rule in isScheduled. Evaluation stops at the first mismatching
            // component.
            if (matchesYear(date, cron) || matchesMonth(date, cron) || matchesDay(date, cron) ||
                    matchesWeek(date, cron) || matchesWeekday(date, cron)) {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Gets whether the given date is before the start date of the given schedule
     * @param date date in milliseconds, whether past or future
     * @param json the current schedule object
     * @return true if the given date is before the start date
     * @throws ParseException if the start date format is incorrect
     * @throws JSONException if there is a parsing error
     */
    private boolean isBeforeStart(long date, JSONObject json) throws ParseException, JSONException {
        // The start date parses to 00:00 of that day, so the whole start day counts as on or after
        // the start.
        return json.has("start_date") && date < getStartDate(json) ;
    }

    /**
     * Gets whether the given date is after the end date of the given schedule
     * @param date date in milliseconds, whether past or future
     * @return true if the given date is after the end date
     */
    private boolean isAfterEnd(long date, JSONObject json)
            throws ParseException, JSONException {
        // The end date parses to 00:00 of that day, so any later time on the end day, such as
        // 08:00, already counts as after the end.
        return json.has("end_date") && date > parseDate(json.getString("end_date"));
    }

    /**
     * Gets whether the number of days between the start date and the given date is not
     * a multiple of the interval of the given schedule
     * @param date date in milliseconds, whether past or future
     * @return true if the given date is off the interval
     */
    private boolean isOffInterval(long date, JSONObject json)
            throws ParseException, JSONException {
        boolean rc = false;
        if (hasInterval(json)) {
            // An interval requires start_date. Without it getString throws, and the rule is
            // skipped.
            String start = json.getString("start_date");
            String interval = json.getString("interval");
            long diffms = date - parseDate(start);
            // Whole days since the start, truncated toward zero. With interval 3, days 0, 3, 6 …
            // after the start match and days 1, 2, 4 do not.
            long ndays = diffms / (1000 * 60 * 60 * 24);
            if (ndays % Long.valueOf(interval) != 0) {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Gets whether the given date is after the end time of the given schedule.
     * @param date the target date in UTC and milliseconds
     * @param json the current schedule object
     * @return true if the given date is after the end time of the current schedule object
     */
    private boolean isAfterEndTime(long date, JSONObject json) throws ParseException, JSONException {

        boolean rc = false;
        // end_time is reduced modulo one day to a time of day. The strict > keeps the end time
        // itself inside the window.
        if (json.has("end_time")) {

            // Get the end time, which has no date so assign it to the start of the epoch in UTC

            long endTime = parseTime(json.getString("end_time")) % (24 * 60 * 60 * 1000);

            // Compare the time of day only

            if (date % (24 * 60 * 60 * 1000) > endTime) {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Gets whether the given date is before the start time of the given schedule
     * @param date date in milliseconds, whether past or future
     * @param json the current schedule object
     * @return true if the time of day of the given date is before the start time
     */
    private boolean isBeforeStartTime(long date, JSONObject json)
            throws ParseException, JSONException {
        boolean rc = false;
        if (json.has("start_time")) {
            long startTime = parseTime(json.getString("start_time")) % (24 * 60 * 60 * 1000);
            // The strict < keeps the start time itself inside the window.
            if (date % (24 * 60 * 60 * 1000) < startTime) {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Gets whether the year of the given date falls outside the year component of the cron.
     * @param json JSONObject containing a cron expression that defines a schedule
     * @return true if the date does not match the given cron
     */
    private boolean matchesYear(long date, JSONObject json) throws JSONException {
        String crontab = json.getString("year");
        // Compares the full Calendar year, so a cron year uses four digits.
        return doesNotMatch(crontab, getYear(date));
    }

    private boolean matchesMonth(long date, JSONObject json) throws JSONException {
        String crontab = json.getString("month");
        // getMonth returns 1-12, so cron months use 1 for January.
        return doesNotMatch(crontab, getMonth(date));
    }

    private boolean matchesDay(long date, JSONObject json) throws JSONException {
        String crontab = json.getString("day");
        return doesNotMatch(crontab, getDayOfMonth(date));
    }

    /**
     * Gets whether the week of the month of the given date falls outside the week in the cron.
     * @param date the target date
     * @param json the current schedule object
     * @return true if the date does not match the week in the cron string
     */
    private boolean matchesWeek(long date, JSONObject json) throws JSONException {
        String crontab = json.getString("week");
        // WEEK_OF_MONTH takes its first day of the week and minimal days from the default locale.
        return doesNotMatch(crontab, getWeekOfMonth(date));
    }

    /**
     * Gets whether the day of the week of the given date falls outside the weekday in the cron.
     * @param date the target date
     * @param json the current schedule object
     * @return true if the date does not match the weekday in the cron string
     */
    private boolean matchesWeekday(long date, JSONObject json) throws JSONException {
        String crontab = json.getString("weekday");
        // Weekdays are 0 for Sunday through 6 for Saturday.
        return doesNotMatch(crontab, getDayOfWeek(date));
    }

    /**
     * Advances a given date to the next day of the week that the weekday component of
     * the cron allows. For example, a cron string may specify "0" to indicate Sundays,
     * so the date is moved forward to the next Sunday, or kept if it already is one.
     * @param date a date in milliseconds
     * @param json JSONObject containing a cron expression
     * @return the provided date advanced to the next scheduled day of the week, or -1
     *          if there is none or the cron can't be read
     */
    private long getNextCronDayOfWeek(long date, JSONObject json) {

        // This method sets the target day of the week according to the cron

        if (json.has("cron")) {
            try {
                JSONObject jsonObject = json.getJSONObject("cron");
                long currentDayOfWeek = getDayOfWeek(date);
                // For a range, getNextValue returns the following day even when today is inside
                // it. See getNextValue.
                long scheduledDayOfWeek = getNextValue(jsonObject.getString("weekday"), currentDayOfWeek);
                if (scheduledDayOfWeek >= 0) {
                    // advanceToWeekday adds whole days, so the time of day is kept.
                    date = advanceToWeekday(date, scheduledDayOfWeek);
                } else {
                    date = -1;
                }
            } catch (JSONException e) {
                date = -1;
            }
        }
        return date;
    }

    /**
     * Given a date and a scheduled object, moves the date to the start time defined in the
     * current schedule on the same day.
     * @param date (long)     given date, in UTC
     * @return long           given date adjusted to the schedule start time
     * @throws ParseException if the schedule time format is incorrect
     * @throws JSONException  if there is a parsing error
     */
    private long adjustToStartTime(long date, JSONObject json) throws ParseException, JSONException {

        // Replace the time of day of the date with the start time

        if (json.has("start_time")) {
            // Worked example: a start_time of "09:00:00" gives 32,400,000 ms. A date at 15:00
            // (54,000,000 ms into its day) moves back 21,600,000 ms to 09:00 on the same day. This
            // can move a date earlier.
            long expectedTimeOfDay = parseTime(json.getString("start_time")) % (24 * 60	* 60 * 1000);
            long timeOfDay = date % (24 * 60 * 60 * 1000);
            date += expectedTimeOfDay - timeOfDay;
        }
        return date;
    }

    private Calendar toCalendar(long date) {
        // UTC is used because callers pass dates already shifted by the zone offset. A
        // default-zone Calendar would shift them a second time.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(date);
        return calendar;
    }

    private long getStartDate(JSONObject json) throws ParseException, JSONException {
        return parseDate(json.getString("start_date"));
    }

    private long getYear(long date) {
        return toCalendar(date).get(Calendar.YEAR);
    }

    private long getMonth(long date) {
        return toCalendar(date).get(Calendar.MONTH) + 1;
    }

    private long getDayOfMonth(long date) {
        return toCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    private long getWeekOfMonth(long date) {
        return toCalendar(date).get(Calendar.WEEK_OF_MONTH);
    }

    private long getDayOfWeek(long date) {
        // Calendar numbers Sunday as 1 through Saturday as 7. Subtracting 1 gives 0-6.
        return toCalendar(date).get(Calendar.DAY_OF_WEEK) - 1; // Returns 0=Sunday
    }

    /**
     * Gets whether the given calendar date value falls outside the cron component.
     * @param crontab value of the cron component, either *, a value, a range, or a list
     * @param value the current calendar date value
     * @return true if the calendar date value does not match the crontab
     */
    private boolean doesNotMatch(String crontab, long value) {
        boolean rc = false;
        // Any component containing "-" is treated as a range before checking for ",". A mixed form
        // like "1-3,5" fails in Long.valueOf with NumberFormatException, which skips the rule.
        if (isWildcard(crontab)) {
            // A wildcard matches every value
        } else if (isRange(crontab)) {
            String[] range = crontab.split("-");
            long min = Long.valueOf(range[0]);
            long max = Long.valueOf(range[1]);
            if (value < min || value > max) {
                rc = true;
            }
        } else if (isList(crontab)) {
            List<String> items = Arrays.asList(crontab.split(","));
            // List membership compares strings exactly, so "01" or " 1" does not match 1.
            if ( ! items.contains(String.valueOf(value))) {
                rc = true;
            }
        } else if (value != Long.valueOf(crontab)) {
            rc = true;
        }
        return rc;
    }

    /**
     * Given a cron component and a value from the date, returns the next value the component
     * allows. If the cron is a wildcard, the value itself is returned. If the component is a
     * range, the value after the given one is returned, or the lowest value of the range if
     * the given value is below the range or the next value is above it. If the component is
     * a list containing the value, the value itself is returned; if the value lies between
     * two list elements the higher one is returned, if it lies outside the list the first
     * element is returned, else -1. A single value is returned as is.
     * @param cron the component string, may any value accepted by the cron specification
     * @param value a value (maybe in a range, list, or explicitly equal)
     * @return the next scheduled value, or -1 if there is no matching next value in the expression
     */
    private long getNextValue(String cron, long value) {
        long rc;
        if (isWildcard(cron)) {
            rc = value;
        } else if (isRange(cron)) {
            String[] range = cron.split("-");
            long min = Long.valueOf(range[0]);
            long max = Long.valueOf(range[1]);
            // For "1-5": value 0 gives 1, value 3 gives 4, and value 5 gives 6, which exceeds the
            // max and wraps to 1.
            rc = value < min ? min : value + 1;
            if (rc > max) {
                rc = min;
            }
        } else if (isList(cron)) {
            String[] list = cron.split(",");
            // The between search assumes ascending elements. With "1,3,5", value 4 gives 5, while
            // values 0 and 6 both give 1.
            if (Arrays.asList(list).contains(String.valueOf(value))) {
                rc = value;
            } else {
                long min = Long.valueOf(list[0]);
                long max = Long.valueOf(list[list.length - 1]);
                rc = min;
                if (value >= min && value <= max) {
                    rc = -1;
                    for (int i = 0; i < list.length - 1; i++) {
                        long element0 = Long.valueOf(list[i]);
                        long element1 = Long.valueOf(list[i + 1]);
                        if (value >= element0 && value < element1) {
                            rc = element1;
                            break;
                        }
                    }
                }
            }
        } else {
            // A single value is returned even if it lies below value. advanceToWeekday then wraps
            // into the following week.
            rc = Long.valueOf(cron);
        }
        return rc;
    }

    /**
     * Gets whether the given cron string is a wildcard character.
     * @param cron the cron string
     * @return true if and only if the cron string is "*"
     */
    private boolean isWildcard(String cron) {
        return cron.equals("*");
    }

    private boolean hasInterval(JSONObject json) throws JSONException {
        // An interval of 0 or less disables the interval check. A non-numeric interval throws
        // NumberFormatException.
        return json.has("interval") && Long.valueOf(json.getString("interval")) > 0;
    }

    /**
     * Gets whether the given cron string represents a range such as "1-5".
     * @param cron a cron string
     * @return whether the given cron string is a range
     */
    private boolean isRange(String cron) {
        return cron.contains("-");
    }

    /**
     * Gets whether the given cron string represents a list such as "1,3".
     * @param cron a cron string
     * @return whether the given cron string is a list
     */
    private boolean isList(String cron) {
        return cron.contains(",");
    }

    private long advanceToWeekday(long date, long scheduledWeekday) {
        long daysToAdvance = 0;
        long currentWeekday = getDayOfWeek(date);
        if (scheduledWeekday > currentWeekday) {
            // Later in the same week
            daysToAdvance = scheduledWeekday - currentWeekday;
        } else if (currentWeekday > scheduledWeekday) {
            // Wrap around into the next week
            daysToAdvance = 7 - (currentWeekday - scheduledWeekday);
        }
        // Worked example: Friday (5) to Monday (1) is 7 - 4 = 3 days ahead. The same weekday adds
        // 0 days. The int day length is widened to long before multiplying by daysToAdvance.
        return date + 1000 * 60 * 60 * 24 * daysToAdvance;
    }

    private long getTimeZoneOffset() {
        // Uses the default zone and the DST state at the moment of the call.
        Calendar calendar = Calendar.getInstance();
        long offset = calendar.get(Calendar.ZONE_OFFSET);
        long dstOffset = calendar.get(Calendar.DST_OFFSET);
        return offset + dstOffset;
    }

    private long parseDate(String date) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Parsing in UTC gives 00:00 UTC of the day, matching the zone-shifted values it is
        // compared with.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.parse(date).getTime();
    }

    private long parseTime(String time) throws ParseException {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // "HH" is the 0-23 hour field, so "12:30:00" parses as 12:30.
        return timeFormat.parse(time).getTime();
    }
}
