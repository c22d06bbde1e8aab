/*
 * Represents one scanned tag as a ProximityObject: the string it was resolved from, a numeric
 * action type and type-keyed name/value entries that describe the action. Only ENTER_EVENT is
 * tracked: onEnter clears the event list, onExit inserts or replaces an event by id, matchesEvent
 * replaces an existing one, and createEvent asks SdkConfig to choose among the stored events. Sent
 * notification ids are kept under the instance lock, setDelay and getDuration share one timestamp,
 * and createdTime lets TagProcessor expire a cached tag.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServerTag extends ProximityObject implements Serializable{
    
    int id;
    int type;
    /**
     * Set once in the constructor; TagProcessor compares its age with the TTL to decide whether a
     * cached tag is still used.
     */
    long createdTime;
    List<TagValue> tagValues = new ArrayList<TagValue>();
    /**
     * A number of minutes as a string, parsed with Long.valueOf at expiry checks; null means the
     * SDK's default tag TTL applies.
     */
    String ttlMinutes;
    private String uniqueChars;
    private long timestamp;
    private String visitId;
    private List<Event> events = new ArrayList<Event>();
    /**
     * Ids recorded by removeNotification; read as a copy and reset under the instance lock.
     */
    private List<String> sentKeys = new ArrayList<String>();
    List<NameValuePair> properties = new ArrayList<NameValuePair>();

    /**
     * Gets the action object.
     *
     * @return the action object
     */
    public Action getActionObject() {
        // Always returns a new, non-null Action, even when no tag value matches the type, so
        // callers that fall back to it always have an action.
        Action action = new Action(type);

        for (TagValue tagValue : tagValues) {
            if (tagValue.getType() == type) {
                action.addNameValue(tagValue.getName(), tagValue.getValue());
            }
        }

        return action;
    }


    @Override
    protected void onExit(EventType eventType, Event event) {
        // For any type other than ENTER_EVENT the list is left as it is.
        events = upsertEventIn(event, events, EventType.ENTER_EVENT, eventType);
    }

    @Override
    protected boolean matchesEvent(EventType eventType, Event event) {
        // Returns false for any type other than ENTER_EVENT, and also when no stored event shares
        // the given event's id.
        return replaceEventIn(event, events, EventType.ENTER_EVENT, eventType);
    }

    public ServerTag(String uniqueChars, int type) {
        super();
        this.uniqueChars = uniqueChars;
        this.type = type;
        this.createdTime = System.currentTimeMillis();
    }

    private int getType(){
    	return type;
    }

    private static boolean replaceEventIn(Event evnt, List<Event> events, EventType tagEvent, EventType beaconEvent) {

        if (tagEvent == beaconEvent) {
            boolean replaced = false;
            for (int i = 0, len = events.size(); i < len; ++i) {
                Event evntInList = events.get(i);
                if (evnt.getId() == evntInList.getId()) {
                    events.set(i, evnt);
                    replaced = true;
                    break;
                }
            }
            return replaced;
        } else {
            return false;
        }
    }

    /**
     * Replaces the first event with the same id or appends when there is none, and returns the
     * same list, so the assignment in onExit keeps the existing reference.
     */
    private static List<Event> upsertEventIn(Event event, List<Event> events, EventType eventType, EventType beaconEvent) {
        if (eventType == beaconEvent) {
            boolean replaced = false;
            for (int i = 0, len = events.size(); i < len; ++i) {
                Event eventInList = events.get(i);
                if (event.getId() == eventInList.getId()) {
                    events.set(i, event);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
            	events.add(event);
            }
        }
        return events;
    }

    @Override
    protected Event createEvent(Context context, EventType eventType) {
        SdkConfig sdk = SdkConfig.getInstance();
        Event event = null;

        // Any other event type yields null.
        if (eventType == EventType.ENTER_EVENT) {
            event = sdk.selectEvent(context, events);
        }

        return event;
    }

    @Override
    protected void onEnter(EventType eventType) {
        if (eventType == EventType.ENTER_EVENT) {
            events = new ArrayList<Event>();
        }
    }

    @Override
    final void removeNotification(String notificationId) {
        synchronized(this) {
            // Each id is stored only once, however often it is passed in.
            if (!sentKeys.contains(notificationId)) {
                sentKeys.add(notificationId);
            }
        }
    }

    @Override
    void setDelay(long delayValue){
    	timestamp = delayValue;
    }

    @Override
    public int getId(){
    	return id;
    }

    @Override
    public String getName() {
        return uniqueChars;
    }

    public List<NameValuePair> getTagProperties() {
        List<NameValuePair> resultsList = new ArrayList<NameValuePair>();

        // "code" and "id" always come first, followed by the extra properties in their list order.
        resultsList.add(new NameValuePair("code", String.valueOf(getUnique_chars())));
        resultsList.add(new NameValuePair("id", String.valueOf(id)));

        for (NameValuePair property : properties) {
            resultsList.add(property);
        }

        return resultsList;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        // Each type reads one key from the tag values of that same type, and unknown types give
        // "". Type 7 joins two values with a space, so with neither present the title is " ".
        switch (type) {
        case 0:
            return getValue(0, "url");
        case 1:
            return getValue(1, "uri");
        case 2:
            return getValue(2, "number");
        case 3:
            return getValue(3, "number");
        case 4:
            return getValue(4, "text");
        case 5:
            return getValue(5, "to");
        case 6:
            return getValue(6, "displayname");
        case 7:
            return getValue(7, "name") + " " + getValue(7, "mac_address");
        case 8:
            return getValue(8, "ssid");
        case 9:
            return getValue(9, "ios");
        case 10:
            return getValue(10, "fbid");
        case 11:
            return getValue(11, "venue");
        case 12:
            return getValue(12, "url");
        case 13:
            return getValue(13, "name");
        case 14:
            return getValue(14, "id");
        default:
            return "";
        }
    }

    /**
     * Gets the unique chars.
     *
     * @return the unique chars
     */
    public String getUnique_chars() {
        return uniqueChars;
    }

    /**
     * Gets the value.
     *
     * @param type
     *            the type
     * @param name
     *            the name
     * @return the value
     */
    public String getValue(int type, String name) {
        // Returns the first entry matching both type and name, or "" when none matches.
        for (TagValue tagValue : tagValues) {
            if (tagValue.getType() == type && name.equals(tagValue.getName())) {
                return tagValue.getValue();
            }
        }
        return "";
    }

    @Override
    public String getVisitID() {
        return visitId;
    }

    @Override
    final void reset() {
        // visitId stays null until reset is first called; each call starts a new visit id.
        this.visitId = UUID.randomUUID().toString();
    }

    /**
     * Sets the TTL.
     *
     * @param ttlMinutes
     *            the new TTL minutes
     */
    public void setTTLMinutes(String ttlMinutes) {
        this.ttlMinutes = ttlMinutes;
    }

	@Override
	long getDuration() {
		return timestamp;
	}

	@Override
	final ArrayList<String> getNotificationIds() {
        synchronized (this) {
            // Hands out a copy so the caller can iterate while removeNotification keeps adding
            // ids.
            return new ArrayList<String>(sentKeys);
        }
	}

	@Override
	final void clearNotifications() {
        synchronized (this) {
            sentKeys = new ArrayList<String>();
        }
	}

    public void setId(int id) {
        this.id = id;
    }

    public List<TagValue> getTagValues() {
        return tagValues;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<NameValuePair> getProperties() {
        return properties;
    }
}
