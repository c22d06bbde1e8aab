/*
 * Handles a scanned tag in two steps: resolveTag maps the scanned string to a ServerTag, from the
 * SdkConfig cache while it is fresh or else from the server through discoverTag, and processTag
 * decides how to surface it. processTag takes the event the tag selects, or the tag's own action
 * when none is selected, then either reports straight to the listener or, when dispatchEvent is
 * set, posts a notification at once or queues a delayed action. Each path that surfaces the tag
 * records a swNfcTap transition through the ServerAdapter.
 */
package com.rennetec.library;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class TagProcessor {
	
	ServerAdapter dispatcher;
	Context context;
	SdkConfig sdk = SdkConfig.getInstance();
	
	public TagProcessor(Context context, ServerAdapter dispatcher) {
		this.context = context;
		this.dispatcher = dispatcher;
	}
	
	private void sendTagNotification(ServerTag serverTag, ProximityEventListener proximityEventListener, String message, Action action, Event event) {
		
		int eventId = 0;
		
		if (event != null) {									
			// Marks the event shown now and writes it back into the tag's list by id, so the tag's
			// next selection sees the updated event.
			event.markShown(dispatcher.getContext(), System.currentTimeMillis());										
			serverTag.matchesEvent(EventType.ENTER_EVENT, event);	
			eventId = event.getId();
		}
		
		// eventId stays 0 when no event was chosen.
		proximityEventListener.onProximityEvent(serverTag.getId(), message, 0, eventId);							
		proximityEventListener.processAction("1", serverTag, action);
	}	
	
	public void processTag(ServerTag serverTag, ProximityEventListener proximityEventListener, String message, boolean dispatchEvent){
		
		Event event =  serverTag.createEvent(dispatcher.getContext(), EventType.ENTER_EVENT);
		Action action = null;
		
		// An event's action takes precedence over the action built from the tag's own values.
		if (event != null) {			
			action = event.getAction();
		}
		else {
			action = serverTag.getActionObject();
		}
		
		// Without dispatch the listener path runs, with the transition tracked before the listener
		// is notified.
		if (!dispatchEvent) {
			
			if (action != null) {		
				
				dispatcher.trackTransition(null, DelayedEventList.getInstance(context).isForeground(), TriggerType.swNfcTap, serverTag);				
				sendTagNotification(serverTag, proximityEventListener, message, action, event);
			}
		}
		else {

			if (event != null) {
				
				long now = System.currentTimeMillis();		
				
				if (!event.isDelayedAction()) {
					NotificationHelper.getInstance(context).sendTagNotification(0, serverTag, event);
                    dispatcher.trackTransition(null, DelayedEventList.getInstance(context).isForeground(), TriggerType.swNfcTap, serverTag);
				}
				else {			
					// A delayed event is queued with a fresh UUID, and that same UUID is sent as
					// the transition id, so the tracked transition and the queued action share one
					// identifier.
					DelayedAction delayedAction = new DelayedAction(now, event, null, 0, serverTag);
                    delayedAction.setUuid(UUID.randomUUID());				
                    DelayedEventList eventList = DelayedEventList.getInstance(context);
                    eventList.addEvent(context, delayedAction);	                    
                    // Marked shown when queued, not when the delayed action later fires.
                    event.markShown(dispatcher.getContext(), now);										
					serverTag.matchesEvent(EventType.ENTER_EVENT, event);	
                    String transitionId = delayedAction.getUuid().toString();
                    dispatcher.trackTransitionWithUuid(transitionId, null, DelayedEventList.getInstance(context).isForeground(), TriggerType.swNfcTap, serverTag);										 
				}
			}
			else if (action != null) {		
				dispatcher.trackTransition(null, DelayedEventList.getInstance(context).isForeground(), TriggerType.swNfcTap, serverTag);			
				sendTagNotification(serverTag, proximityEventListener, message, action, event);				
			}
			else {	
				if (SdkConfig.debug) {
            		Logger2.log(context, "ProximitySDK", "ProcessTag: onPostExecute: The event and action are null so can't notify");
            	}		
			}						
		}
	}
	
	public ServerTag resolveTag(String tag) {
		
		// Looper.prepare throws if the thread already has a Looper, so it runs only when none is
		// set.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		// Configuration is loaded from storage only when the in-memory settings are empty.
		if (SdkConfig.settings.isEmpty()) {
			HashMap<String, String> loadedConfig = ConfigLoader.loadConfig(context);

			if (loadedConfig != null) {
				ProximityManager.getInstance().applyConfiguration(loadedConfig);
			}			
		}
		
		ServerTag resolvedTag = sdk.getCachedTag(tag);
		
        if (resolvedTag != null) {
            long holdDuration = System.currentTimeMillis();        
            long ttlThreshold;
            
            if (resolvedTag.ttlMinutes != null) {
                // Example: ttlMinutes "5" gives 5 * 60 * 1000 = 300000 ms. A non-numeric string
                // makes Long.valueOf throw NumberFormatException out of this method.
                ttlThreshold = Long.valueOf(resolvedTag.ttlMinutes) * 60 * 1000;
            } else {
                ttlThreshold = SdkConfig.getInstance().getTagTtl();
            }
            
            // The comparison is strict, so a tag whose age equals the threshold is still used.
            if ((holdDuration - resolvedTag.createdTime > ttlThreshold)) {
            	
                resolvedTag = null;
            }
        }

        if (resolvedTag == null) {
        	// A fresh type-0 tag is passed to discoverTag, and whatever it returns is cached under
        	// the scanned string.
        	resolvedTag = new ServerTag(tag, 0);
        	resolvedTag = dispatcher.discoverTag(resolvedTag);

            sdk.cacheTag(tag, resolvedTag);
        }
		
		return resolvedTag;
	}	
}
