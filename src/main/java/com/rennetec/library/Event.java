/*
 * Describes one triggerable event: an id, an optional schedule, conditions, a priority, an offer
 * interval and delay settings. getSatisfiedValue scores the event: -1 means it must not fire,
 * otherwise the result is the priority plus each condition's result. markShown and getShownTime
 * store and read the last-shown time through SdkConfig, keyed by id, and isWithinOfferInterval
 * compares against it. calculateDelayedDate turns the delay settings into an absolute time and
 * caches it in delayedDate.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Event implements Serializable {
	private int         id;
	String              title;
	String              description;
	ScheduleEvaluator   schedule;
	Action              action;
	NotificationContent notification;
	int priority;
	int offerIntervalMinutes;
	List<EventCondition> conditions;

	// Delay settings
	private long delayMinutes;
	private boolean delayOnceBackground;
	private String delaySchedule;
	private boolean dropIfNotInSchedule;

	private long delayedDate;
	private boolean removeOnExit;
	
	HashMap<String, String> variables;
	
	public Event(int id) {
		this.id = id;
		this.offerIntervalMinutes = 0;
		this.conditions = new ArrayList<EventCondition>();
	}

	/**
	 * Priority 5 gives 5, while 0 or a negative priority gives 1, so a satisfied event always
	 * scores at least 1.
	 */
	private int getDefaultValue() {
		int value = 1;
		if (this.priority > 0) {
			value = this.priority;
		}
		return value;
	}

	protected boolean isWithinOfferInterval(Context context, long now) {

		// 60 * 1000L makes the product long. With a 30-minute interval the limit is 1,800,000 ms,
		// so a show 600,000 ms ago counts as within the interval.
		if ((now - this.getShownTime(context)) < (this.offerIntervalMinutes * 60 * 1000L)) {
			if(SdkConfig.debugLogging) {
				new StringBuilder("getSatisfiedValue: Event ").append(this.id)
						.append(" has already been shown within the offer interval: ")
						.append(this.offerIntervalMinutes);
			}
			return true; //Within offer interval
		}
		return false;
	}

	/**
	 * Reads the time stored by markShown for this id.
	 */
	protected long getShownTime(Context context) {
		return SdkConfig.getInstance().getStoredInterval(context, this.id);
	}

	protected ScheduleEvaluator createSchedule() {
		return new ScheduleEvaluator();
	}

	/**
	 * Makes sure that this event cannot be triggered again
	 * within the offerIntervalMinutes time range.
	 * @param context Context
	 * @param now long millisecond value of now.
	 */
	final void markShown(Context context, long now) {
		SdkConfig.getInstance().storeInterval(context, this.id, now);
	}

	/**
	 * Returns -1 when delayMinutes is negative, when delaySchedule fails to parse, or when the
	 * target time is off-schedule and dropIfNotInSchedule is set. With no schedule, 5 minutes and
	 * now = 1,000,000 give 1,300,000. The result, including -1, is also kept in delayedDate.
	 */
	public long calculateDelayedDate(long now) {
		long date = -1;
		if (delayMinutes >= 0) {
			if(delaySchedule != null) {
				long time = delayMinutes*60*1000 + now;
				// createSchedule is overridable, so a subclass can supply its own evaluator here.
				ScheduleEvaluator evaluator = createSchedule();
				try {
					evaluator.setSchedule(new JSONArray(delaySchedule));
					// Check if date coinciding to user schedule
					if (evaluator.isScheduled(time)) {
						date = time;
					} else if (!dropIfNotInSchedule) {
						date = evaluator.getNextEligibleDate(time);
					}
				} catch (JSONException e) {
					if(SdkConfig.debugLogging ) {
						new StringBuilder("setDelaySchedule: Can't parse delay schedule ").append(this.id)
								.append(".");
					}
				}
			} else {
				date = delayMinutes * 60 * 1000 + now;
			}
		}
		this.delayedDate = date;
		return date;
	}

	public Action getAction() {
		return action;
	}

	public long getDelayMinutes()  {
		return delayMinutes;
	}
	
	public boolean getDelayOnceBackground()  {
		return delayOnceBackground;
	}
	
	/**
	 * Parses a new JSONArray on each call and returns null when no schedule is set.
	 */
	public JSONArray getDelaySchedule() {
		JSONArray array = null;
		if(delaySchedule != null) {
			try {
				array = new JSONArray(delaySchedule);
			} catch (JSONException e) {
				if(SdkConfig.debugLogging)
					new StringBuilder("setDelaySchedule: Can't parse delay schedule ").append(this.id)
							.append(".");
			}
		}
		return array;
	}

	public long getDelayedDate() {
		return delayedDate;
	}

	public String getDescription() {
		return description;
	}

	public boolean getDropIfNotInScheduleFlag() {
		return dropIfNotInSchedule;
	}

	public int getId() {
		return id;
	}

	public NotificationContent getNotification() {
		return notification;
	}
	
	public boolean getRemoveOnExit() {
		return removeOnExit;
	}
	
	public ScheduleEvaluator getSchedule() {
		return schedule;
	}
	
	public String getTitle() {
		return title;
	}

	public HashMap<String, String> getVariables() {
		return variables;
	}

	public boolean isDelayedAction() {
		// Zero minutes with no schedule counts as not delayed, and any schedule alone makes the
		// action delayed.
		return (delayMinutes > 0) || (delaySchedule != null);
	}
	
	public void setDelayMinutes(long delayMinutes) {
		this.delayMinutes = delayMinutes;
	}
	
	public void setDelayOnceBackground(boolean delayOnceBackground) {
		this.delayOnceBackground = delayOnceBackground;
	}
	
	/**
	 * Keeps the string only if it parses as a JSON array; otherwise the schedule is cleared to
	 * null.
	 */
	public void setDelaySchedule(String delaySchedule) {
		
		try {
			new JSONArray(delaySchedule);
			this.delaySchedule = delaySchedule;
		} catch (JSONException e) {
			if(SdkConfig.debugLogging )
				new StringBuilder("setDelaySchedule: Can't parse delay schedule ").append(this.id)
						.append(".");
			this.delaySchedule = null;	
		}
	}
	
	public void setDropIfNotInScheduleFlag(boolean dropIfNotInSchedule) {
		this.dropIfNotInSchedule = dropIfNotInSchedule;
	}

	public void setRemoveOnExit(boolean removeOnExit) {
		this.removeOnExit = removeOnExit;
	}

	/**
	 * Checks run in order: offer interval, then schedule, then conditions. With priority 3 and
	 * conditions returning 2 and 0, the value is 5. The first condition returning a negative value
	 * ends the loop with -1.
	 */
	protected int getSatisfiedValue(Context context) {
		long now = System.currentTimeMillis();

		// An interval of zero or less skips the shown-time lookup entirely.
		if (this.offerIntervalMinutes > 0 && this.isWithinOfferInterval(context, now)) {
			return -1; //Can't show the offer if it's within offer interval
		}
		// A null schedule means the event is always in schedule.
		if (this.schedule == null
				|| this.schedule.isScheduled(now)) {
			int value = this.getDefaultValue();
			for (EventCondition condition : conditions) {
				int
						r = condition.evaluate(context, condition.name);
				if (r >= 0) {
					value += r;
				} else {
					if(SdkConfig.debugLogging)
						new StringBuilder("getSatisfiedValue: Condition \"").append(condition.name)
								.append("\" has not been met for event ").append(this.id)
								.append(".");

					return -1;
				}
			}
			if(SdkConfig.debugLogging )
				new StringBuilder("getSatisfiedValue: value ").append(value).append(" for event ").append(this.id).append(".");
			return value;
		}

		if(SdkConfig.debugLogging )
			new StringBuilder("getSatisfiedValue: Outside of schedule for event ").append(this.id).append(".");
		return -1;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOfferIntervalMinutes(int offerIntervalMinutes) {
		this.offerIntervalMinutes = offerIntervalMinutes;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<EventCondition> getConditions() {
		return conditions;
	}

	public void setNotification(NotificationContent notification) {
		this.notification = notification;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public void setSchedule(ScheduleEvaluator schedule) {
		this.schedule = schedule;
	}

	public void setVariables(HashMap<String, String> variables) {
		this.variables = variables;
	}
}
