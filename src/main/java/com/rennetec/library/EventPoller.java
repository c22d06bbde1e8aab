/*
 * Drives a once-per-second poll of the delayed-action queue. pollTask, posted through a
 * HandlerQueue, starts a new thread that runs this poller. run takes the due actions, sends a
 * notification matched to each target type, and posts pollTask again after 1000 ms. stop ends the
 * loop and clears the singleton, so the next getInstance builds a fresh poller.
 */
package com.rennetec.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.UUID;

public class EventPoller implements Runnable {
	@SuppressLint("StaticFieldLeak")
    private static EventPoller instance;
	private Context context;
	private HandlerQueue scheduler;
	private boolean stopped;
	
	
	public static synchronized EventPoller getInstance(Context context) {
		if (instance == null) {
			instance = new EventPoller(context);
		}
		return instance;
	}
	private EventPoller(Context context) {
		scheduler = new HandlerQueue(new Handler());
		stopped = false;
		this.context= context;
	}

	public synchronized void stop() {
		stopped = true;
		// in case the task is running/waiting..
		scheduler.removeCallbacks( pollTask );
		instance = null;
	}
	
	protected synchronized void scheduleTask( Runnable r, long millis) {
		// drop any pending post of the task before scheduling it again
		scheduler.removeCallbacks( r );
		// Once stopped, no further post is made, so the loop ends after the current run.
		if (!stopped) {
			scheduler.postDelayed( r, millis);
		}
	}
	
	protected Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			new Thread(instance).start();
		}
	};
	
	@Override
	public void run() {
		long t = System.currentTimeMillis();
		DelayedEventList list = DelayedEventList.getInstance(context);
		// Checking first avoids the write that popReadyEvents always performs.
		if (list.hasReadyEvent(t)) {
			ArrayList<DelayedAction> events = list.popReadyEvents(context,t);
			// Actions whose target is none of the four types below are still removed from the
			// queue, with no notification.
			for (DelayedAction action : events) {
				Object target = action.getTarget();
				if (target instanceof WifiNetwork) {
					NotificationHelper.getInstance(context).sendWifiNotification(action.getType(), (WifiNetwork) target, action.getEvent());
				}
				else if (target instanceof  Fence) {
					NotificationHelper.getInstance(context).sendFenceLocationNotification(action.getLocation(),action.getType(),(Fence) target, action.getEvent());
				}
				else if (target instanceof Beacon) {
					NotificationHelper.getInstance(context).sendBeaconNotification(action.getType(),(Beacon) target, action.getEvent());
				}
				else if (target instanceof ServerTag) {
					UUID uuid = action.getUuid();
                    NotificationHelper.getInstance(context).sendTagNotificationWithUuid(action.getType(),(ServerTag) target, action.getEvent(), uuid != null ? uuid.toString() : null);

				}
			}
		}
		// Rescheduled on every run, whether or not anything was due.
		scheduleTask(pollTask, 1000);
	}
}
