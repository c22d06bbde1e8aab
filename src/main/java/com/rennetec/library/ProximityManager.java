/*
 * Binds configuration keys such as "DEBUG_LOG" or "BEACON_TTL" to reflective setters and feeds
 * string values into them. On first use, the singleton looks up public setters on SdkConfig, plus
 * one on BleScanControl, by method name and boxed parameter type. It records each setter against
 * its key together with the value type. loadConfigurationMap reads same-named public static fields
 * from a class given by name into a key-to-text map. applyConfiguration then copies that map into
 * SdkConfig.settings, parses each value by its registered type and invokes the matching setter,
 * with the two logging keys handled first. Two helpers scan lists of key records, filtered by
 * application id and platform, for fused-location or dormancy keys.
 */
package com.rennetec.library;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class handles any interaction with the configuration.
 */
public class ProximityManager {
    /**
     * Created lazily in getInstance; it stays null until the first call and the same object is
     * returned for every later call.
     */
    protected static ProximityManager instance;
    /**
     * SdkConfig singleton captured in the constructor; it is the target object for every
     * registered setting except ENABLE_BEACON_SCAN_FILTERING.
     */
    private SdkConfig configuration;
    /**
     * Registry from configuration key to its setter binding, filled once by registerSettings and
     * afterwards only read, by applySetting and applyParsedSetting.
     */
    private HashMap<String, ConfigSetting> settings;

    private ProximityManager() {
        try {
            // This assignment must come before registerSettings, because each ConfigSetting
            // captures this field as its target; with the steps swapped, every SdkConfig setter
            // would be bound to null.
            configuration = SdkConfig.getInstance();
            settings = new HashMap<>();
            // Throws NoSuchMethodException if any looked-up setter is absent; since every lookup
            // runs before the first put, such a failure leaves settings with no entries rather
            // than half filled.
            registerSettings();
        } catch (NoSuchMethodException e) {
            new StringBuilder("ConfigurationHandler: getGlobalDataMethods: ProximityConfiguration no such method. ").append(e.getMessage());
        }
    }

    /**
     * Returns the shared instance and builds it on the first call, which is also when all the
     * setter lookups in registerSettings take place.
     */
    public static ProximityManager getInstance() {
        if (instance == null) {
            instance = new ProximityManager();
        }

        return instance;
    }

    /**
     * Invokes the setter bound to key on its target with an already converted value. The key must
     * be registered, which applyParsedSetting checks before calling. The value's runtime type must
     * match the setter's boxed parameter, otherwise Method.invoke throws IllegalArgumentException,
     * which is not caught here. An exception raised inside the setter arrives wrapped as
     * InvocationTargetException and is swallowed, so the caller goes on with the next key.
     */
    private void applySetting(String key, Object value) {
        ConfigSetting configSetting = settings.get(key);
        try {
            configSetting.getSetter().invoke(configSetting.getTarget(), value);
        } catch (IllegalAccessException e) {
            if (SdkConfig.debugLog)
                new StringBuilder("ConfigurationHandler: illegal access. ").append(e.getMessage());
        } catch (InvocationTargetException e) {
            if (SdkConfig.debugLog)
                new StringBuilder("ConfigurationHandler: ").append(configSetting.getTarget().getClass().getName()).append(" Invocation Target Exception: ").append(e.getMessage());
        }
    }

