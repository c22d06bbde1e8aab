/*
 * Turns a geofence intent from Play services into one ProximityService start per triggering fence.
 * It rebuilds the GeofencingEvent by hand from the intent extras: error code, transition, geofence
 * list and triggering location. An error goes to GeofenceStatusMapper. Otherwise each fence's
 * request id, which Fence.toGeofence sets to the fence id, is sent with the transition under the
 * action geofence-transition.
 */
package com.rennetec.library;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.zzcac;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

public class ReceiveTransitionsIntentService extends IntentService {
   
	@Override
	protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent;
        if (intent == null) {
            geofencingEvent = null;
        } else {
            // -1 stands in for a missing extra, both here and for the transition.
            int errorCode = intent.getIntExtra("gms_error_code", -1);
            int transitionExtra = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
            // only enter, exit and dwell are valid transition types
            int transitionType = transitionExtra != -1 && (transitionExtra == 1 || transitionExtra == 2 || transitionExtra == 4) ? transitionExtra : -1;
            ArrayList<?> serializedFences = (ArrayList<?>) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
            ArrayList<Geofence> fenceList;
            if (serializedFences == null) {
                fenceList = null;
            } else {
                fenceList = new ArrayList<Geofence>(serializedFences.size());
                int size = serializedFences.size();
                for (int index = 0; index < size; index++) {
                    // Each list entry arrives as a byte array, which the Play services helper
                    // decodes into a Geofence.
                    fenceList.add(zzcac.zzo((byte[]) serializedFences.get(index)));
                }
            }
            Location triggeringLocation = (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
            geofencingEvent = new GeofencingEvent(errorCode, transitionType, fenceList, triggeringLocation);
        }

        // Test for error
	    if(geofencingEvent.hasError()) {
	    	GeofenceStatusMapper.handleError(geofencingEvent.getErrorCode());
	    } else {
	        int transition = geofencingEvent.getGeofenceTransition();
	        if(transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL || transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
	    		List<Geofence> fences = geofencingEvent.getTriggeringGeofences();		    
	            Context context = getApplicationContext();
		        // All fences in one event share its transition, so every intent started here
		        // carries the same transition with its own id.
		        for (int i=0; i < fences.size(); i++) {
		        	Geofence fence = fences.get(i);
		        	String id = fence.getRequestId();
                	Intent i2 = new Intent(this, ProximityService.class);
                	i2.setAction("geofence-transition");
                	Bundle b = new Bundle();
                	b.putString("id", id);
                	b.putInt("transition", transition);
                	i2.putExtras(b);
                	context.startService(i2);
                }
                if(SdkConfig.debugLogging) new StringBuilder("(geofence-transition) Received transition type: ").append(String.valueOf(transition));
	        } else {
	        	if (SdkConfig.debugLogging) new StringBuilder("(geofence-transition) Received invalid geofence transition type of ").append(String.valueOf(transition));
	        }
	    }
	}

	/**
	 * IntentService needs a public no-argument constructor so the system can create it; the string
	 * names its worker thread.
	 */
	public ReceiveTransitionsIntentService() {
		super("ReceiveTransitionsIntentService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
