/*
 * Keeps the library's settings in one place. Most values are static fields with defaults, read
 * through getters and written through setters. The location and update values, the last-offer
 * store, the server tags and the exit timers live on each instance, and getInstance creates one
 * lazily. Setters include one-letter overloads per value type, several of which route to grouped
 * setters such as setDebugLog, setApiKey, setApplicationId and setServerUrl that keep related
 * static fields equal. selectEvent ranks events by satisfied value and shown time, and exit timers
 * are replaced, cancelled and cleared under one lock.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * Holds the SDK configuration values together with their defaults, and keeps
 * track of the exit timers and the server tags.
 * <p>
 * <b>This class is intended for internal use.</b>
 */
public class SdkConfig {
	/**
	 * Instance fields, in milliseconds unless noted otherwise. Each SdkConfig instance has its
	 * own copy of these values.
	 */
	private long locationInterval = 30000;
	private long locationFastestInterval = 1000;
	/**
	 * Mapped to a LocationRequest value by getLocationPriority; setPriority or o(String) replaces
	 * it, and any unmatched string yields 102.
	 */
	private String priority = "PRIORITY_BALANCED_POWER_ACCURACY";
	private long updateInterval = 60000;
	private long fastestInterval = 1000;
	/**
	 * This default already gives 105 from getFallbackPriority; setFallbackPriority or p(String)
	 * replaces it.
	 */
	private String fallbackPriority = "PRIORITY_NO_POWER";
	private boolean lowPowerMode = false;
	
	/** Whether to use DEBUG level logging. */
	public static boolean debugLogging = false;
	
	/** Logging level. */
	public static long logLevel = 1;

	/**
	 * The static flags and strings below are shared by every instance and every thread; each
	 * setter just assigns, with no check of the value.
	 */
	public static boolean allowBackground = false;
	
	public static boolean locationEnabled = false;
	
	public static boolean dormantMode = false;
	
	public static boolean backgroundEnabled = true;
	
	public static String baseUrl = "";
	
	public static boolean sdkEnabled = false;
	
	public static String userId = "";
	
	public static String clientKey = "";
	
	public static String deviceId = "";
	
	public static String pushToken = "";
	
	public static String defaultValue = null;
	
	public static String region = "";
	
	public static String accountId = "";
	
	public static String appKey = "";
	
	public static String notificationIcon = "";
	
	public static String packageName = "";
	
	public static String title = "";
	
	public static String subtitle = "";
	
	public static String tag = "";
	
	public static String channel = "";
	
	/** Name of the drawable used as notification icon. **/
	public static String notificationIconName = "ic_notification";
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms; returned by getCacheDuration and getTagTtl.
	 */
	private static long cacheDuration = 24L * 60L * 60L * 1000L;
	/**
	 * 10 * 60 * 1000 = 600,000 ms, read by getRetryInterval and set by setRetryInterval or
	 * t(Long).
	 */
	private static long retryInterval = 10L * 60L * 1000L;
	/**
	 * 86,400,000 ms, also returned by the static getPermissionRequestInterval.
	 */
	private static long dailyInterval = 24L * 60L * 60L * 1000L;
	private static long minRetryInterval = 10L * 60L * 1000L;
	/**
	 * 2 * 60 * 60 * 1000 = 7,200,000 ms; getGeofenceUpdateInterval returns it too.
	 */
	private static long refreshInterval = 2L * 60L * 60L * 1000L;
	private static long pollInterval = 2L * 60L * 60L * 1000L;
	/**
	 * Read by getSyncInterval, getWifiUpdateInterval and getWifiTimerInterval, so setting it
	 * through setSyncInterval or b(Long) changes all three.
	 */
	private static long syncInterval = 2L * 60L * 60L * 1000L;
	private static long idleInterval = 2L * 60L * 60L * 1000L;
	private static long requestTimeout = 15L * 1000L;
	private static long connectTimeout = 3L * 1000L;
	private static long maxRetries = 4L;
	private static long defaultDelay = -1L;
	private static long sampleSize = 60L;
	private static long minAccuracy = 1L;
	private static boolean autoStart = true;
	private static long maxRecords = 50L;
	private static long sendInterval = 60L * 1000L;
	/**
	 * Minutes, not milliseconds. getUpdateIntervalMinutes returns it and GetApplicationDataRunner
	 * multiplies by 60000, so 1440 waits 86,400,000 ms after a successful active update.
	 */
	private static long maxAgeMinutes = 1440L;
	private static long minDistance = 10L;
	private static long lastSyncTime = 0L;
	/**
	 * Also returned by getMinSatellites.
	 */
	private static long minVisibleCount = 4L;
	private static long maxSatellites = 4L;
	private static long minSnr = 50L;
	private static long nearThreshold = -70L;
	private static long farThreshold = -90L;
	private static long offset = 0L;
	private static double scale = 0.1;
	private static double maxScore = 100.0;
	private static long minFixes = 1L;
	private static long fixesPerBatch = 1L;
	private static double maxConfidence = 100.0;
	/**
	 * Returned as a float by getConfidenceThreshold and as a double by getMinRadius.
	 */
	private static double confidenceThreshold = 70.0;
	private static boolean serviceEnabled = true;
	private static long timeoutSeconds = 60L;
		