    /**
     * Converts the text value according to the type registered for key and applies it. A key
     * absent from settings is ignored without effect, which is how applyConfiguration passes over
     * unknown entries. The branch is chosen by the simple name of the registered type, so only
     * Boolean, String, Long and Double values are ever applied.
     */
    private void applyParsedSetting(String key, String value) {
        ConfigSetting configSetting = settings.get(key);
        if (configSetting != null) {
            switch (configSetting.getValueType().getSimpleName()) {
                case "Boolean":
                    // Only "true" or "false" in any letter case pass: "TRUE" sets true, while
                    // "yes" or "1" is rejected and the setting is left alone. Without this check,
                    // Boolean.parseBoolean would turn every other string into false.
                    if (value.toLowerCase(Locale.US).equals("true") || value.toLowerCase(Locale.US).equals("false")) {
                        applySetting(key, Boolean.parseBoolean(value));
                        if (SdkConfig.debugLog)
                            new StringBuilder("ConfigurationHandler: Set value ").append(key).append(" to ").append(value);
                    } else {
                        if (SdkConfig.debugLog)
                            new StringBuilder("ConfigurationHandler: Can't set value ").append(key).append(" to ").append(value);
                    }
                    break;

                // Strings are passed through unchanged with no validation, so an empty string is
                // applied as is.
                case "String":
                    applySetting(key, value);
                    // For API_KEY and API_SECRET the logged text is masked: "abcdef" becomes
                    // "...def", and null or anything of three characters or fewer becomes "short
                    // code.". Only the local copy changes, after the real value has already been
                    // applied above.
                    if (SdkConfig.debugLog) {
                        // only the last characters of credentials are shown
                        if (key.equalsIgnoreCase("API_KEY") || key.equalsIgnoreCase("API_SECRET"))
                            if (value != null && value.length() > 3)
                                value = "..." + value.substring(value.length() - 3);
                            else
                                value = "short code.";
                        new StringBuilder("ConfigurationHandler: Set value ").append(key).append(" to ").append(value);
                    }
                    break;

                case "Long":
                    try {
                        // Long.parseLong takes an optional sign and decimal digits only. "300"
                        // applies 300L, but "1.5", " 300" with a space, or anything above
                        // 9223372036854775807 throws NumberFormatException, and the setting is
                        // skipped.
                        applySetting(key, Long.parseLong(value));
                        if (SdkConfig.debugLog)
                            new StringBuilder("ConfigurationHandler: Set value ").append(key).append(" to ").append(value);
                    } catch (NumberFormatException e) {
                        if (SdkConfig.debugLog)
                            new StringBuilder("ConfigurationHandler: Can't set value ").append(key).append(" to ").append(value);
                    }
                    break;

                case "Double":
                    try {
                        // Double.parseDouble also accepts forms such as "1e3", "NaN" or
                        // surrounding whitespace; "0.75" applies 0.75, while a malformed string is
                        // skipped through NumberFormatException.
                        applySetting(key, Double.parseDouble(value));
                        if (SdkConfig.debugLog)
                            new StringBuilder("ConfigurationHandler: Set value ").append(key).append(" to ").append(value);
                    } catch (NumberFormatException e) {
                        if (SdkConfig.debugLog)
                            new StringBuilder("ConfigurationHandler: Can't set value ").append(key).append(" to ").append(value);
                    }
                    break;

                // Reached only by a ConfigSetting registered with a type outside the four cases;
                // every registration in registerSettings uses one of the four, so none of them
                // lands here.
                default:
                    if (SdkConfig.debugLog)
                        new StringBuilder("ConfigurationHandler: Can't set value ").append(key).append(" to ").append(value).append(".  Invalid type");
                    break;
            }
        }

    }

    /**
     * Copies the public static boolean field named fieldName from dataClass into data as "true" or
     * "false", the same text applyParsedSetting accepts for Boolean keys. A field the class does
     * not define is skipped, so data only gains keys that actually exist there.
     */
    private void readBooleanField(HashMap<String, String> data, Class<?> dataClass, String fieldName) {
        Field field;
        try {
            field = dataClass.getField(fieldName);
            // The Class object passed as receiver is ignored for a static field, and a primitive
            // boolean comes back boxed, so the cast works for both boolean and Boolean
            // declarations.
            boolean value = (Boolean) field.get(dataClass);
            data.put(fieldName, String.valueOf(value));
            if (SdkConfig.debugLog)
                new StringBuilder("ConfigurationHandler: Get ProximityConfiguration Class value ").append(fieldName).append(" to ").append(String.valueOf(value));
        } catch (NoSuchFieldException ex) {
            // A missing field is reported only when debug logging is on and the debug level is 2
            // or higher; the String, Long and Double readers stay silent on a missing field.
            if (SdkConfig.debugLog && SdkConfig.debugLevel >= 2)
                new StringBuilder("ConfigurationHandler: No ProximityConfiguration Class value ").append(fieldName).append(".");
        } catch (IllegalAccessException ex) {
            // field not readable; leave it unset
        }
    }

