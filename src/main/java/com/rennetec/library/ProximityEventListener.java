package com.rennetec.library;

/**
 * Receives what a resolved tag asks for: the event to report and the action to run.
 */
public interface ProximityEventListener {

    void onProximityEvent(int objectId, String uuid, int eventType, int eventId);

    void processAction(String state, Object obj, Action action);
}