	private long staleAge = 10080L;
	private long staleCount = 10L;
	
	protected static final Object syncLock = new Object();
	/**
	 * Created on the first getLastOfferTime or setLastOfferTime with the Context passed then;
	 * Contexts passed later are not used for it.
	 */
	private LastOfferStore intervalStore;
	/**
	 * Server tags by key; getServerTag returns null for a key never put.
	 */
	private HashMap<String, ServerTag> profile = new HashMap<>();
	/**
	 * Timers by id; an id keeps a null value after cancelExitTimer until cancelAllExitTimers
	 * removes it.
	 */
	private HashMap<Integer, Timer> exitTimers = new HashMap<>();
	/**
	 * Static, so one lock serializes timer access across all instances.
	 */
	private static final Object timerLock = new Object();

	/**
	 * These setters take boxed values and unbox on assignment, so a null argument throws
	 * NullPointerException; the same holds for every Long, Boolean and Double setter below.
	 */
	public void setLocationInterval(Long value) {
		locationInterval = value;
	}
	
	public void setLocationFastestInterval(Long value) {
		locationFastestInterval = value;
	}
	
	public void setUpdateInterval(Long value) {
		updateInterval = value;
	}
	
	public void setFastestInterval(Long value) {
		fastestInterval = value;
	}
	
	/**
	 * Writes the static logLevel, so the change reaches every instance; debugLevel keeps its old
	 * value unless setDebugLevel is used.
	 */
	public void setLogLevel(Long value) {
		logLevel = value;
	}
	
	public void setStaleAge(Long value) {
		staleAge = value;
	}
	
	public void setStaleCount(Long value) {
		staleCount = value;
	}
	
	public String getSdkVersion() {
		return "REL_17258.1";
	}
	
	public static String getAppKey() {
		return appKey;
	}
	
	/**
	 * Returns the location update interval in milliseconds, 30000 by default.
	 * @return Location update interval in milliseconds
	 */
	public long getLocationInterval() {
		return locationInterval;
	}
	
	/**
	 * Returns the fastest location update interval in milliseconds, 1000 by default.
	 * @return Fastest location update interval in milliseconds
	 */
	public long getLocationFastestInterval() {
		return locationFastestInterval;
	}
	
	/**
	 * Returns the configured location priority as a LocationRequest priority value
	 * (100 high accuracy, 104 low power, 105 no power, otherwise 102 balanced power accuracy).
	 * @return Location priority value
	 */
	public int getLocationPriority() {
		// A switch on a String calls hashCode on it, so a null priority throws
		// NullPointerException. "PRIORITY_LOW_POWER" gives 104, and
		// "PRIORITY_BALANCED_POWER_ACCURACY" reaches the default for 102.
		switch (priority) {
		case "PRIORITY_HIGH_ACCURACY":
			return 100;
		case "PRIORITY_LOW_POWER":
			return 104;
		case "PRIORITY_NO_POWER":
			return 105;
		default:
			return 102;
		}
	}

	/**
	 * Returns the update interval in milliseconds, 60000 by default.
	 * @return Update interval in milliseconds
	 */
	public long getUpdateInterval() {
		return updateInterval;
	}
	
	/**
	 * Returns the fastest update interval in milliseconds, 1000 by default.
	 * @return Fastest update interval in milliseconds
	 */
	public long getFastestInterval() {
		return fastestInterval;
	}
	
