/*
 * Keeps a process-wide, disk-backed queue of delayed actions and decides when each becomes due.
 * Each mutating call writes the queue and the foreground count back through persist, and
 * getInstance reloads both, so pending actions survive a restart. Resume and pause calls move a
 * foreground count; while it is positive, actions whose event is flagged to delay once in
 * background stay queued.
 */
package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class DelayedEventList {

	private static DelayedEventList instance;
	private ArrayList<DelayedAction> events;
	/**
	 * Resumes minus pauses; above zero means foreground. It is stored as a string under its own
	 * key.
	 */
	private long foregroundCount;
	
	private DelayedEventList() {
		foregroundCount = 0;
		events = new ArrayList<DelayedAction>();
	}
	/**
	 * Stored state is read only when the instance is first built; a missing or unreadable entry
	 * leaves the empty list or a count of zero.
	 */
	public synchronized static DelayedEventList getInstance(Context context) {
		if (instance == null) {
			instance = new DelayedEventList();
			try {
                Object object = new ObjectPersister(context).readObject("sw_del");
                if (object instanceof ArrayList)
                    instance.setEvents((ArrayList<DelayedAction>) object);
            } catch (Exception e) {
            }
			try {
                Object object = new ObjectPersister(context).readObject("sw_del_state");
                if (object instanceof String)
                    instance.foregroundCount = Long.valueOf((String) object);
            } catch (Exception e) {
            }
		}
		return instance;
	}
	private void setEvents(ArrayList<DelayedAction> e) {
		events = e;
	}
	/**
	 * Only background-delayed events get a new date, computed from the pause time; other events
	 * keep theirs.
	 */
	private void recalculateDelays(long time) {
		for (DelayedAction da: events) {
			Event event = da.getEvent();
			if (event.getDelayOnceBackground()) {
				event.calculateDelayedDate(time);
			}
		}
	}
	private void persist(Context context) {
		try {
            new ObjectPersister(context).writeObject("sw_del",events);
            new ObjectPersister(context).writeObject("sw_del_state",String.valueOf(foregroundCount));
		} catch(Exception e) {
			// failures to persist are ignored
		}
	}
	public synchronized int size() {
		return events.size();
	}
	/**
	 * Removes and returns every action that hasReadyEvent would count as due, then persists even
	 * if nothing was removed.
	 */
	public synchronized ArrayList<DelayedAction> popReadyEvents(Context context,long time) {
		ArrayList<DelayedAction> list = new ArrayList<DelayedAction>();
		Iterator<DelayedAction> iter = events.iterator();
		while (iter.hasNext()) {
			DelayedAction da = iter.next();
			// Example: a date of 1000 with a time of 1500 is due, unless the event is
			// background-delayed and the count is above zero.
			if ((da.getEvent().getDelayedDate() <= time) && (!isForeground() || !da.getEvent().getDelayOnceBackground())) {
				list.add(da);
				iter.remove();
			}
		}
		persist(context);
		return list;
	}

	public synchronized void addEvent(Context context, DelayedAction da) {
		// An event whose delayed date is -1 is never queued.
		if (da.getEvent() != null && da.getEvent().getDelayedDate() == -1) {
			return;
		}
        // Use UUID from prior DelayedAction
        Iterator<DelayedAction> iter = events.iterator();
        while (iter.hasNext()) {
            DelayedAction oldDa = iter.next();
            //Matched
            if (oldDa.getEvent().getId() == da.getEvent().getId()) {
                da.setUuid(oldDa.getUuid());
                iter.remove();
                break;
            }
        }
		events.add(da);
		persist(context);
	}

    public synchronized void removeByUniqueChars(Context context,String unique_chars) {
        Iterator<DelayedAction> iter = events.iterator();
        while (iter.hasNext()) {
            DelayedAction da = iter.next();
            Object obj = da.getTarget();
            if ((obj instanceof ServerTag) && ((ServerTag) obj).getUnique_chars().equalsIgnoreCase(unique_chars)) {
                // Each cancelled tag action is reported to the server with its UUID, or null,
                // before it is dropped.
                new ServerAdapter(context).trackTransitionWithUuid(da.getUuid() != null ? da.getUuid().toString() : null, null,DelayedEventList.getInstance(context).isForeground(), TriggerType.swNfcTapCancel, (ProximityObject) obj);
                iter.remove();
            }
        }
        persist(context);
    }

	/**
	 * Read-only check, so callers can skip popReadyEvents and the disk write it makes when nothing
	 * is due.
	 */
	public synchronized boolean hasReadyEvent(long time) {
		Iterator<DelayedAction> iter = events.iterator();
		while (iter.hasNext()) {
			DelayedAction da = iter.next();
			if ((da.getEvent().getDelayedDate() <= time) && (!isForeground() || !da.getEvent().getDelayOnceBackground())) {
				return true;
			}
		}
		return false;
	}
	public synchronized void clear(Context context) {
		events = new ArrayList<DelayedAction>();
		persist(context);
	}

	public synchronized void activityPaused(Context context, long time) {
		foregroundCount--;
		recalculateDelays(time);
		persist(context);
	}
	public synchronized boolean isForeground() {
		return foregroundCount > 0;
	}
	public synchronized void activityResumed(Context context) {
		foregroundCount++;

		persist(context);
	}
	/**
	 * Zeroes the count without touching queued actions.
	 */
	public synchronized void reset(Context context) {
		foregroundCount = 0;
        persist(context);
	}

	
}
