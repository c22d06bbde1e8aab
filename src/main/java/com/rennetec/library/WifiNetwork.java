/*
 * Represents a known Wi-Fi network as a ProximityObject: server settings (ssid, bssid, priority,
 * radius, rank, scan flags), tracking state (state, pending state, last seen time, last discovery
 * result) and extra name/value properties. It keeps one event list each for enter, dwell, exit,
 * connect and disconnect; onEnter clears one type's list, onExit inserts or replaces by id,
 * matchesEvent replaces an existing entry, and createEvent asks SdkConfig to choose from that
 * list. isDwellDue uses the last seen time and a TTL to decide whether a dwell is due.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WifiNetwork extends ProximityObject implements Serializable {

    /**
     * State codes held in state; isDwellDue compares against ENTERED and DWELLED.
     */
    public static final int DISCOVERED = 0;
    public static final int ENTERED = 1;
    public static final int DWELLED = 2;
    public static final int EXITED = 3;
    
    private int pendingState;
    /**
     * One value shared by setDelay, setDuration and getDuration.
     */
    private long timestamp;
    /**
     * Minutes as a string; null means the SDK's Wi-Fi TTL is used instead.
     */
    private String ttlMinutes;
    private int id;
    private String name;
    private String description;
    int dwellTime;
    private boolean bleScanEnabled;

    int priority;
    int radius;
    int rank;
    boolean scanEnabled = false;
    String bssid;
    String ssid;

    /**
     * 0 means never seen, which isDwellDue treats as not due.
     */
    long lastSeenTime;
    /**
     * -1 until setLastState records a discovery result.
     */
    int lastState = -1;
    boolean reported = false;

    int state = 0;
    List<Integer> enterIds = new ArrayList<Integer>();
    private List<Event> enterEvents = new ArrayList<Event>();
    List<Integer> exitIds = new ArrayList<Integer>();
    private List<Event> dwellEvents = new ArrayList<Event>();
    List<Integer> dwellIds = new ArrayList<Integer>();
    private List<Event> exitEvents = new ArrayList<Event>();
    private List<Event> connectEvents = new ArrayList<Event>();
    private List<Event> disconnectEvents = new ArrayList<Event>();
    long stateTime;
    private List<String> sentKeys = new ArrayList<String>();
    List<NameValuePair> properties = new ArrayList<NameValuePair>();
    String visitId;
    
    public List<NameValuePair> getWifiProperties() {
    	
        // The six fixed pairs always come first in this order, followed by the extra properties;
        // state_time is the raw stateTime value.
        List<NameValuePair> resultsList = new ArrayList<NameValuePair>();

        resultsList.add(new NameValuePair("id", String.valueOf(getId())));
        resultsList.add(new NameValuePair("name", getName()));        	        
        resultsList.add(new NameValuePair("dwell_time", String.valueOf(getDwellTime())));
        resultsList.add(new NameValuePair("state", String.valueOf(getState())));        	        
        resultsList.add(new NameValuePair("state_time", String.valueOf(stateTime)));
        resultsList.add(new NameValuePair("blescan", String.valueOf(isBleScanEnabled())));
        
        for(NameValuePair property : properties) {
        	resultsList.add(property);
        }
        
        return resultsList;
    } 
    
	final boolean isDwellDue() {
		
		long ttlThreshold;
        
        if (ttlMinutes != null) {
            // Example: "10" gives 600000 ms. A non-numeric string makes Long.valueOf throw
            // NumberFormatException.
            ttlThreshold = Long.valueOf(ttlMinutes) * 60 * 1000;
        } else {
            ttlThreshold = SdkConfig.getInstance().getWifiTtl();
        }

        boolean due = false;
        long deltaLastSeen = System.currentTimeMillis() - lastSeenTime;

        // Due only when the network was seen at least once, at least the threshold has passed
        // (exactly the threshold counts), and the state is neither ENTERED nor DWELLED. With a
        // 600000 ms threshold, last seen 700000 ms ago and state DISCOVERED, due is true; with
        // state ENTERED it stays false.
        if (lastSeenTime > 0 && deltaLastSeen >= ttlThreshold && getState() != ENTERED  && getState() != DWELLED) {
            due = true;
        }

        return due;
	}

    /**
     * Both Boolean arguments are unboxed into primitive fields, so passing null throws
     * NullPointerException.
     */
    public WifiNetwork(int wifiId, String ssid, String name, String description, int priority, int radius, int rank, Boolean scanEnabled, String bssid, Boolean bleScanEnabled) {
        super();
        this.id = wifiId;
        this.name = name;
        this.description = description;
        this.priority = priority;
        this.radius = radius;
        this.rank = rank;
        this.bssid = bssid;
        this.ssid = ssid;
        this.scanEnabled = scanEnabled;        
        this.bleScanEnabled = bleScanEnabled;
    }
    
    /**
     * Replaces only the first event with the same id and returns false, leaving the list
     * unchanged, when none matches.
     */
    private boolean replaceEventIn(Event newEvnt, List<Event> events) {

        boolean replaced = false;
        
        for (int i = 0, len = events.size(); i < len; ++i) {
            Event evntInList = events.get(i);
            if (newEvnt.getId() == evntInList.getId()) {
                events.set(i, newEvnt);
                replaced = true;
                break;
            }
        } 
        
        return replaced;
    }
    
    /**
     * Appends when no id matches, so the list grows by one for each new id and keeps a single
     * entry per id otherwise.
     */
    private void upsertEventIn(Event event, List<Event> events) {
        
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
    
    private long getLastSeenTime() {
        return lastSeenTime;
    }

    @Override
    protected Event createEvent(Context context, EventType eventType) {
        SdkConfig sdk = SdkConfig.getInstance();
        Event event = null;
        
	    // Each type selects from its own list; any other type yields null.
	    switch (eventType) {
	        
	        case ENTER_EVENT:
	            event = sdk.selectEvent(context, enterEvents);
	            break;
	        case DWELL_EVENT:
	            event = sdk.selectEvent(context, dwellEvents);
	            break;
	        case EXIT_EVENT:
	            event = sdk.selectEvent(context, exitEvents);
	            break;
	        case CONNECT_EVENT:
                event = sdk.selectEvent(context, connectEvents);
                break;
	        case DISCONNECT_EVENT:
                event = sdk.selectEvent(context, disconnectEvents);
                break;		   
	        default:
	        	break;
	    } 

        return event;
    }
    
    @Override
    protected void onEnter(EventType eventType) {
    	
	    // Clears only the list of the given type; the other lists keep their events.
	    switch (eventType) {
	        
	        case ENTER_EVENT:
	            enterEvents = new ArrayList<Event>();
	            break;
	        case DWELL_EVENT:
	            dwellEvents = new ArrayList<Event>();
	            break;  
	        case EXIT_EVENT:
	            exitEvents = new ArrayList<Event>();
	            break;   
	        case CONNECT_EVENT:
                connectEvents = new ArrayList<Event>();
                break;
	        case DISCONNECT_EVENT:
                disconnectEvents = new ArrayList<Event>();
                break;        
	        default:
	        	break;
	    } 
    }
    
    @Override
    protected void onExit(EventType eventType, Event event) {
    	
        // Each event is recorded in the list of its own type, so enter and exit events never mix.
        switch (eventType) {
        
	        case ENTER_EVENT:
	            upsertEventIn(event, enterEvents);
	            break;
	        case DWELL_EVENT:
	        	upsertEventIn(event, dwellEvents);
	            break;  
	        case EXIT_EVENT:
	        	upsertEventIn(event, exitEvents);
	            break;
	        case CONNECT_EVENT:
	        	upsertEventIn(event, connectEvents);
                break;
	        case DISCONNECT_EVENT:
	        	upsertEventIn(event, disconnectEvents);
                break;
	        default:
	        	break;
	    } 
    }
    
    @Override
    protected boolean matchesEvent(EventType eventType, Event event) {
    	
        boolean result = false;
        // Returns false for types without a list and when no stored event shares the id.
        switch (eventType) {
        
	        case ENTER_EVENT:
	            result = replaceEventIn(event, enterEvents);
	            break;
	        case DWELL_EVENT:
	        	result = replaceEventIn(event, dwellEvents);
	            break;  
	        case EXIT_EVENT:
	        	result = replaceEventIn(event, exitEvents);
	            break;
	        case CONNECT_EVENT:
                result = replaceEventIn(event, connectEvents);
                break;
	        case DISCONNECT_EVENT:
                result = replaceEventIn(event, disconnectEvents);
                break;		   
	        default:
	        	break;
	    }        
        
        return result;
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
    
    public String getDescription() {
		return description;
	}

	public int getDwellTime() {
		return dwellTime;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}
	
	public String getValue(String name) {
	
		String returnValue = null;

		// Scans every property and keeps the last match, so with duplicate names the later one
		// wins; null when none matches.
		for (NameValuePair nameValue : properties) {
			
			if (nameValue.getName().equals(name)) {
				returnValue = nameValue.getValue();
			}
		}

		return returnValue;
	}

	protected boolean isBleScanEnabled() {
		return bleScanEnabled;
	}

	protected int getState() {
		return state;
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

	protected void setPendingState(int pendingState) {
		this.pendingState = pendingState;
	}

	protected int getPendingState() {
		return pendingState;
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

    /**
     * The discovery result: 1 when the server knows the network, 0 when not.
     */
    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDwellTime(int dwellTime) {
        this.dwellTime = dwellTime;
    }

    public void setScanEnabled(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFilteringRadius_m(int radius) {
        this.radius = radius;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public List<NameValuePair> getProperties() {
        return properties;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    /**
     * The same visit time that setDelay writes and getDuration reads.
     */
    void setDuration(long duration) {
        setDelay(duration);
    }
}