    /**
     * Class.forName needs a fully qualified name; it loads and initializes the class through this
     * class's loader and raises ClassNotFoundException for an unknown name, which
     * loadConfigurationMap handles.
     */
    private Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * Binds each supported configuration key to a setter found by name and parameter type.
     * getMethod only finds public methods, and the parameter must be the boxed class, so a setter
     * declared with a primitive parameter would not be found. The same one-letter names recur
     * across the Boolean, String, Long and Double groups; the parameter class is what selects the
     * overload.
     */
    private void registerSettings() throws NoSuchMethodException {
        Method setDebugLog = SdkConfig.class.getMethod("b", Boolean.class);
        Method setDebugWait = SdkConfig.class.getMethod("c", Boolean.class);
        Method setDebugWebView = SdkConfig.class.getMethod("f", Boolean.class);
        Method setAutoStartOnReboot = SdkConfig.class.getMethod("d", Boolean.class);
        Method setEncryptPayloads = SdkConfig.class.getMethod("e", Boolean.class);
        Method setPromptForLocationPermission = SdkConfig.class.getMethod("a", Boolean.class);
        Method setEnableGeofenceRanging = SdkConfig.class.getMethod("g", Boolean.class);
        Method setTransmitWifiOnlyEventsDuringAreaScan = SdkConfig.class.getMethod("h", Boolean.class);
        Method setDormantState = SdkConfig.class.getMethod("i", Boolean.class);
        Method setTrackingTrackApplicationStart = SdkConfig.class.getMethod("j", Boolean.class);

        Method setApiKey = SdkConfig.class.getMethod("a", String.class);
        Method setApiSecret = SdkConfig.class.getMethod("b", String.class);
        Method setApplicationId = SdkConfig.class.getMethod("d", String.class);
        Method setHttpsServer = SdkConfig.class.getMethod("l", String.class);
        Method setApiServer = SdkConfig.class.getMethod("n", String.class);
        Method setAuthScope = SdkConfig.class.getMethod("i", String.class);
        Method setNfcDomain = SdkConfig.class.getMethod("k", String.class);
        Method setWebactionBaseUrl = SdkConfig.class.getMethod("m", String.class);
        Method setProximityUri = SdkConfig.class.getMethod("j", String.class);
        Method setNotificationHandlerService = SdkConfig.class.getMethod("g", String.class);
        Method setCustomActionActivity = SdkConfig.class.getMethod("f", String.class);
        Method setLocationPermissionActivity = SdkConfig.class.getMethod("h", String.class);
        Method setPayloadPassphrase = SdkConfig.class.getMethod("c", String.class);
        Method setFusedLocationPriorityString = SdkConfig.class.getMethod("o", String.class);
        Method setFusedNonRangingLocationPriorityString = SdkConfig.class.getMethod("p", String.class);
        Method setPackageName = SdkConfig.class.getMethod("q", String.class);
        Method setProximityNotificationIconName = SdkConfig.class.getMethod("r", String.class);

        // Values for every key bound in this group pass through Long.parseLong before invoke, so
        // they must be whole numbers written in plain decimal text.
        Method setWifiUpdateTime = SdkConfig.class.getMethod("b", Long.class);
        Method setWifiEnterMinRssi = SdkConfig.class.getMethod("c", Long.class);
        Method setWifiExitMinRssi = SdkConfig.class.getMethod("d", Long.class);
        Method setWifiMaxRssi = SdkConfig.class.getMethod("e", Long.class);
        Method setWifiTtl = SdkConfig.class.getMethod("m", Long.class);
        Method setGeofenceUpdateTime = SdkConfig.class.getMethod("h", Long.class);
        Method setGeofenceRetryTime = SdkConfig.class.getMethod("t", Long.class);
        Method setBeaconScanInterval = SdkConfig.class.getMethod("i", Long.class);
        Method setBeaconScanDuration = SdkConfig.class.getMethod("j", Long.class);
        Method setBeaconRemoveCount = SdkConfig.class.getMethod("k", Long.class);
        Method setBeaconTtl = SdkConfig.class.getMethod("l", Long.class);
        Method setFenceTtl = SdkConfig.class.getMethod("u", Long.class);
        Method setTagTtl = SdkConfig.class.getMethod("n", Long.class);
        Method setMaxGeofenceCount = SdkConfig.class.getMethod("r", Long.class);
        Method setAppDataUpdateMinutes = SdkConfig.class.getMethod("f", Long.class);
        Method setAppDataRetryMinutes = SdkConfig.class.getMethod("g", Long.class);
        Method setGeofenceExitTime = SdkConfig.class.getMethod("s", Long.class);
        Method setMonitorRegionTime = SdkConfig.class.getMethod("o", Long.class);
        Method setTrackingUpdateSeconds = SdkConfig.class.getMethod("p", Long.class);
        Method setTrackingUpdateBurstTime = SdkConfig.class.getMethod("q", Long.class);
        Method setLocationPermissionRequestInterval = SdkConfig.class.getMethod("a", Long.class);
        Method setMaxBeaconAreaScanCount = SdkConfig.class.getMethod("v", Long.class);
        Method setMaxWifiAreaScanCount = SdkConfig.class.getMethod("w", Long.class);
        Method setAreaScanBatteryThreshold = SdkConfig.class.getMethod("x", Long.class);
        Method setRangeInEnterThreshold = SdkConfig.class.getMethod("y", Long.class);
        Method setRangeInsideExitThreshold = SdkConfig.class.getMethod("z", Long.class);
        Method setRangeMaxAge = SdkConfig.class.getMethod("A", Long.class);
        Method setFusedLocationIntervalMs = SdkConfig.class.getMethod("B", Long.class);
        Method setFusedLocationFastestIntervalMs = SdkConfig.class.getMethod("C", Long.class);
        Method setFusedNonRangingLocationIntervalMs = SdkConfig.class.getMethod("D", Long.class);
        Method setFusedNonRangingLocationFastestIntervalMs = SdkConfig.class.getMethod("E", Long.class);
        Method setDebugLevel = SdkConfig.class.getMethod("F", Long.class);
        Method setDormancyPeriodMinutes = SdkConfig.class.getMethod("G", Long.class);
        Method setDormancyPeriodRetryMinutes = SdkConfig.class.getMethod("H", Long.class);


        // Values for the four keys bound in this group go through Double.parseDouble, so
        // fractional and exponent forms are accepted here.
        Method setRangeHysteresisFactor = SdkConfig.class.getMethod("a", Double.class);
        Method setRangeAccuracyFactor = SdkConfig.class.getMethod("b", Double.class);
        Method setMaximumRangingRadius = SdkConfig.class.getMethod("c", Double.class);
        Method setMinimumRangingRadius = SdkConfig.class.getMethod("d", Double.class);

        // The only lookup made on BleScanControl instead of SdkConfig; it gets its own target
        // object when registered below.
        Method setEnableBeaconScanFiltering = BleScanControl.class.getMethod("a", Boolean.class);

        // Each key must be spelled exactly like the field name read by loadConfigurationMap,
        // because that name becomes the map key applyConfiguration looks up. A different spelling
        // here would never be applied. The value type stored beside each setter must agree with
        // the setter's parameter, since applyParsedSetting converts by this type before calling
        // invoke.
        settings.put("DEBUG_LOG", new ConfigSetting(configuration, setDebugLog, Boolean.class));
        settings.put("DEBUG_WAIT", new ConfigSetting(configuration, setDebugWait, Boolean.class));
        settings.put("DEBUG_WEB_VIEW", new ConfigSetting(configuration, setDebugWebView, Boolean.class));
        settings.put("SERVICE_AUTO_START", new ConfigSetting(configuration, setAutoStartOnReboot, Boolean.class));
        settings.put("PAYLOAD_ENCRYPTED", new ConfigSetting(configuration, setEncryptPayloads, Boolean.class));
        settings.put("PROMPT_FOR_LOCATION_PERMISSION", new ConfigSetting(configuration, setPromptForLocationPermission, Boolean.class));
        settings.put("ENABLE_GEOFENCE_RANGING", new ConfigSetting(configuration, setEnableGeofenceRanging, Boolean.class));
        settings.put("AREA_SCAN_TRANSMISSION_WIFI_ONLY", new ConfigSetting(configuration, setTransmitWifiOnlyEventsDuringAreaScan, Boolean.class));
        settings.put("DORMANT", new ConfigSetting(configuration, setDormantState, Boolean.class));
        settings.put("TRACKING_TRACK_APP_START", new ConfigSetting(configuration, setTrackingTrackApplicationStart, Boolean.class));

        settings.put("NOTIFICATION_HANDLER_SERVICE", new ConfigSetting(configuration, setNotificationHandlerService, String.class));
        settings.put("CUSTOM_ACTION_ACTIVITY", new ConfigSetting(configuration, setCustomActionActivity, String.class));
        settings.put("LOCATION_PERMISSION_ACTIVITY", new ConfigSetting(configuration, setLocationPermissionActivity, String.class));
        settings.put("PAYLOAD_PASSPHRASE", new ConfigSetting(configuration, setPayloadPassphrase, String.class));
        settings.put("API_KEY", new ConfigSetting(configuration, setApiKey, String.class));
        settings.put("API_SECRET", new ConfigSetting(configuration, setApiSecret, String.class));
        settings.put("APPLICATION_ID", new ConfigSetting(configuration, setApplicationId, String.class));
        settings.put("HTTPS_SERVER", new ConfigSetting(configuration, setHttpsServer, String.class));
        settings.put("API_SERVER", new ConfigSetting(configuration, setApiServer, String.class));
        settings.put("AUTH_SCOPE", new ConfigSetting(configuration, setAuthScope, String.class));
        settings.put("NFC_DOMAIN", new ConfigSetting(configuration, setNfcDomain, String.class));
        settings.put("WEBACTION_BASE_URL", new ConfigSetting(configuration, setWebactionBaseUrl, String.class));
        settings.put("PROXIMITY_URI", new ConfigSetting(configuration, setProximityUri, String.class));
        settings.put("FUSED_LOCATION_PRIORITY_STRING", new ConfigSetting(configuration, setFusedLocationPriorityString, String.class));
        settings.put("FUSED_NON_RANGING_LOCATION_PRIORITY_STRING", new ConfigSetting(configuration, setFusedNonRangingLocationPriorityString, String.class));
        settings.put("PACKAGE_NAME", new ConfigSetting(configuration, setPackageName, String.class));
        settings.put("PROXIMITY_NOTIFICATION_ICON_NAME", new ConfigSetting(configuration, setProximityNotificationIconName, String.class));


        settings.put("GEOFENCE_RETRY_TIME", new ConfigSetting(configuration, setGeofenceRetryTime, Long.class));
        settings.put("BEACON_SCAN_INTERVAL", new ConfigSetting(configuration, setBeaconScanInterval, Long.class));
        settings.put("BEACON_SCAN_DURATION", new ConfigSetting(configuration, setBeaconScanDuration, Long.class));
        settings.put("BEACON_REMOVE_COUNT", new ConfigSetting(configuration, setBeaconRemoveCount, Long.class));
        settings.put("MAX_GEOFENCE_COUNT", new ConfigSetting(configuration, setMaxGeofenceCount, Long.class));
        settings.put("APPLICATION_DATA_UPDATE_MINUTES", new ConfigSetting(configuration, setAppDataUpdateMinutes, Long.class));
        settings.put("APPLICATION_DATA_RETRY_MINUTES", new ConfigSetting(configuration, setAppDataRetryMinutes, Long.class));
        settings.put("GEOFENCE_EXIT_TIME", new ConfigSetting(configuration, setGeofenceExitTime, Long.class));

        settings.put("WIFI_UPDATE_TIME", new ConfigSetting(configuration, setWifiUpdateTime, Long.class));
        settings.put("WIFI_ENTER_MIN_RSSI", new ConfigSetting(configuration, setWifiEnterMinRssi, Long.class));
        settings.put("WIFI_EXIT_MIN_RSSI", new ConfigSetting(configuration, setWifiExitMinRssi, Long.class));
        settings.put("WIFI_MAX_RSSI", new ConfigSetting(configuration, setWifiMaxRssi, Long.class));
        settings.put("WIFI_TTL", new ConfigSetting(configuration, setWifiTtl, Long.class));
        settings.put("GEOFENCE_UPDATE_TIME", new ConfigSetting(configuration, setGeofenceUpdateTime, Long.class));
        settings.put("BEACON_TTL", new ConfigSetting(configuration, setBeaconTtl, Long.class));
        settings.put("FENCE_TTL", new ConfigSetting(configuration, setFenceTtl, Long.class));
        settings.put("TAG_TTL", new ConfigSetting(configuration, setTagTtl, Long.class));
        settings.put("MONITOR_REGION_TIME", new ConfigSetting(configuration, setMonitorRegionTime, Long.class));
        settings.put("TRACKING_UPDATE_SECONDS", new ConfigSetting(configuration, setTrackingUpdateSeconds, Long.class));
        settings.put("TRACKING_UPDATE_BURST_TIME", new ConfigSetting(configuration, setTrackingUpdateBurstTime, Long.class));
        settings.put("LOCATION_PERMISSION_REQUEST_INTERVAL", new ConfigSetting(configuration, setLocationPermissionRequestInterval, Long.class));
        settings.put("MAX_BEACON_AREA_SCAN_COUNT", new ConfigSetting(configuration, setMaxBeaconAreaScanCount, Long.class));
        settings.put("MAX_WIFI_AREA_SCAN_COUNT", new ConfigSetting(configuration, setMaxWifiAreaScanCount, Long.class));
        settings.put("AREA_SCAN_BATTERY_THRESHOLD", new ConfigSetting(configuration, setAreaScanBatteryThreshold, Long.class));
        settings.put("RANGE_IN_ENTER_THRESHOLD", new ConfigSetting(configuration, setRangeInEnterThreshold, Long.class));
        settings.put("RANGE_INSIDE_EXIT_THRESHOLD", new ConfigSetting(configuration, setRangeInsideExitThreshold, Long.class));
        settings.put("RANGE_MAX_AGE", new ConfigSetting(configuration, setRangeMaxAge, Long.class));
        settings.put("FUSED_LOCATION_INTERVAL_MS", new ConfigSetting(configuration, setFusedLocationIntervalMs, Long.class));
        settings.put("FUSED_LOCATION_FASTEST_INTERVAL_MS", new ConfigSetting(configuration, setFusedLocationFastestIntervalMs, Long.class));
        settings.put("FUSED_NON_RANGING_LOCATION_INTERVAL_MS", new ConfigSetting(configuration, setFusedNonRangingLocationIntervalMs, Long.class));
        settings.put("FUSED_NON_RANGING_LOCATION_FASTEST_INTERVAL_MS", new ConfigSetting(configuration, setFusedNonRangingLocationFastestIntervalMs, Long.class));
        settings.put("DEBUG_LEVEL", new ConfigSetting(configuration, setDebugLevel, Long.class));
        settings.put("DORMANCY_PERIOD_MINUTES", new ConfigSetting(configuration, setDormancyPeriodMinutes, Long.class));
        settings.put("DORMANCY_PERIOD_RETRY_MINUTES", new ConfigSetting(configuration, setDormancyPeriodRetryMinutes, Long.class));


        settings.put("RANGE_HYSTERESIS_FACTOR", new ConfigSetting(configuration, setRangeHysteresisFactor, Double.class));
        settings.put("RANGE_ACCURACY_FACTOR", new ConfigSetting(configuration, setRangeAccuracyFactor, Double.class));
        settings.put("MAXIMUM_RANGING_RADIUS", new ConfigSetting(configuration, setMaximumRangingRadius, Double.class));
        settings.put("MINIMUM_RANGING_RADIUS", new ConfigSetting(configuration, setMinimumRangingRadius, Double.class));

        // The target comes from BleScanControl.getInstance() at registration time, so that
        // instance must be obtainable when ProximityManager is first built.
        settings.put("ENABLE_BEACON_SCAN_FILTERING", new ConfigSetting(BleScanControl.getInstance(), setEnableBeaconScanFiltering, Boolean.class));
    }

