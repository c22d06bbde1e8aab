/*
 * Models one geofence, either a circle from a center and radius or a polygon parsed from a
 * geometry string, and tracks its state as OS transitions and range changes arrive. checkEnter and
 * checkExit take a location fix and decide whether it supports being inside or outside. They use a
 * band between lowerRadius and upperRadius, plus the enterCount and rangeCount counters that the
 * confirm helpers and exceedsLimit share, and every one of these branches on state. Separate
 * enter, dwell and exit event lists are filled, matched and cleared through the overridden event
 * hooks. toGeofence builds a Play services Geofence from the fence, and custom serialization
 * leaves the polygon out and rebuilds it from geometry.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.Geofence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Fence extends ProximityObject implements Serializable {

	String name;
	private String geometry;
	private Polygon polygon;
	private int fenceId;
	double latitude;
	double longitude;
	int radius;
	/**
	 * Current phase, one of the constants below; the confirm helpers and exceedsLimit switch on
	 * it, and DISCOVERED and EXITED match none of their cases, so no counter changes in those
	 * states.
	 */
	int state = 0;
	/**
	 * Dwell time in seconds, since toGeofence multiplies it by 1000 for a loitering delay in
	 * milliseconds.
	 */
	private int dwellTime;
	private long stateTime;
	boolean refreshOnExit;
	public static final int DISCOVERED = 0;
	public static final int ENTERED = 1;
	public static final int DWELLED = 2;
	public static final int EXITED = 3;
	public static final int RANGE_IN = 4;
	public static final int RANGE_OUT = 5;
	int flag;
	int flagB;
	/** The last transition the OS reported for this fence: 1 enter, 2 exit, 4 dwell. */
	int lastTransition;
	long timestamp;
	boolean bleScan;
	private long lastVisitTime;
	private String visitID;
	/**
	 * Run of outside fixes seen while ENTERED or DWELLED; an inside or dwell-band fix resets it to
	 * 0.
	 */
	private int enterCount;
	/**
	 * Run of inside fixes seen while RANGE_IN or RANGE_OUT; enterRange, exitRange and any outside
	 * or dwell-band fix reset it to 0.
	 */
	private int rangeCount;
	/**
	 * Inner and outer edges of a band around radius; fixes between them count as neither clearly
	 * inside nor clearly outside.
	 */
	private double lowerRadius;
	private double upperRadius;
	private double accuracyLimit;
	private List<Event> enterEvents = new ArrayList<Event>();
	private List<Event> dwellEvents = new ArrayList<Event>();
	private List<Event> exitEvents = new ArrayList<Event>();
	/**
	 * Notification keys, guarded by synchronized(this) in the three notification methods below; a
	 * key already present is not added again.
	 */
	private List<String> uploadedKeys = new ArrayList<String>();
	List<NameValuePair> extraProperties = new ArrayList<NameValuePair>();
	private int exitStrategy = 0;
	String ttlMinutes;
	
	public Fence(int id, String name, double latitude, double longitude, int radius, int dwellTime, int state, Boolean bleScan, Boolean refreshOnExit) {
		this.fenceId = id;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.dwellTime = dwellTime;
		this.state = state;
		this.bleScan = bleScan;
		// Records when this object took its current state; getFenceProperties reports it as
		// state_time.
		this.stateTime = System.currentTimeMillis();
		this.refreshOnExit = refreshOnExit;
		// Example: radius 100 and scale 0.2 give lowerRadius 80 and upperRadius 120.
		lowerRadius = radius - (radius * SdkConfig.getInstance().getScale());
		upperRadius = radius + (radius * SdkConfig.getInstance().getScale());
		double limit = SdkConfig.getInstance().getMaxScore();
		// A max score of 10 or more is taken as meters, and below 10 as a multiple of radius: 200
		// gives 200, while 0.5 with radius 100 gives 50.
		if (limit >= 10) {
			accuracyLimit = limit;
		} else {
			accuracyLimit = radius * limit;
		}
	}
	
	protected void enterRange() {
		state = RANGE_IN;
		// Restarting the count means confirmInside must see getMinFixes fresh inside fixes before
		// it returns true.
		rangeCount = 0;
	}
	
	protected void exitRange() {
		state = RANGE_OUT;
		rangeCount = 0;
	}
	
	/**
	 * Any code other than 1, 2 or 4 puts the fence back to DISCOVERED.
	 */
	protected void setTransition(int transition) {
		switch(transition) {
		case 1:
			state = ENTERED;
			break;
		case 4:
			state = DWELLED;
			break;
		case 2:
			state = EXITED;
			break;
		default:
			state = DISCOVERED;
			break;
		}
	}

	/**
	 * A null fix, a fix without accuracy or with accuracy above accuracyLimit, and a stale fix all
	 * fall back to exceedsLimit, so the counters alone decide; otherwise the polygon, or the
	 * distance band for a circle, picks confirmInside, confirmDwell or confirmOutside.
	 */
	protected boolean checkEnter(Context context, Location location) {
		boolean result = true;
		if (location == null) {
			result = exceedsLimit();
		} else {
			if (!hasPolygonOrSmallRadius()) {
				// With no polygon and a large radius the fix cannot help, so true is returned and
				// no counter changes.
				return result;
			}
			if (location.hasAccuracy() && !(location.getAccuracy() > accuracyLimit)) {
				// check timestamp
				long age = (System.currentTimeMillis() - location.getTime()) / 1000l;
				if (age > SdkConfig.getInstance().getTimeoutSeconds()) {
					result = exceedsLimit();
					return result;
				}
				if (getPolygon() != null) {
					result = !getPolygon().contains(context, location.getLongitude(), location.getLatitude()) ? confirmOutside() : confirmInside();
				} else {
					float[] results = new float[1];
					Location.distanceBetween(getLatitude(), getLongitude(), location.getLatitude(), location.getLongitude(), results);
					float distance = results[0];
					// With lowerRadius 80 and upperRadius 120, a fix at 70 m goes to
					// confirmInside, one at 130 m to confirmOutside and one at 100 m to
					// confirmDwell.
					result = distance <= lowerRadius ? confirmInside() : distance >= upperRadius ? confirmOutside() : confirmDwell();
				}
			} else {
				result = exceedsLimit();
			}
		}
		return result;
	}

	/**
	 * Returns true if there is a Polygon or if the fence radius is small enough to make best
	 * inside pick.  Needed in order to decide whether to compute inside/outside or bail out if
	 * the radius is so large location accuracy will have no effect.
	 */
	protected boolean hasPolygonOrSmallRadius() {
		return radius < SdkConfig.getInstance().getMaxConfidence() || polygon != null;
	}

	/**
	 * Returns the negation of the confirm helpers, so true means the fix argues for leaving.
	 * Unlike checkEnter it has no large-radius shortcut and never compares accuracy with
	 * accuracyLimit; accuracy widens the outside threshold instead.
	 */
	protected boolean checkExit(Context context, Location location) {
		boolean result = false;
		if (location == null) {
			result = !exceedsLimit();
		} else if (!location.hasAccuracy())  {
			result = !exceedsLimit();
		} else {
			// check timestamp
			long age = (System.currentTimeMillis() - location.getTime()) / 1000l;
			if (age > SdkConfig.getInstance().getTimeoutSeconds()) {
				result = !exceedsLimit();
				return result;
			}
			float[] results = new float[1];
			Location.distanceBetween(getLatitude(), getLongitude(), location.getLatitude(), location.getLongitude(), results);
			float distance = results[0];
			
			// Example: radius 100 and accuracy 30 put the outside cut at 130 m, and any nearer fix
			// goes to the polygon test.
			if (getPolygon() != null && getExitStrategy() == 1) {
				if (distance >= (getRadius() + location.getAccuracy())) {
					result = !confirmOutside();
				} else {
					boolean inside = getPolygon().contains(context, location.getLongitude(), location.getLatitude());
					result = inside ? !confirmInside() : !confirmOutside();
				}
			} else {
				// This path ignores any polygon and pushes the outer edge out by the accuracy:
				// upperRadius 120 with accuracy 30 needs 150 m to count as outside.
				result = distance <= lowerRadius ? !confirmInside() : distance >= (upperRadius + location.getAccuracy()) ? !confirmOutside() : !confirmDwell();
			}
		}
		return result;
	}

	@Override
	protected Event createEvent(Context context, EventType type) {
		SdkConfig c = SdkConfig.getInstance();
		Event result = null;
		switch (type) {
			case ENTER_EVENT:
				result = c.selectBestEvent(context, enterEvents);
				break;
			case EXIT_EVENT:
				result = c.selectBestEvent(context, exitEvents);
				break;
			case DWELL_EVENT:
				result = c.selectBestEvent(context, dwellEvents);
				break;
		}
		return result;
	}

	@Override
	protected void onEnter(EventType eventType) {
		switch (eventType) {
			case ENTER_EVENT:
				enterEvents = new ArrayList<Event>();
				break;
			case EXIT_EVENT:
				exitEvents = new ArrayList<Event>();
				break;
			case DWELL_EVENT:
				dwellEvents = new ArrayList<Event>();
				break;
		}
	}

	@Override
	protected void onExit(EventType eventType, Event event) {
		switch (eventType) {
			case ENTER_EVENT:
				addOrReplaceEvent(event, enterEvents);
				break;
			case EXIT_EVENT:
				addOrReplaceEvent(event, exitEvents);
				break;
			case DWELL_EVENT:
				addOrReplaceEvent(event, dwellEvents);
				break;
		}
	}

	@Override
	protected boolean matchesEvent(EventType eventType, Event event) {
		boolean result = false;
		switch (eventType) {
			case ENTER_EVENT:
				result = replaceEvent(event, enterEvents);
				break;
			case EXIT_EVENT:
				result = replaceEvent(event, exitEvents);
				break;
			case DWELL_EVENT:
				result = replaceEvent(event, dwellEvents);
				break;
		}
		return result;
	}

	private boolean replaceEvent(Event incomingEvent, List<Event> eventList) {
		boolean result = false;
		int size = eventList.size();
		for (int i = 0; i < size; i++) {
			Event e = eventList.get(i);
			if (incomingEvent.getId() == e.getId()) {
				eventList.set(i, incomingEvent);
				result = true;
				break;
			}
		}
		return result;
	}

	private void addOrReplaceEvent(Event incomingEvent, List<Event> eventList) {
		boolean found = false;
		int size = eventList.size();
		for (int i = 0; i < size; i++) {
			Event e = eventList.get(i);
			if (incomingEvent.getId() == e.getId()) {
				found = true;
				eventList.set(i, incomingEvent);
				break;
			}
		}
		if (!found) eventList.add(incomingEvent);
	}

	/**
	 * Decides from the counters alone when no usable fix is at hand: while ENTERED or DWELLED it
	 * is true until enterCount reaches getFixesPerBatch, in range states it is true once
	 * rangeCount reaches getMinFixes, and DISCOVERED and EXITED give false.
	 */
	private boolean exceedsLimit() {
		boolean result = false;
		switch (state) {
		case ENTERED:
		case DWELLED:
			if (enterCount < SdkConfig.getInstance().getFixesPerBatch()) {
				result = true;
			} else {
				return false;
			}
			break;
		case RANGE_IN:
		case RANGE_OUT:
			if (rangeCount >= SdkConfig.getInstance().getMinFixes()) {
				result = true;
			} else {
				return false;
			}
			break;
		}
		return result;
	}

	/**
	 * While ENTERED or DWELLED an inside fix clears the outside run. In range states it counts
	 * toward getMinFixes: with 2, the first fix gives false and the second true.
	 */
	private boolean confirmInside() {
		boolean result = true;
		switch (state) {
		case ENTERED:
		case DWELLED:
			enterCount = 0;
			break;
		case RANGE_IN:
		case RANGE_OUT:
			rangeCount++;
			if (rangeCount < SdkConfig.getInstance().getMinFixes()) {
				result = false;
			}
			break;
		}
		return result;
	}

	/**
	 * Example with getFixesPerBatch 3 while ENTERED: successive outside fixes return true, true,
	 * false, so checkExit reports leaving only on the third outside fix in a row.
	 */
	private boolean confirmOutside() {
		boolean result = false;
		switch (state) {
		case ENTERED:
		case DWELLED:
			enterCount++;
			if (enterCount < SdkConfig.getInstance().getFixesPerBatch()) {
				result = true;
			}
			break;
		case RANGE_IN:
		case RANGE_OUT:
			rangeCount = 0;
			break;
		}
		return result;
	}

	/**
	 * A dwell-band fix keeps an entered fence in place and clears its outside run, but it breaks
	 * an inside run in range states.
	 */
	private boolean confirmDwell() {
		boolean result = false;
		switch (state) {
		case ENTERED:
		case DWELLED:
			result = true;
			enterCount = 0;
			break;
		case RANGE_IN:
		case RANGE_OUT:
			rangeCount = 0;
			break;
		}
		return result;
	}

	private void setDwellTime(int dwellTime) {
		this.dwellTime = dwellTime;
	}
	
	private long getStateTime() {
		return stateTime;
	}
	
	protected int getState() {
		return state;
	}
	
	private void setFenceId(int fenceId) {
		this.fenceId = fenceId;
	}
	
	protected int getFlag() {
		return flag;
	}

	protected void setFlag(int flag) {
		this.flag = flag;
	}

	public List<NameValuePair> getExtraProperties() {
		return extraProperties;
	}
	
	private void resetCount(int count) {
		rangeCount = 0;
	}
	
	private double getLowerRadius() {
		return lowerRadius;
	}

	private double getUpperRadius() {
		return upperRadius;
	}

	private double getAccuracyLimit() {
		return accuracyLimit;
	}
	
	public Polygon getPolygon() {
		return polygon;
	}
	
	/**
	 * The polygon is rebuilt from the stored geometry; with a null context a parse failure is not
	 * logged and polygon stays null.
	 */
	private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
		aInputStream.defaultReadObject();
		loadPolygon(null, getGeometry());
	}

	private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
		// Nulling the polygon keeps it out of the default write; the finally block restores it
		// even if writing throws.
		Polygon temp = polygon;

		polygon = null;
		try {
			aOutputStream.defaultWriteObject();
		} finally {
			polygon = temp;
		}
	}

	@Override
	final void removeNotification(String key) {
		synchronized (this) {
			if (!uploadedKeys.contains(key)) uploadedKeys.add(key);
		}
	}

	@Override
	final ArrayList<String> getNotificationIds() {
		synchronized (this) {
			// Returns a copy, so callers can iterate it without holding the lock.
			return new ArrayList<String>(uploadedKeys);
		}
	}

	@Override
	final void clearNotifications() {
		synchronized (this) {
			uploadedKeys = new ArrayList<String>();
		}
	}

	@Override
	final void reset() {
		// Each reset starts a new visit with a fresh random id.
		visitID = UUID.randomUUID().toString();
	}

	public int getDwellTime() {
		return dwellTime;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	@Override
	public int getId() {
		return fenceId;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public int getRadius() {
		return radius;
	}
	
	protected boolean isBleScan() {
		return bleScan;
	}

	public List<NameValuePair> getFenceProperties() {
		// Fixed keys come first, then extraProperties in order; a repeated key is appended, not
		// merged.
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		result.add(new NameValuePair("id", String.valueOf(getId())));
		result.add(new NameValuePair("name", getName()));
		result.add(new NameValuePair("latitude", String.valueOf(getLatitude())));
		result.add(new NameValuePair("longitude", String.valueOf(getLongitude())));
		result.add(new NameValuePair("dwell_time", String.valueOf(getDwellTime())));
		result.add(new NameValuePair("state", String.valueOf(getState())));
		result.add(new NameValuePair("state_time", String.valueOf(stateTime)));
		result.add(new NameValuePair("blescan", String.valueOf(isBleScan())));
		result.add(new NameValuePair("refresh_on_exit", String.valueOf(refreshOnExit)));
		for (NameValuePair nvp : extraProperties) {
			result.add(nvp);
		}
		return result;
	}
	
	public String getGeometry() {
		return geometry;
	}
	
	public void setExitStrategy(int strategy) {
		exitStrategy = strategy;
	}
	
	/**
	 * Return the Exit Strategy.  The default exit strategy is 0.  If Exit Strategy is set to 1
	 * and a polygon is present, the device counts as outside once its distance exceeds the
	 * radius plus the location accuracy; otherwise the polygon decides.
	 */
	public int getExitStrategy() {
		return exitStrategy;
	}
	
	/**
	 * Set the geometry string and build the Polygon from it.
	 */
	public void setGeometry(Context context, String geometry) {
		this.geometry = geometry;
		loadPolygon(context, geometry);
	}
	
	/**
	 * Create the Polygon by parsing the geometry string.
	 */
	private void loadPolygon(Context context, String geometry) {
		// A null geometry, or one that fails to parse, leaves any previous polygon in place.
		if (geometry != null) {
			try {
				polygon = new Polygon(context, geometry);
			} catch (Exception e) {
				if (context != null) Logger2.error(context, "ProximitySDK", "setGeometry: can't create polygon " + e.getMessage());
			}
		}
	}

	public String getValue(String name) {
		String result = null;
		// The loop never stops early, so the last pair with this name wins; the result is null if
		// none matches.
		for (NameValuePair nvp : extraProperties) {
			result = nvp.getName().equals(name) ? nvp.getValue() : result;
		}
		return result;
	}

	@Override
	protected long getDuration() {
		return lastVisitTime;
	}

	@Override
	void setDelay(long delay) {
		lastVisitTime = delay;
	}

	@Override
	public String getVisitID() {
		return visitID;
	}

	public void setTTLMinutes(String ttlMinutes) {
		this.ttlMinutes = ttlMinutes;
	}

	final Geofence toGeofence() {
		// The request id is the fence id as text, which ReceiveTransitionsIntentService passes on.
		// The circle uses getAdjustedRadius, not radius.
		Geofence fence = new Geofence.Builder().setRequestId(String.valueOf(getId())).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_ENTER).setLoiteringDelay(getDwellTime() * 1000).setNotificationResponsiveness(5000).setCircularRegion(getLatitude(), getLongitude(), getAdjustedRadius()).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
		return fence;
	}

	protected float getAdjustedRadius() {
		// While the service is enabled, a small radius is raised to the threshold, which is first
		// truncated to an int: radius 50 with threshold 100 registers 100 m.
		int result = radius;
		int confidenceThreshold = (int) SdkConfig.getInstance().getConfidenceThreshold();
		if (SdkConfig.getInstance().isServiceEnabled() && radius < confidenceThreshold) {
			result = confidenceThreshold;
		}
		return result;
	}
}