	/**
	 * Returns the fallback location priority as a LocationRequest priority value
	 * (100 high accuracy, 104 low power, 102 balanced power accuracy, otherwise 105 no power).
	 * @return Fallback location priority value
	 */
	public int getFallbackPriority() {
		// Same null rule as getLocationPriority, but here the default is 105, so an unknown name
		// maps to no power here while it maps to 102 there.
		switch (fallbackPriority) {
		case "PRIORITY_BALANCED_POWER_ACCURACY":
			return 102;
		case "PRIORITY_HIGH_ACCURACY":
			return 100;
		case "PRIORITY_LOW_POWER":
			return 104;
		default:
			return 105;
		}
	}
	
	/**
	 * Returns whether dormant mode is set.
	 * @return true if dormant mode is enabled, false otherwise
	 */
	public boolean isDormantMode() {
		// Reads the static dormantMode, written by setDormantMode or i(Boolean).
		return dormantMode;
	}
	
	public long getStaleAge() {
		return staleAge;
	}
	
	public long getStaleCount() {
		return staleCount;
	}
	
	public static void setAppKey(String value) {
		appKey = value;
	}
	
	/**
	 * Picks the event with the highest satisfied value. On a tie an event that was
	 * never shown wins over a shown one, and among shown events the earliest shown wins.
	 */
	public Event selectEvent(Context context, List<Event> events) {
		// Starting the best score at -1 means only events scoring 0 or more can win; an empty
		// list, or one where every score is negative, returns null.
		long timeResult = -1;
		int scoreResult = -1;
		Event result = null;
		
		// Take scores and shown times in order A(3, 500), B(3, 200), C(3, 0), D(3, 0), E(4, 900).
		// B beats A, unshown C beats B, D leaves C in place, and E wins on score.
		for (Event event : events) {
			int eventScore = event.getSatisfiedValue(context);
			if (eventScore > scoreResult) {
				timeResult = event.getShownTime(context);
				scoreResult = eventScore;
				result = event;
			} else if (eventScore == scoreResult && eventScore >= 0) {
				// Tie at a non-negative score: shown times decide, and a time above 0 counts as
				// shown.
				long eventTime = event.getShownTime(context);
				// Both shown: the earlier shown time wins, so 200 replaces 500.
				if (eventTime > 0 && timeResult > 0) {
					if (eventTime < timeResult) {
						timeResult = eventTime;
						scoreResult = eventScore;
						result = event;
					}
				} else if (timeResult > 0) {
					// Only the current best was shown, so the unshown newcomer replaces it. If the
					// current best is unshown it stays, so the first unshown event in list order
					// keeps the lead.
					timeResult = eventTime;
					scoreResult = eventScore;
					result = event;
				}
			}
		}
		
		return result;
	}
	
	public long getLastOfferTime(Context context, int kind) {
		if (intervalStore == null)
			intervalStore = new LastOfferStore(context);
		return intervalStore.getLastOfferTime(kind);
	}
	
	public void setLastOfferTime(Context context, int kind, long value) {
		if (intervalStore == null)
			intervalStore = new LastOfferStore(context);
		intervalStore.setLastOfferTime(kind, value);
	}
	
	public static boolean isBackgroundEnabled() {
		return backgroundEnabled;
	}
	
	public static void setBackgroundEnabled(Boolean value) {
		backgroundEnabled = value;
	}
	
	/**
	 * Returns whether location services are currently enabled.
	 * @return true if location is enabled, false otherwise
	 */
	public static boolean isLocationEnabled() {
		return locationEnabled;
	}
	
	/**
	 * Sets whether location services are enabled.
	 * @param value true to enable location services, false to disable
	 */
	public static void setLocationEnabled(Boolean value) {
		locationEnabled = value;
	}
	
	public static long getLastSyncTime() {
		return lastSyncTime;
	}
	
	public static void setLastSyncTime(Long value) {
		lastSyncTime = value;
	}
	