    /**
     * Copies the public static String field fieldName into data unchanged. A null field is stored
     * as a null map value, which HashMap allows.
     */
    private void readStringField(HashMap<String, String> data, Class<?> dataClass, String fieldName) {
        Field field;
        try {
            field = dataClass.getField(fieldName);
            // A field declared with any type other than String makes this cast throw
            // ClassCastException, which is not caught here.
            String value = (String) field.get(dataClass);
            data.put(fieldName, value);
            // Masking happens after the full value is already in data, so only the log text is
            // shortened; for example, "k1234" would be logged as "...234".
            if (SdkConfig.debugLog) {
                // only the last characters of credentials are shown
                if (fieldName.equalsIgnoreCase("API_KEY") || fieldName.equalsIgnoreCase("API_SECRET"))
                    if (value != null && value.length() > 3)
                        value = "..." + value.substring(value.length() - 3);
                    else
                        value = "short code.";
                new StringBuilder("ConfigurationHandler: get ProximityConfiguration Class value ").append(fieldName).append(" to ").append(value);
            }
        } catch (NoSuchFieldException ex) {
            // field not defined; skip it
        } catch (IllegalAccessException ex) {
            // field not readable; leave it unset
        }
    }

    /**
     * Copies the public static long field fieldName into data as decimal text; 300 becomes "300",
     * which Long.parseLong reads back exactly. The field must be declared long or Long, because an
     * int field comes back as Integer and the cast fails.
     */
    private void readLongField(HashMap<String, String> data, Class<?> dataClass, String fieldName) {
        Field field;
        try {
            field = dataClass.getField(fieldName);
            Long value = (Long) field.get(dataClass);
            // String.valueOf on a null Long gives the text "null", which Long.parseLong later
            // rejects, so that key then sets nothing.
            data.put(fieldName, String.valueOf(value));
            if (SdkConfig.debugLog)
                new StringBuilder("ConfigurationHandler: get ProximityConfiguration Class value ").append(fieldName).append(" to ").append(value);
        } catch (NoSuchFieldException ex) {
            // field not defined; skip it
        } catch (IllegalAccessException ex) {
            // field not readable; leave it unset
        }
    }

