/*
 * Holds one beacon's identity (uuid, major, minor), its signal readings, state and timing, and
 * four per-type event lists: enter, exit, dwell and hover. onEnter swaps the list for a type with
 * an empty one, onExit upserts an event by id, matchesEvent only replaces an event already
 * present, and createEvent asks SdkConfig to pick one event from the list. Notification tags live
 * in a list guarded by the object's monitor, which removeNotification, getNotificationIds and
 * clearNotifications all take. getBeaconProperties flattens the fields plus the custom properties
 * into name/value pairs.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Beacon extends ProximityObject implements Serializable, Cloneable {
	/**
	 * Values stored in state and reported under "state"; the constructor starts every beacon at
	 * DISCOVERED.
	 */
	public static final int DISCOVERED = 0;
	public static final int ENTERED = 1;
	public static final int DWELLED = 2;
	public static final int EXITED = 3;
    public static final int HOVERED = 4;

	byte[] rawData;
	String deviceAddress;
	long firstSeenTime;
	long lastSeenTime;
	long lastUpdateTime;
	long createdTime;
	long stateTime;
	int state;							// current state of beacon
	double latitude = 0;
	double longitude = 0;
	double smoothedRssi = 0;
	double smoothedDistance = 0;
	double lastDistance = 0;
	int dwellTime;
	int hoverTime;
	private long visitTime;
	private String uuid;
	private int major;
	private int minor;
	private String name;
	private String ttlMinutes;
	private int shownCount;
	private long lastShownTime;
	int id;
	String serverName;
	float accuracy;
	double measuredDistance;
	/**
	 * These flags are set to true only by setDistance, setMeasuredRssi and setMeasuredAccuracy,
	 * and nothing in this class clears them.
	 */
	boolean hasMeasuredDistance;
	float measuredRssi;
	boolean hasMeasuredRssi;
	float measuredAccuracy;
	boolean hasMeasuredAccuracy;
	int rssi;
	int rssi1m;

	String timezone;
	List<NameValuePair> properties;

	/**
	 * Stays -1 until setLastEventId is called.
	 */
	int lastEventId = -1;
	boolean reported;
	private List<Event> enterEvents;
    private List<Event> dwellEvents;
    private List<Event> hoverEvents;
    private List<Event> exitEvents;
	private List<String> tags;

	private String visitId;

	/**
	 * Starts with empty event, property and tag lists and defaults of 60000 for dwellTime and
	 * 10000 for hoverTime. It stamps createdTime, stateTime and lastShownTime with the
	 * construction time.
	 */
	public Beacon(String uuid, int major, int minor, String name,
	              int rssi_1m) {
		this.properties = new ArrayList<NameValuePair>();
		this.enterEvents = new ArrayList<Event>();
        this. dwellEvents = new ArrayList<Event>();
        this.hoverEvents = new ArrayList<Event>();
        this.exitEvents = new ArrayList<Event>();
		this.dwellTime = 60000;
        this.hoverTime = 10000;
		this.shownCount = 0;
		this.tags = new ArrayList<String>();

		this.reported = false;
		this.state = Beacon.DISCOVERED;
		
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.name = name;
		this.rssi1m = rssi_1m;
		
		this.createdTime = System.currentTimeMillis();
		this.state = Beacon.DISCOVERED;
		this.stateTime = System.currentTimeMillis();
		this.lastShownTime = System.currentTimeMillis();
	}

	/**
	 * Replaces an existing event.
	 * @return true iff the event was replaced. False if it was not present in the list.
	 */
	private boolean replaceEvent(Event event, List<Event> events) {
		boolean replaced = false;
		for (int i = 0, n = events.size(); i < n; ++i) {
			final Event e = events.get(i);
			if (event.getId() == e.getId()) {
				events.set(i, event);
				replaced = true;
				break;
			}
		}
		return replaced;
	}

	/**
	 * Replaces an existing event or adds a new event if not updated.
	 */
	private void upsertEvent(Event event, List<Event> events) {
		boolean replaced = false;
		for (int i = 0, n = events.size(); i < n; ++i) {
			final Event e = events.get(i);
			if (event.getId() == e.getId()) {
				events.set(i, event);
				replaced = true;
				break;
			}
		}
		if (!replaced) {
			events.add(event);
		}
	}

	private String getTimezone() {
		return timezone;
	}

	private double getLatitude() {
		return latitude;
	}

	private double getLongitude() {
		return longitude;
	}

	protected int getShownCount() {
		return this.shownCount;
	}

	@Override
	protected Event createEvent(Context context, EventType eventType) {
		final SdkConfig sdkConfig = SdkConfig.getInstance();
		Event event = null;

		switch (eventType) {
			case ENTER_EVENT:
				event = sdkConfig.selectBestEvent(context, this.enterEvents);
				break;

			case EXIT_EVENT:
				event = sdkConfig.selectBestEvent(context, this.exitEvents);
				break;

			case DWELL_EVENT:
				event = sdkConfig.selectBestEvent(context, this.dwellEvents);
				break;

			case HOVER_EVENT:
				event = sdkConfig.selectBestEvent(context, this.hoverEvents);
				break;
		}
		
		return event;
	}


	protected void setLastShownTime(long lastShown) {
		this.lastShownTime = lastShown;
	}

	@Override
	protected void onEnter(EventType eventType) {
		switch (eventType) {
			case ENTER_EVENT:
				this.enterEvents = new ArrayList<Event>();
				break;

			case EXIT_EVENT:
				this.exitEvents = new ArrayList<Event>();
				break;

			case DWELL_EVENT:
				this.dwellEvents = new ArrayList<Event>();
				break;

			case HOVER_EVENT:
				this.hoverEvents = new ArrayList<Event>();
				break;
		}
	}

	@Override
	protected void onExit(EventType eventType, Event event) {
		switch (eventType) {
			case ENTER_EVENT:
				upsertEvent(event, this.enterEvents);
				break;

			case EXIT_EVENT:
				upsertEvent(event, this.exitEvents);
				break;

			case DWELL_EVENT:
				upsertEvent(event, this.dwellEvents);
				break;

			case HOVER_EVENT:
				upsertEvent(event, this.hoverEvents);
				break;
		}
	}

	protected long getLastShownTime() {
		return this.lastShownTime;
	}

	final void setMeasuredAccuracy(float accuracy) {
		this.measuredAccuracy = accuracy;
		this.hasMeasuredAccuracy = true;
	}
	
	protected void setShownCount(int shownCount) {
		this.shownCount = shownCount;
	}


	@Override
	protected boolean matchesEvent(EventType eventType, Event event) {
		boolean replaced = false;

		switch(eventType) {
			case ENTER_EVENT:
				replaced = replaceEvent(event, this.enterEvents);
				break;

			case EXIT_EVENT:
				replaced = replaceEvent(event, this.exitEvents);
				break;

			case DWELL_EVENT:
				replaced = replaceEvent(event, this.dwellEvents);
				break;

			case HOVER_EVENT:
				replaced = replaceEvent(event, this.hoverEvents);
				break;
		}

		return replaced;
	}

	final void setMeasuredRssi(float rssi) {
		this.measuredRssi = rssi;
		this.hasMeasuredRssi = true;
	}

	@Override
	final void removeNotification(String name) {
		synchronized(this) {
			if (!this.tags.contains(name))
				this.tags.add(name);
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Emits twelve fixed pairs in a fixed order and then appends every custom property. Null
	 * fields such as name or timezone are passed through as null values, and a custom property can
	 * repeat a fixed name.
	 */
	public List<NameValuePair> getBeaconProperties() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new NameValuePair("id", 
				String.valueOf(this.getId())));
		
		params.add(new NameValuePair("uuid", 
				this.getUuid()));
		
		params.add(new NameValuePair("major", 
				String.valueOf(this.getMajor())));
		
		params.add(new NameValuePair("minor", 
				String.valueOf(this.getMinor())));
		
		params.add(new NameValuePair("name", 
				this.getName()));

		params.add(new NameValuePair("timezone", 
				this.getTimezone()));
		
		params.add(new NameValuePair("server_name", 
				this.getServerName()));
		
		params.add(new NameValuePair("latitude", 
				String.valueOf(this.getLatitude())));
		
		params.add(new NameValuePair("longitude", 
				String.valueOf(this.getLongitude())));
		
		params.add(new NameValuePair("dwell_time", 
				String.valueOf(this.getDwellTime())));
		
		params.add(new NameValuePair("state", 
				String.valueOf(this.getState())));
		
		params.add(new NameValuePair("state_time", 
				String.valueOf(this.stateTime)));

		for(NameValuePair item :
		  this.properties) {
			params.add(item);
		}
		
		return params;
	}

	public float getAccuracy() {
		return this.accuracy;
	}
	
	public int getDwellTime() {
		return this.dwellTime;
	}

    public int getHoverTime() {
        return this.hoverTime;
    }

	@Override
	public int getId() {
		return this.id;
	}
	
	public int getMajor() {
		return this.major;
	}
	
	public int getMinor() {
		return this.minor;
	}

	@Override
	public String getName() {
		return this.name;
	}
	
	public int getRssi() {
		return this.rssi;
	}
	
	public int getRssi_1m() {
		return this.rssi1m;
	}
	
	public String getServerName() {
		return this.serverName;
	}
	
	public int getState()  {
		return this.state;
	}
	
	public String getUuid() {
		return this.uuid;
	}
	
	/**
	 * Scans every property, so the last match wins: [("a","1"), ("a","2")] gives "2". Returns null
	 * when no name matches.
	 */
	public String getValue(String name) {
		String result = null;
		
		for(NameValuePair item : this.properties) {
			result = item.getName().equals(name) ? item.getValue() : result;
		}
		
		return result;
	}
	
	@Override
	public String getVisitID() {
		return this.visitId;
	}

	@Override
	protected long getDuration() {
		return this.visitTime;
	}

	@Override
	protected void setDelay(long delay) {
		this.visitTime = delay;
	}

	@Override
	final void reset() {
		visitId = UUID.randomUUID().toString();
	}
	
	@Override
	final ArrayList<String> getNotificationIds() {
		synchronized(this) {
			return new ArrayList<String>(tags);
		}
	}
	
	@Override
	final void clearNotifications() {
		// Swaps in a new list under the same lock that guards additions and copies.
		synchronized(this) {
			tags = new ArrayList<String>();
		}
	}

	public void setTTLMinutes(String ttl_minutes) {
		ttlMinutes = ttl_minutes;
	}

	final void setDistance(double distance) {
		measuredDistance = distance;
		hasMeasuredDistance = true;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The discovery result: 1 when the server knows the beacon, 0 when not.
	 */
	public void setLastEventId(int lastEventId) {
		this.lastEventId = lastEventId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setDwellTime(int dwellTime) {
		this.dwellTime = dwellTime;
	}

	public void setHoverTime(int hoverTime) {
		this.hoverTime = hoverTime;
	}

	public void setRssi1m(int rssi1m) {
		this.rssi1m = rssi1m;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns the live list; entries added to it appear in getBeaconProperties and getValue.
	 */
	public List<NameValuePair> getProperties() {
		return properties;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	/**
	 * The device address of the transmitter.
	 */
	public String getExtraInfo() {
		return deviceAddress;
	}

	public double getSmoothedRssi() {
		return smoothedRssi;
	}

	public double getSmoothedDistance() {
		return smoothedDistance;
	}

	public boolean hasMeasuredRssi() {
		return hasMeasuredRssi;
	}

	public float getMeasuredRssi() {
		return measuredRssi;
	}

	public boolean hasMeasuredAccuracy() {
		return hasMeasuredAccuracy;
	}

	public float getMeasuredAccuracy() {
		return measuredAccuracy;
	}

	public boolean hasMeasuredDistance() {
		return hasMeasuredDistance;
	}

	public double getMeasuredDistance() {
		return measuredDistance;
	}

	public long getFirstSeenTime() {
		return firstSeenTime;
	}

	public long getLastSeenTime() {
		return lastSeenTime;
	}

	/**
	 * Returns the array itself, so changes made by the caller affect this beacon.
	 */
	public byte[] getRawData() {
		return rawData;
	}
}