	public String readString(Context context, String key) {
		// Returned when the persister throws, including a ClassCastException when the stored
		// object is not a String; on success whatever readObject returns is passed through.
		String result = "0";
		try {
			ObjectPersister persister = new ObjectPersister(context);
			result = (String)persister.readObject(key);
		} catch (Exception e) {
			if (SdkConfig.debugLogging) new StringBuilder("readString failed. ").append(key).append(" ").append(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Failures are swallowed, so a caller cannot tell whether the value was written.
	 */
	public void writeString(Context context, String key, String value) {
		try {
			ObjectPersister persister = new ObjectPersister(context);
			persister.writeObject(key, value);
		} catch (Exception e) {
			if (SdkConfig.debugLogging) new StringBuilder("writeString failed. ").append(key).append(" ").append(e.getMessage());
		}
	}
	
	public String getAppVersion(Context context) {
		// An unknown package name returns the empty string instead of throwing.
		PackageManager m = context.getPackageManager();
		String s = "";
		try {
			PackageInfo p = m.getPackageInfo(context.getPackageName(), 0);
		    s = p.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public void setExitTimer(Integer nodeId, Timer timer) {
		// Cancelling the old timer first means an id holds at most one live timer set through this
		// method, and the old one stops before the new one is stored.
		synchronized(timerLock) {
			Timer current = exitTimers.get(nodeId);
			if (current != null) {
				current.cancel();
			}
			exitTimers.put(nodeId, timer);
		}
	}
	
	public void cancelExitTimer(int value) {
		synchronized(timerLock) {
			// The entry stays with a null value; an unknown id does nothing.
			Timer timer = exitTimers.get(value);
			if (timer != null) {
				timer.cancel();
				exitTimers.put(value, null);
			}
		}
	}
	
	public void cancelAllExitTimers() {
		synchronized (timerLock) {
			Set<Map.Entry<Integer, Timer>> set = this.exitTimers.entrySet();
			Iterator<Map.Entry<Integer, Timer>> iterator = set.iterator();
			// Entries are removed through the iterator while walking, which avoids
			// ConcurrentModificationException; null values left by cancelExitTimer skip the cancel
			// but are still removed.
			while (iterator.hasNext()) {
				Map.Entry<Integer, Timer> entry = iterator.next();
				Integer exitId = entry.getKey();
				Timer timer = entry.getValue();
				if (timer != null) {
					if (SdkConfig.debugLogging) {
						new StringBuilder("Cancelling exit timer for ").append(exitId);
					}
					timer.cancel();
				}
				iterator.remove();
			}
			this.exitTimers.clear();
		}
	}
	
	public ServerTag getServerTag(String key) {
		return profile.get(key);
	}
	
	public void putServerTag(String key, ServerTag value) {
		profile.put(key, value);
	}
	
	public Timer getExitTimer(int profileId) {
		// Returns null both for an id never set and for one whose timer was cancelled.
		synchronized (timerLock) {
			return exitTimers.get(profileId);
		}
	}
	
	public void setAllowBackground(Boolean value) {
		allowBackground = value;
	}
	
	/**
	 * Sets debugLogging only; debug, debugEnabled and debugLog keep their values, whereas
	 * setDebugLog and b(Boolean) set all four.
	 */
	public void setDebugLogging(Boolean value) {
		debugLogging = value;
	}

	public void setExiting(Boolean value) {
		exiting = value;
	}
	
	public boolean isExiting() {
		return exiting;
	}
	
	public void setSdkEnabled(Boolean value) {
		sdkEnabled = value;
	}
	
	/**
	 * setUserId, setClientKey and setBaseUrl write one field each; setApiKey, setApiSecret and
	 * setServerUrl also update the companion fields.
	 */
	public void setUserId(String value) {
		userId = value;
	}
	
	public void setClientKey(String value) {
		clientKey = value;
	}
	
	/**
	 * Leaves hostname unchanged; setServerUrl sets both.
	 */
	public void setBaseUrl(String value) {
		baseUrl = value;
	}
	
	public void setDeviceId(String value) {
		deviceId = value;
	}
	
	public void setAccountId(String value) {
		accountId = value;
	}
	
	public void setRegion(String value) {
		region = value;
	}
	
	public void setNotificationIcon(String value) {
		notificationIcon = value;
	}
	
	public void setPackageName(String value) {
		packageName = value;
	}
	
	public void setTitle(String value) {
		title = value;
	}
	
	public void setSubtitle(String value) {
		subtitle = value;
	}
	
	public void setChannel(String value) {
		channel = value;
	}
	
	public void setTag(String value) {
		tag = value;
	}

	public void setPushToken(String value) {
		pushToken = value;
	}

	public void setNotificationIconName(String value) {
		notificationIconName = value;
	}

	public void setPriority(String value) {
		this.priority = value;
	}

	public void setFallbackPriority(String value) {
		this.fallbackPriority = value;
	}

	/**
	 * Per-instance flag behind setExiting and isExiting, false until set.
	 */
	private boolean exiting = false;
	
	public long getDailyInterval() {
		return dailyInterval;
	}
	
	public long getMinRetryInterval() {
		return minRetryInterval;
	}
	
	public long getNearThreshold() {
		return nearThreshold;
	}
	
	public long getFarThreshold() {
		return farThreshold;
	}
	
	public long getOffset() {
		return offset;
	}
	
	public long getMaxAgeMinutes() {
		return maxAgeMinutes;
	}
	
	public long getMinDistance() {
		return minDistance;
	}
	
	public long getCacheDuration() {
		return cacheDuration;
	}
	
	public long getRequestTimeout() {
		return requestTimeout;
	}
	
	public long getConnectTimeout() {
		return connectTimeout;
	}
	
	public long getMaxRetries() {
		return maxRetries;
	}
	
	public long getSyncInterval() {
		return syncInterval;
	}
	
	public long getRefreshInterval() {
		return refreshInterval;
	}
	
	public long getIdleInterval() {
		return idleInterval;
	}
	
	public long getDefaultDelay() {
		return defaultDelay;
	}
	
	public long getSampleSize() {
		return sampleSize;
	}
	
	public long getMinAccuracy() {
		return minAccuracy;
	}
	
	public long getMaxRecords() {
		return maxRecords;
	}
	
	public long getSendInterval() {
		return sendInterval;
	}
	
	public long getRetryInterval() {
		return retryInterval;
	}
	
	public long getPollInterval() {
		return pollInterval;
	}
	
	public long getMinVisibleCount() {
		return minVisibleCount;
	}
	
	public long getMaxSatellites() {
		return maxSatellites;
	}
	
	public long getMinSnr() {
		return minSnr;
	}
	
	public double getScale() {
		return scale;
	}
	
	public double getMaxScore() {
		return maxScore;
	}
	
	public long getMinFixes() {
		return minFixes;
	}
	
	public long getFixesPerBatch() {
		return fixesPerBatch;
	}
	
	public long getTimeoutSeconds() {
		return timeoutSeconds;
	}
	
	public double getMaxConfidence() {
		return maxConfidence;
	}
	
	public boolean isServiceEnabled() {
		return serviceEnabled;
	}
	
	public float getConfidenceThreshold() {
		return (float)confidenceThreshold;
	}
	
	public boolean isAutoStart() {
		return autoStart;
	}
	
	public void setDailyInterval(Long value) {
		dailyInterval = value;
	}
	
	public void setConnectTimeout(Long value) {
		connectTimeout = value;
	}

	public void setMaxRetries(Long value) {
		maxRetries = value;
	}
	
	public void setSyncInterval(Long value) {
		syncInterval = value;
	}
	
	public void setRefreshInterval(Long value) {
		refreshInterval = value;
	}
	
	public void setIdleInterval(Long value) {
		idleInterval = value;
	}
	
	public void setDefaultDelay(Long value) {
		defaultDelay = value;
	}
	
	public void setSampleSize(Long value) {
		sampleSize = value;
	}
	
	public void setMinAccuracy(Long value) {
		minAccuracy = value;
	}
	
	public void setMaxRecords(Long value) {
		maxRecords = value;
	}
	
	public void setSendInterval(Long value) {
		sendInterval = value;
	}
	
	public void setRetryInterval(Long value) {
		retryInterval = value;
	}
	
	public void setPollInterval(Long value) {
		pollInterval = value;
	}
	
	public void setMinVisibleCount(Long value) {
		minVisibleCount = value;
	}
	
	public void setMaxSatellites(Long value) {
		maxSatellites = value;
	}
	
	public void setMinSnr(Long value) {
		minSnr = value;
	}
	
	public void setScale(Double value) {
		scale = value;
	}
	
	public void setMaxScore(Double value) {
		maxScore = value;
	}
	
	public void setMinFixes(Long value) {
		minFixes = value;
	}
	
	public void setFixesPerBatch(Long value) {
		fixesPerBatch = value;
	}
	
	public void setTimeoutSeconds(Long value) {
		timeoutSeconds = value;
	}

	public void setDormantMode(Boolean value) {
		dormantMode = value;
	}
	
	public void setMaxConfidence(Double value) {
		maxConfidence = value;
	}
	
	public void setServiceEnabled(Boolean value) {
		serviceEnabled = value;
	}
	
	public void setConfidenceThreshold(Double value) {
		confidenceThreshold = value;
	}
	
	public void setAutoStart(Boolean value) {
		autoStart = value;
	}
	
	public void setNearThreshold(Long value) {
		nearThreshold = value;
	}
	
	public void setFarThreshold(Long value) {
		farThreshold = value;
	}
	
	public void setOffset(Long value) {
		offset = value;
	}
	
	public void setMaxAgeMinutes(Long value) {
		maxAgeMinutes = value;
	}
	
	public void setMinDistance(Long value) {
		minDistance = value;
	}
	
	public void setCacheDuration(Long value) {
		cacheDuration = value;
	}
	
	public void setRequestTimeout(Long value) {
		requestTimeout = value;
	}

	public void setLowPowerMode(Boolean value) {
		lowPowerMode = value;
	}

	/**
	 * The one configuration object. ProximityManager applies the configuration map to it, and the
	 * exit timers and server tags it holds are shared by every caller.
	 */
	private static SdkConfig instance;

	/**
	 * synchronized makes two first calls on different threads share one object. The implicit
	 * public constructor still allows other instances, which share every static field but keep
	 * their own instance fields such as exitTimers.
	 */
	public static synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	/**
	 * Other spellings of one setting, read across the library. setDebugLog, setDebugLevel,
	 * setApiKey, setApiSecret, setApplicationId and setServerUrl keep each group equal.
	 */
	public static boolean debug = false;
	public static boolean debugEnabled = false;
	public static boolean debugLog = false;
	public static long debugLevel = 1;
	public static String apiKey = "";
	public static String basicAuthUser = "";
	public static String basicAuthPassword = "";
	public static String appId = "";
	public static String applicationId = "";
	/** Host of baseUrl, the only host the HTTPS connections accept. */
	public static String hostname = "";

	public static String apiHost = "";
	public static String urlScheme = "";
	public static String webBaseUrl = "";
	public static String notificationClassName = "";
	public static String customActionActivity = "";
	public static String locationPermissionActivity = "";
	public static String authScope = "";
	public static String nfcDomain = "";
	public static String encryptionIv = "";
	public static boolean payloadEncryptionEnabled = false;
	public static boolean waitForDebugger = false;
	public static String adId = null;
	public static String advertisingId = null;

	/** The configuration last applied by ProximityManager, by key. */
	public static HashMap<String, String> settings = new HashMap<>();

	private static boolean webViewDebugging = false;
	private static boolean promptForLocationPermission = false;
	private static boolean areaScanWifiOnly = false;
	private static boolean trackAppStart = true;
	/** Milliseconds, except where the name says minutes. */
	private static long scanInterval = 60L * 1000L;
	/**
	 * 7,200,000 ms; returned by getWifiTtl and set by m(Long).
	 */
	private static long wifiTtl = 2L * 60L * 60L * 1000L;
	private static long wifiMaxRssi = -30L;
	private static long beaconScanInterval = 60L * 1000L;
	private static long beaconScanDuration = 10L * 1000L;
	private static long beaconRemoveCount = 3L;
	private static long beaconTtl = 2L * 60L * 60L * 1000L;
	private static long burstTime = 10L * 1000L;
	private static long batteryThreshold = 20L;
	/**
	 * Minutes, set by g(Long) and read by getAppDataRetryMinutes.
	 */
	private static long appDataRetryMinutes = 10L;
	/**
	 * Minutes. GetApplicationDataRunner waits 1440 * 60000 = 86,400,000 ms between dormant updates
	 * and after a 401; set by G(Long).
	 */
	private static long dormantIntervalMinutes = 1440L;
	/**
	 * Minutes, set by H(Long) and read by getDormantRetryMinutes.
	 */
	private static long dormantRetryMinutes = 60L;

	public static boolean isWebViewDebuggingEnabled() {
		return webViewDebugging;
	}

	/**
	 * Static accessor for the static dailyInterval, 86,400,000 ms unless a(Long) or
	 * setDailyInterval changed it.
	 */
	public static long getPermissionRequestInterval() {
		return dailyInterval;
	}

	/**
	 * Keeps all four debug flags equal; b(Boolean) routes here.
	 */
	public void setDebugLog(Boolean value) {
		debugLogging = value;
		debug = value;
		debugEnabled = value;
		debugLog = value;
	}

	/**
	 * With debugLogging on, logLevel 2 or more enables the scheduleNextUpdate log line in
	 * GetApplicationDataRunner.
	 */
	public void setDebugLevel(Long value) {
		logLevel = value;
		debugLevel = value;
	}

	/**
	 * One value fills userId, apiKey and basicAuthUser; a(String) routes here.
	 */
	public void setApiKey(String value) {
		userId = value;
		apiKey = value;
		basicAuthUser = value;
	}

	/**
	 * Fills clientKey and basicAuthPassword; b(String) routes here.
	 */
	public void setApiSecret(String value) {
		clientKey = value;
		basicAuthPassword = value;
	}

	/**
	 * Fills appKey, appId and applicationId, so getAppKey returns the same value; d(String) routes
	 * here.
	 */
	public void setApplicationId(String value) {
		appKey = value;
		appId = value;
		applicationId = value;
	}

	/**
	 * The server's base URL, ending with "/". Its host is the one hostname the connections accept.
	 */
	public void setServerUrl(String value) {
		setBaseUrl(value);
		// Only the host is kept: scheme, port and path are dropped, and a string without a "//"
		// authority yields null.
		hostname = android.net.Uri.parse(value).getHost();
	}

	/**
	 * These methods pass straight through to the method with the other name, so either name gives
	 * the same result.
	 */
	public String getAppVersionName(Context context) {
		return getAppVersion(context);
	}

	public String getVersion() {
		return getSdkVersion();
	}

	public Event selectBestEvent(Context context, List<Event> events) {
		return selectEvent(context, events);
	}

	public long getStoredInterval(Context context, int kind) {
		return getLastOfferTime(context, kind);
	}

	public void storeInterval(Context context, int kind, long value) {
		setLastOfferTime(context, kind, value);
	}

	public ServerTag getCachedTag(String key) {
		return getServerTag(key);
	}

	public void cacheTag(String key, ServerTag value) {
		putServerTag(key, value);
	}

	/**
	 * Returns minVisibleCount, 4 by default, not maxSatellites.
	 */
	public long getMinSatellites() {
		return getMinVisibleCount();
	}

	/**
	 * The minimum ranging radius: a fence below it is registered at least this large and ranged.
	 */
	public double getMinRadius() {
		return confidenceThreshold;
	}

	public long getTagTtl() {
		return getCacheDuration();
	}

	public long getWifiTtl() {
		return wifiTtl;
	}

	public long getWifiUpdateInterval() {
		return getSyncInterval();
	}

	public long getWifiTimerInterval() {
		return getSyncInterval();
	}

	public long getGeofenceUpdateInterval() {
		return getRefreshInterval();
	}

	public long getScanInterval() {
		return scanInterval;
	}

	/**
	 * Minutes; returns maxAgeMinutes, 1440 by default.
	 */
	public long getUpdateIntervalMinutes() {
		return getMaxAgeMinutes();
	}

	public long getAppDataRetryMinutes() {
		return appDataRetryMinutes;
	}

	public long getDormantIntervalMinutes() {
		return dormantIntervalMinutes;
	}

	public long getDormantRetryMinutes() {
		return dormantRetryMinutes;
	}

	public long getBeaconScanInterval() {
		return beaconScanInterval;
	}

	public long getBeaconScanDuration() {
		return beaconScanDuration;
	}

	public boolean isTrackAppStart() {
		return trackAppStart;
	}

	/*
	 * The setters that ProximityManager looks up by name: one letter per setting and value type,
	 * paired with its key in registerSettings.
	 */
	public void a(Boolean value) { promptForLocationPermission = value; }
	/**
	 * Routes to setDebugLog, so all four debug flags change together.
	 */
	public void b(Boolean value) { setDebugLog(value); }
	public void c(Boolean value) { waitForDebugger = value; }
	public void d(Boolean value) { setAutoStart(value); }
	public void e(Boolean value) { payloadEncryptionEnabled = value; }
	public void f(Boolean value) { webViewDebugging = value; }
	public void g(Boolean value) { setServiceEnabled(value); }
	public void h(Boolean value) { areaScanWifiOnly = value; }
	public void i(Boolean value) { setDormantMode(value); }
	public void j(Boolean value) { trackAppStart = value; }

	/**
	 * The letters repeat across value types for unrelated settings. a(Boolean) sets
	 * promptForLocationPermission while a(String) calls setApiKey, so both the letter and the
	 * argument type pick the setting.
	 */
	public void a(String value) { setApiKey(value); }
	public void b(String value) { setApiSecret(value); }
	public void c(String value) { encryptionIv = value; }
	public void d(String value) { setApplicationId(value); }
	public void f(String value) { customActionActivity = value; }
	public void g(String value) { notificationClassName = value; }
	public void h(String value) { locationPermissionActivity = value; }
	public void i(String value) { authScope = value; }
	public void j(String value) { urlScheme = value; }
	public void k(String value) { nfcDomain = value; }
	/**
	 * Goes through setServerUrl, so baseUrl and hostname change together.
	 */
	public void l(String value) { setServerUrl(value); }
	public void m(String value) { webBaseUrl = value; }
	public void n(String value) { apiHost = value; }
	public void o(String value) { setPriority(value); }
	public void p(String value) { setFallbackPriority(value); }
	public void q(String value) { setPackageName(value); }
	public void r(String value) { setNotificationIconName(value); }

	/**
	 * Changes dailyInterval, which getDailyInterval and getPermissionRequestInterval both return.
	 */
	public void a(Long value) { setDailyInterval(value); }
	public void b(Long value) { setSyncInterval(value); }
	public void c(Long value) { setNearThreshold(value); }
	public void d(Long value) { setFarThreshold(value); }
	public void e(Long value) { wifiMaxRssi = value; }
	/**
	 * Sets maxAgeMinutes, in minutes, the active update interval read through
	 * getUpdateIntervalMinutes.
	 */
	public void f(Long value) { setMaxAgeMinutes(value); }
	public void g(Long value) { appDataRetryMinutes = value; }
	public void h(Long value) { setRefreshInterval(value); }
	public void i(Long value) { beaconScanInterval = value; }
	public void j(Long value) { beaconScanDuration = value; }
	public void k(Long value) { beaconRemoveCount = value; }
	public void l(Long value) { beaconTtl = value; }
	public void m(Long value) { wifiTtl = value; }
	public void n(Long value) { setCacheDuration(value); }
	public void o(Long value) { scanInterval = value; }
	public void p(Long value) { setSampleSize(value); }
	public void q(Long value) { burstTime = value; }
	public void r(Long value) { setMaxRecords(value); }
	public void s(Long value) { setSendInterval(value); }
	public void t(Long value) { setRetryInterval(value); }
	public void u(Long value) { setPollInterval(value); }
	/**
	 * Also changes getMinSatellites, which returns this value.
	 */
	public void v(Long value) { setMinVisibleCount(value); }
	public void w(Long value) { setMaxSatellites(value); }
	public void x(Long value) { batteryThreshold = value; }
	public void y(Long value) { setMinFixes(value); }
	public void z(Long value) { setFixesPerBatch(value); }
	/**
	 * Upper-case letters continue the Long setters past z.
	 */
	public void A(Long value) { setTimeoutSeconds(value); }
	public void B(Long value) { setLocationInterval(value); }
	public void C(Long value) { setLocationFastestInterval(value); }
	public void D(Long value) { setUpdateInterval(value); }
	public void E(Long value) { setFastestInterval(value); }
	/**
	 * Sets logLevel and debugLevel together.
	 */
	public void F(Long value) { setDebugLevel(value); }
	/**
	 * G and H set the dormant interval and dormant retry minutes read by getDormantIntervalMinutes
	 * and getDormantRetryMinutes.
	 */
	public void G(Long value) { dormantIntervalMinutes = value; }
	public void H(Long value) { dormantRetryMinutes = value; }

	public void a(Double value) { setScale(value); }
	public void b(Double value) { setMaxScore(value); }
	public void c(Double value) { setMaxConfidence(value); }
	/**
	 * Sets confidenceThreshold, so getConfidenceThreshold and getMinRadius both follow it.
	 */
	public void d(Double value) { setConfidenceThreshold(value); }
}