    /**
     * Copies a public static double field as text; 0.5 becomes "0.5", and because Double.toString
     * prints enough digits to round-trip, parseDouble restores the same value. A float field would
     * come back as Float and fail the cast.
     */
    private void readDoubleField(HashMap<String, String> data, Class<?> dataClass, String fieldName) {
        Field field;
        try {
            field = dataClass.getField(fieldName);
            Double value = (Double) field.get(dataClass);
            data.put(fieldName, String.valueOf(value));
            if (SdkConfig.debugLog)
                new StringBuilder("ConfigurationHandler: get ProximityConfiguration Class value ").append(fieldName).append(" to ").append(value);
        } catch (NoSuchFieldException ex) {
            // field not defined; skip it
        } catch (IllegalAccessException ex) {
            // field not readable; leave it unset
        }
    }

    /**
     * Builds a key-to-text map from the public static fields of the class named className, reading
     * each known key with the reader for its type. Keys the class lacks are simply absent, so the
     * result may be empty. It is null only when the class cannot be loaded, and callers must check
     * for that before handing it to applyConfiguration, whose putAll does not accept null.
     */
    public HashMap<String, String> loadConfigurationMap(String className) {
        HashMap<String, String> map = new HashMap<String, String>();
        Class<?> dataClass;
        try {
            dataClass = loadClass(className);
            // Each reader swallows its own lookup failures, so one missing field does not stop the
            // reads that follow; read order has no effect because the results go into a HashMap.
            readBooleanField(map, dataClass, "DEBUG_LOG");
            readBooleanField(map, dataClass, "DEBUG_WAIT");
            readBooleanField(map, dataClass, "DEBUG_WEB_VIEW");
            readBooleanField(map, dataClass, "SERVICE_AUTO_START");
            readBooleanField(map, dataClass, "PAYLOAD_ENCRYPTED");
            // Read together with the other booleans even though its setter lives on
            // BleScanControl, since applyConfiguration sends every key through the same registry.
            readBooleanField(map, dataClass, "ENABLE_BEACON_SCAN_FILTERING");
            readBooleanField(map, dataClass, "PROMPT_FOR_LOCATION_PERMISSION");
            readBooleanField(map, dataClass, "ENABLE_GEOFENCE_RANGING");
            readBooleanField(map, dataClass, "AREA_SCAN_TRANSMISSION_WIFI_ONLY");
            readBooleanField(map, dataClass, "DORMANT");
            readBooleanField(map, dataClass, "TRACKING_TRACK_APP_START");
            readStringField(map, dataClass, "NOTIFICATION_HANDLER_SERVICE");
            readStringField(map, dataClass, "CUSTOM_ACTION_ACTIVITY");
            readStringField(map, dataClass, "LOCATION_PERMISSION_ACTIVITY");
            readStringField(map, dataClass, "PAYLOAD_PASSPHRASE");
            readStringField(map, dataClass, "FUSED_LOCATION_PRIORITY_STRING");
            readStringField(map, dataClass, "FUSED_NON_RANGING_LOCATION_PRIORITY_STRING");
            readStringField(map, dataClass, "PACKAGE_NAME");
            readStringField(map, dataClass, "API_KEY");
            readStringField(map, dataClass, "API_SECRET");
            readStringField(map, dataClass, "APPLICATION_ID");
            readStringField(map, dataClass, "HTTPS_SERVER");
            readStringField(map, dataClass, "API_SERVER");
            readStringField(map, dataClass, "AUTH_SCOPE");
            readStringField(map, dataClass, "NFC_DOMAIN");
            readStringField(map, dataClass, "WEBACTION_BASE_URL");
            readStringField(map, dataClass, "PROXIMITY_URI");
            readStringField(map, dataClass, "PROXIMITY_NOTIFICATION_ICON_NAME");

            readLongField(map, dataClass, "GEOFENCE_RETRY_TIME");
            readLongField(map, dataClass, "BEACON_SCAN_INTERVAL");
            readLongField(map, dataClass, "BEACON_SCAN_DURATION");
            readLongField(map, dataClass, "BEACON_REMOVE_COUNT");
            readLongField(map, dataClass, "MAX_GEOFENCE_COUNT");
            readLongField(map, dataClass, "APPLICATION_DATA_UPDATE_MINUTES");
            readLongField(map, dataClass, "APPLICATION_DATA_RETRY_MINUTES");
            readLongField(map, dataClass, "GEOFENCE_EXIT_TIME");
            readLongField(map, dataClass, "MONITOR_REGION_TIME");
            readLongField(map, dataClass, "TRACKING_UPDATE_SECONDS");
            readLongField(map, dataClass, "TRACKING_UPDATE_BURST_TIME");
            readLongField(map, dataClass, "LOCATION_PERMISSION_REQUEST_INTERVAL");
            readLongField(map, dataClass, "MAX_BEACON_AREA_SCAN_COUNT");
            readLongField(map, dataClass, "MAX_WIFI_AREA_SCAN_COUNT");
            readLongField(map, dataClass, "AREA_SCAN_BATTERY_THRESHOLD");
            readLongField(map, dataClass, "WIFI_ENTER_MIN_RSSI");
            readLongField(map, dataClass, "WIFI_EXIT_MIN_RSSI");
            readLongField(map, dataClass, "WIFI_MAX_RSSI");
            readLongField(map, dataClass, "RANGE_IN_ENTER_THRESHOLD");
            readLongField(map, dataClass, "RANGE_INSIDE_EXIT_THRESHOLD");
            readLongField(map, dataClass, "RANGE_MAX_AGE");
            readLongField(map, dataClass, "FUSED_LOCATION_INTERVAL_MS");
            readLongField(map, dataClass, "FUSED_LOCATION_FASTEST_INTERVAL_MS");
            readLongField(map, dataClass, "FUSED_NON_RANGING_LOCATION_INTERVAL_MS");
            readLongField(map, dataClass, "FUSED_NON_RANGING_LOCATION_FASTEST_INTERVAL_MS");
            readLongField(map, dataClass, "DEBUG_LEVEL");
            readLongField(map, dataClass, "DORMANCY_PERIOD_MINUTES");
            readLongField(map, dataClass, "DORMANCY_PERIOD_RETRY_MINUTES");

            readLongField(map, dataClass, "WIFI_UPDATE_TIME");
            readLongField(map, dataClass, "WIFI_TTL");
            readLongField(map, dataClass, "GEOFENCE_UPDATE_TIME");
            readLongField(map, dataClass, "BEACON_TTL");
            readLongField(map, dataClass, "FENCE_TTL");
            readLongField(map, dataClass, "TAG_TTL");

            readDoubleField(map, dataClass, "RANGE_HYSTERESIS_FACTOR");
            readDoubleField(map, dataClass, "RANGE_ACCURACY_FACTOR");
            readDoubleField(map, dataClass, "MAXIMUM_RANGING_RADIUS");
            readDoubleField(map, dataClass, "MINIMUM_RANGING_RADIUS");
        } catch (ClassNotFoundException ex) {
            map = null;
        }

        return map;
    }

