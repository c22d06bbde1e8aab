package com.rennetec.library;

import android.content.Context;

/**
 * Asks the server about one fence. If a fence comes back, this raises its enter event either now
 * or as a delayed action.
 */
public class FenceDiscoveryTask implements Runnable {


	private Context context;
	private Fence fence;


	FenceDiscoveryTask(Context context, Fence fence) {
		this.context = context;
		this.fence = fence;
	}

	@Override
	public void run() {
        if (SdkConfig.debugEnabled)
	        Logger2.debug(context,"ProximitySDK", "mTriggerFenceDiscovery - starting.");

        SdkConfig config = SdkConfig.getInstance();

        Fence fenceToRefresh = new ServerAdapter(context).discoverFence(fence);

        //reschedule another location scan
		ProximityService.getInstance().tracker.scheduleLocationUpdates(config.getScanInterval());

		if (fenceToRefresh != null) {
			long time = System.currentTimeMillis();

			// now that we run the server process outside the main
			// thread it is important to set the timestamp here (if there
			// is a notification right away then we will not register the
			// location of the transition fast enough.

			fenceToRefresh.timestamp = time;

			//Enter Event
			Event eventToShow = fenceToRefresh.createEvent(context,EventType.ENTER_EVENT);
			if (eventToShow != null) {
				// The entered state is set only when an enter event exists. Type 1 passed below is the enter
				// type, as exits use 3.
				fenceToRefresh.state = Fence.ENTERED;
				if (eventToShow.isDelayedAction()) {
					//Delay notification
					DelayedAction da = new DelayedAction(time,eventToShow,null,1,fenceToRefresh);
					DelayedEventList.getInstance(context).addEvent(context, da);
				}
				else
					NotificationHelper.getInstance(context).sendFenceNotification(1, fenceToRefresh, eventToShow);

				eventToShow.markShown(context, time);
				fenceToRefresh.matchesEvent(EventType.ENTER_EVENT,eventToShow);
			}

			// Only a fence already in the list is replaced, and the replacement takes the stored
			// fence's state.
			FenceList.getInstance(context).updateFence(fenceToRefresh);

	        //tell google to refresh the location
            ProximityService.getInstance().refreshLocation();
	
		}

    }
	
}