    /**
     * Copies every raw entry into SdkConfig.settings, then converts and applies each one through
     * applyParsedSetting. Entries whose key is not registered stay in SdkConfig.settings but set
     * nothing. DEBUG_LOG and DEBUG_LEVEL are applied twice, first up front and again in the loop,
     * with the same value both times.
     */
    protected void applyConfiguration(HashMap<String, String> map) {
        SdkConfig.settings.putAll(map);
        // logging settings first, so the remaining settings are reported accordingly
        if (map.get("DEBUG_LOG") != null)
            applyParsedSetting("DEBUG_LOG", map.get("DEBUG_LOG"));
        if (map.get("DEBUG_LEVEL") != null)
            applyParsedSetting("DEBUG_LEVEL", map.get("DEBUG_LEVEL"));

        // HashMap iteration order is unspecified, so apart from the two logging keys above, no
        // setting can count on another having been applied before it.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            applyParsedSetting(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns true as soon as one record names any of the six fused-location keys and applies
     * here: its app_id is missing or equals SdkConfig.applicationId, and its platform is missing
     * or is "android" in any letter case. For example, {key=FUSED_LOCATION_INTERVAL_MS,
     * platform=Android} returns true, but the same key with platform=ios or another app_id is
     * skipped. An empty list returns false.
     */
    protected boolean containsFusedLocationKey(ArrayList<HashMap<String, String>> configData) {
        // The lookup set is rebuilt on every call as an anonymous HashSet subclass filled in its
        // initializer block.
        final Set<String> set = new HashSet<String>() {{
            add("FUSED_LOCATION_INTERVAL_MS");
            add("FUSED_LOCATION_FASTEST_INTERVAL_MS");
            add("FUSED_LOCATION_PRIORITY_STRING");
            add("FUSED_NON_RANGING_LOCATION_INTERVAL_MS");
            add("FUSED_NON_RANGING_LOCATION_FASTEST_INTERVAL_MS");
            add("FUSED_NON_RANGING_LOCATION_PRIORITY_STRING");
        }};

        // entries for another application or platform are ignored
        for (HashMap<String, String> parameterSet : configData) {
            String appId = parameterSet.get("app_id");
            // When SdkConfig.applicationId is null, equals never matches, so only records without
            // an app_id are considered.
            if (appId == null || appId.equals(SdkConfig.applicationId)) {
                String platform = parameterSet.get("platform");
                // Lowercasing with Locale.US keeps "ANDROID" matching even under locales with
                // special case rules, such as Turkish with its dotless i.
                if (platform == null || platform.toLowerCase(Locale.US).equals("android")) {
                    String key = parameterSet.get("key");
                    // A record with no "key" entry yields null, which the set never contains, so
                    // it is passed over.
                    if (set.contains(key)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Uses the same record filtering as containsFusedLocationKey but matches the three dormancy
     * keys. For example, a record with key=DORMANCY_PERIOD_MINUTES, an app_id equal to
     * SdkConfig.applicationId and no platform returns true, and an empty list returns false.
     */
    public boolean containsDormancyKey(ArrayList<HashMap<String, String>> configData) {
        final Set<String> set = new HashSet<String>() {{
            add("DORMANT");
            add("DORMANCY_PERIOD_MINUTES");
            add("DORMANCY_PERIOD_RETRY_MINUTES");
        }};

        // entries for another application or platform are ignored
        for (HashMap<String, String> parameterSet : configData) {
            String appId = parameterSet.get("app_id");
            if (appId == null || appId.equals(SdkConfig.applicationId)) {
                String platform = parameterSet.get("platform");
                if (platform == null || platform.toLowerCase(Locale.US).equals("android")) {
                    String key = parameterSet.get("key");
                    if (set.contains(key)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Binds one configuration key to three things: the object a setter is invoked on, the
     * reflective setter itself, and the declared value type that picks the parsing branch in
     * applyParsedSetting. Its fields are assigned only in the constructor. As a non-static inner
     * class, each instance also keeps a reference to the enclosing ProximityManager.
     */
    private class ConfigSetting {
        private Object target;
        private Method setter;
        /**
         * Only its simple name is consulted, so it must be exactly Boolean, String, Long or Double
         * for a value to be applied.
         */
        private Class valueType;

        public ConfigSetting(Object target, Method setter, Class valueType) {
            this.target = target;
            this.setter = setter;
            this.valueType = valueType;
        }

        public Object getTarget() {
            return target;
        }

        public Method getSetter() {
            return setter;
        }

        public Class getValueType() {
            return valueType;
        }
    }
}
