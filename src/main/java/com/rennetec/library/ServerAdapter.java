/*
 * Talks to the proximity server over HTTPS, turns its JSON replies into SDK model objects, and
 * builds tracking records. The fetch methods and the discover methods each fill a parameter map,
 * open a connection through openGet, openPost or openPlainGet, and read the reply with
 * parseResponse. Discover replies pass through parseEvents and its helpers, which build Event
 * objects for the object that was passed in. The track methods do no network I/O:
 * baseTrackingRecord builds a shared JSON skeleton and sendRecord queues it, while
 * postTrackingRecords uploads a JSON array of records. A persisted acknowledgement flag, loaded by
 * the constructor and set by a 2xx reply from every request except fetchAction, decides whether a
 * 401 on the tracking upload counts as a failure.
 */
package com.rennetec.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one Context and the install id read at construction, and reuses them for
 * every request, log call, singleton lookup and broadcast. Failures inside the request and track
 * methods are mostly caught and broadcast as local intents rather than thrown.
 */
public class ServerAdapter {

    /**
     * Used for locale lookup, logging, the list and cache singletons, persistence through
     * ObjectPersister, and LocalBroadcastManager; it is never replaced after the constructor sets
     * it.
     */
    private Context context;

    /**
     * Read once from InstallId in the constructor. It is sent as "deviceid" by some endpoints and
     * as "device_id" by others, so each request names the key it expects.
     */
    private String deviceId;
    /**
     * The SdkConfig singleton captured at construction; in this class it only supplies the record
     * limit sent by getFences.
     */
    protected SdkConfig proximitySdk;

    /**
     * In-memory copy of the persisted "swsack" value. The constructor loads it, setSackEnabled
     * updates and persists it, and postTrackingRecords reads it to decide how a 401 is treated.
     */
    private boolean ackEnabled = false; // default

    /**
     * Returns null when the request throws, when the HTTP code is outside 200 to 299, or when the
     * body has no "geofences" key; an empty "geofences" array yields an empty list rather than
     * null.
     */
    public ArrayList<Fence> getFences() {
        ArrayList<Fence> fences = null;
        HttpsURLConnection urlConnection = null;
        try {
            String appVersion = SdkConfig.getInstance().getAppVersionName(context);

            // A missing location fix is sent as latitude and longitude "0", so the request still
            // goes out without a position.
            Location currentLocation = getLocation();
            String currentLatitude = "0";
            String currentLongitude = "0";
            if (currentLocation != null) {
                currentLatitude = Double.valueOf(currentLocation.getLatitude()).toString();
                currentLongitude = Double.valueOf(currentLocation.getLongitude()).toString();
            }

            // Every value is a string because encodeParams URL-encodes the map entries as text.
            HashMap<String, String> paramList = new HashMap<>();
            paramList.put("lat", currentLatitude);
            paramList.put("lng", currentLongitude);
            // Locale.US keeps the digits in ASCII whatever the device locale is, so the server
            // always receives a plain decimal number.
            paramList.put("number", String.format(Locale.US, "%d", proximitySdk.getMaxRecords()));
            paramList.put("max_meters", "10000");
            paramList.put("deviceid", deviceId);
            paramList.put("version", appVersion);
            paramList.put("platform", "android");
            paramList.put("appid", SdkConfig.appKey);
            paramList.put("package_name", SdkConfig.packageName);

            // encodeParams consumes paramList, and its output becomes the query string; parameter
            // order follows HashMap iteration, so the order of pairs in the URL is not fixed.
            String paramString = encodeParams(paramList);
            ServerRequest request = createRequest(SdkConfig.baseUrl+"server/manager/index.php?route=api/v2/geofences&" + paramString);
            urlConnection = openGet(request);
            int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                // The acknowledgement flag is set before the body is parsed, so a 2xx reply with
                // an unreadable body still leaves the flag on.
                setSackEnabled(true);
                JSONObject jsonObject = parseResponse(urlConnection.getInputStream());
                if (jsonObject.has("geofences")) {
                    fences = new ArrayList<>();
                    // The value is converted to text and parsed again, so it is accepted whether
                    // the server sends a JSON array or a string holding array text.
                    JSONArray jsonArray = new JSONArray(jsonObject.get("geofences").toString());
                    int max = jsonArray.length();
                    JSONObject jsonObj;
                    for (int idx = 0; idx < max; idx++) {
                        jsonObj = jsonArray.getJSONObject(idx);
                        // Each field falls back to a default when its key is absent: id -1, radius
                        // 50, name "No Name", coordinates 0.0 and the integer flags 0.
                        int fenceId = -1;
                        if (jsonObj.has("id"))
                            fenceId = jsonObj.getInt("id");
                        int radius = 50;
                        if (jsonObj.has("radius"))
                            radius = jsonObj.getInt("radius");
                        String name = "No Name";
                        if (jsonObj.has("name"))
                            name = jsonObj.getString("name");
                        double latitude = 0.0;
                        if (jsonObj.has("latitude"))
                            latitude = jsonObj.getDouble("latitude");
                        double longitude = 0.0;
                        if (jsonObj.has("longitude"))
                            longitude = jsonObj.getDouble("longitude");
                        int dwellTime = 0;
                        if (jsonObj.has("dwell"))
                            dwellTime = jsonObj.getInt("dwell");
                        int enableBleScan = 0;
                        if (jsonObj.has("blescan"))
                            enableBleScan = jsonObj.getInt("blescan");
                        int flag = 0;
                        if (jsonObj.has("ble_filter_type"))
                            flag = jsonObj.getInt("ble_filter_type");
                        int refreshOnExit = 0;
                        if (jsonObj.has("refresh_on_exit"))
                            refreshOnExit = jsonObj.getInt("refresh_on_exit");
                        int exitStrategy = 0;
                        if (jsonObj.has("exit_strategy"))
                            exitStrategy = jsonObj.getInt("exit_strategy");
                        String geometry = null;
                        if (jsonObj.has("geometry"))
                            geometry = jsonObj.getString("geometry");
                        // A dwell of 0, whether missing or sent as zero, becomes 180; a negative
                        // dwell from the server is kept as it is.
                        if (dwellTime == 0)
                            dwellTime = 180;
                        // The integer flags become booleans by the > 0 test, so 2 gives true while
                        // 0 or -1 give false; the seventh argument is passed as the literal 0.
                        Fence fence = new Fence(fenceId, name, latitude, longitude, radius, dwellTime, 0, enableBleScan > 0, refreshOnExit > 0);
                        fence.setFlag(flag);
                        // geometry stays null when the server omits it, and the Fence receives
                        // that null together with the context.
                        fence.setGeometry(context, geometry);
                        fence.setExitStrategy(exitStrategy);
                        fences.add(fence);
                    }
                }
            }
        } catch (Exception err) {
            // Any exception discards the partly built list, so a caller receives either every
            // parsed fence or null and never a partial result.
            fences = null;
            broadcastError(err);
        } finally {
            // The connection is disconnected on every path, including early parse failures, so no
            // socket outlives the call.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return fences;
    }

    /**
     * Fills in and returns the same WifiNetwork that was passed in and never returns null. The
     * fields are updated only for a 2xx reply whose status is 200, and reported is cleared on
     * every path.
     */
    public WifiNetwork discoverWifiNetwork(WifiNetwork wifi) {
        HttpsURLConnection urlConnection = null;
        try {
            ServerRequest httpRequest;
            // The request is built before the body so its URL can be logged by createRequest; the
            // parameters travel in the POST body, not in the query string.
            httpRequest = createRequest(SdkConfig.baseUrl+"server/manager/index.php?route=api/v2/wifinetwork_discovery");
            Location currentLocation = getLocation();
            HashMap<String, String> paramList = new HashMap<>();

            // Position fields are sent only when a fix exists, and bearing, velocity and altitude
            // only when the Location reports having them, so the server must accept any of these
            // keys being absent.
            if (currentLocation != null) {
                paramList.put("longitude", Double.valueOf(currentLocation.getLongitude()).toString());
                paramList.put("latitude", Double.valueOf(currentLocation.getLatitude()).toString());
                paramList.put("accuracy", Float.valueOf(currentLocation.getAccuracy()).toString());

                if (currentLocation.hasBearing())
                    paramList.put("bearing", Float.valueOf(currentLocation.getBearing()).toString());

                if (currentLocation.hasSpeed())
                    paramList.put("velocity", Float.valueOf(currentLocation.getSpeed()).toString());

                if (currentLocation.hasAltitude())
                    paramList.put("altitude", Double.valueOf(currentLocation.getAltitude()).toString());
            }

            String locale = ProximityService.getLocale(context);

            paramList.put("id", String.valueOf(wifi.getId()));
            paramList.put("locale", locale);
            paramList.put("app_id", SdkConfig.appKey);
            paramList.put("package_name", SdkConfig.packageName);

            // The body must be written before getResponseCode, because reading the response
            // commits the request and later writes to the output stream would fail.
            urlConnection = openPost(httpRequest);
            writeBody(urlConnection, paramList);

            int responseCode = urlConnection.getResponseCode();

            if (responseCode >= 200 && responseCode < 300) {
                setSackEnabled(true);
                JSONObject jsonObj = parseResponse(urlConnection.getInputStream());
                // lastState is reset to 0 before the status is examined; only an "id" key in the
                // "wifi" object raises it to 1, so statuses other than 200 and a reply without
                // "wifi" leave it at 0.
                wifi.setLastState(0);
                if (jsonObj.has("status")) {
                    int statusCode = jsonObj.getInt("status");
                    switch (statusCode) {
                        case 200: {
                            if (jsonObj.has("wifi")) {
                                JSONObject wifiJsonObj = jsonObj.getJSONObject("wifi");
                                // Keys are handled in the order the JSON object returns them, and
                                // each one is mapped by its key as listed below rather than by the
                                // setter name; for example "access" goes to setPriority and
                                // "security" to setFilteringRadius_m.
                                Iterator<?> keys = wifiJsonObj.keys();
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    switch (key) {
                                        case "id":
                                            wifi.setLastState(1);
                                            break;
                                        case "ssid":
                                            wifi.setSsid(wifiJsonObj.getString("ssid"));
                                            break;
                                        case "priority":
                                            wifi.setRank(wifiJsonObj.getInt("priority"));
                                            break;
                                        case "dwell":
                                            wifi.setDwellTime(wifiJsonObj.getInt("dwell"));
                                            break;
                                        case "validate_bssid":
                                            wifi.setScanEnabled(wifiJsonObj.getInt("validate_bssid") > 0);
                                            break;
                                        case "access":
                                            wifi.setPriority(wifiJsonObj.getInt("access"));
                                            break;
                                        case "security":
                                            wifi.setFilteringRadius_m(wifiJsonObj.getInt("security"));
                                            break;
                                        case "passphrase":
                                            wifi.setBssid(wifiJsonObj.getString("passphrase"));
                                            break;
                                        // Each event array is re-parsed from text and handed to
                                        // parseEvents with the matching EventType; a JSONException
                                        // there ends the whole discovery and is broadcast by the
                                        // catch below.
                                        case "enter_events": {
                                            JSONArray jsonArray = new JSONArray(wifiJsonObj.get("enter_events").toString());
                                            parseEvents(jsonArray, wifi, EventType.ENTER_EVENT);
                                        }
                                        break;
                                        case "dwell_events": {
                                            JSONArray jsonArray = new JSONArray(wifiJsonObj.get("dwell_events").toString());
                                            parseEvents(jsonArray, wifi, EventType.DWELL_EVENT);
                                        }
                                        break;
                                        case "exit_events": {
                                            JSONArray jsonArray = new JSONArray(wifiJsonObj.get("exit_events").toString());
                                            parseEvents(jsonArray, wifi, EventType.EXIT_EVENT);
                                        }
                                        break;
                                        case "connect_events": {
                                            JSONArray jsonArray = new JSONArray(wifiJsonObj.get("connect_events").toString());
                                            parseEvents(jsonArray, wifi, EventType.CONNECT_EVENT);
                                        }
                                        break;
                                        case "disconnect_events": {
                                            JSONArray jsonArray = new JSONArray(wifiJsonObj.get("disconnect_events").toString());
                                            parseEvents(jsonArray, wifi, EventType.DISCONNECT_EVENT);
                                        }
                                        break;
                                        case "ttl_minutes":
                                            wifi.setTTLMinutes(wifiJsonObj.getString("ttl_minutes"));
                                            break;
                                        // Any key not listed above is read as a string and
                                        // appended to the network's properties, so new server
                                        // fields show up there without code changes.
                                        default:
                                            String keyValue = wifiJsonObj.getString(key);
                                            wifi.getProperties().add(new NameValuePair(key, keyValue));
                                            break;
                                    }
                                }
                            } else {
                                wifi.setLastState(0);
                            }
                        }
                        break;
                        // These three statuses and any unlisted status leave lastState at the 0
                        // already set above.
                        case 401:
                        case 400:
                        case 204:
                            wifi.setLastState(0);
                            break;
                    }
                }
            } else {
                // A non-2xx reply is only logged here; nothing is broadcast, and lastState keeps
                // whatever value it had before the call.
                Logger2.error(context, "ProximitySDK", "wifiNetworkDiscovery responseCode = " + String.valueOf(responseCode));
            }
        } catch (Exception err) {
            Logger2.error(context, "ProximitySDK", "wifiNetworkDiscovery error = " + err.getMessage());
            broadcastError(err);
        } finally {
            // Runs on success, failure and exception alike, so every call clears the reported flag
            // on the object it returns.
            wifi.setReported(false);
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return wifi;
    }

    /**
     * Same pattern as discoverWifiNetwork but for a Beacon: it returns the passed object, reset to
     * lastEventId 0 on a 2xx reply and raised to 1 only when the reply's "beacon" object has an
     * "id". A non-2xx reply is neither logged nor broadcast.
     */
    public Beacon discoverBeacon(Beacon beacon) {
        HttpsURLConnection urlConnection = null;
        try {
            ServerRequest httpRequest = createRequest(SdkConfig.baseUrl + "server/manager/index.php?route=api/v2/beacon_discovery");
            Location currentLocation = getLocation();
            HashMap<String, String> paramList = new HashMap<>();
            if (currentLocation != null) {
                paramList.put("longitude", Double.valueOf(currentLocation.getLongitude()).toString());
                paramList.put("latitude", Double.valueOf(currentLocation.getLatitude()).toString());
                paramList.put("accuracy", Float.valueOf(currentLocation.getAccuracy()).toString());

                if (currentLocation.hasBearing())
                    paramList.put("bearing", Float.valueOf(currentLocation.getBearing()).toString());

                if (currentLocation.hasSpeed())
                    paramList.put("velocity", Float.valueOf(currentLocation.getSpeed()).toString());

                if (currentLocation.hasAltitude())
                    paramList.put("altitude", Double.valueOf(currentLocation.getAltitude()).toString());
            }
            String locale = ProximityService.getLocale(context);
            // A null name is replaced by an empty string, so the "name" parameter is always
            // present in the body.
            String beaconName = beacon.getName() != null ? beacon.getName() : "";
            paramList.put("uuid", beacon.getUuid());
            paramList.put("major", String.valueOf(beacon.getMajor()));
            paramList.put("minor", String.valueOf(beacon.getMinor()));
            paramList.put("name", beaconName);
            paramList.put("device_id", deviceId);

            // The creation time is sent as the decimal string of whatever value getCreatedTime
            // returns.
            paramList.put("discovered", String.valueOf(beacon.getCreatedTime()));
            paramList.put("rssi_1m", String.valueOf(beacon.getRssi_1m()));
            paramList.put("locale", locale);
            paramList.put("app_id", SdkConfig.appKey);
            paramList.put("package_name", SdkConfig.packageName);
            urlConnection = openPost(httpRequest);
            writeBody(urlConnection, paramList);

            int responseCode = urlConnection.getResponseCode();

            if (responseCode >= 200 && responseCode < 300) {
                setSackEnabled(true);
                JSONObject jsonObj = parseResponse(urlConnection.getInputStream());
                beacon.setLastEventId(0);
                if (jsonObj.has("status")) {
                    int statusCode = jsonObj.getInt("status");
                    switch (statusCode) {
                        case 200: {
                            if (jsonObj.has("beacon")) {
                                JSONObject beaconJsonObj = jsonObj.getJSONObject("beacon");
                                Iterator<?> keys = beaconJsonObj.keys();

                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    switch (key) {
                                        // The server id is stored on the beacon and marks the
                                        // discovery as recognised by setting lastEventId to 1.
                                        case "id":
                                            beacon.setId(beaconJsonObj.getInt("id"));
                                            beacon.setLastEventId(1);
                                            break;
                                        case "name":
                                            beacon.setServerName(beaconJsonObj.getString("name"));
                                            break;
                                        // Listed only so that the key does not fall through to the
                                        // default branch and become a property.
                                        case "beacon_name":
                                            // do nothing
                                            break;
                                        case "dwell":
                                            beacon.setDwellTime(beaconJsonObj.getInt("dwell"));
                                            break;
                                        // The server value is multiplied by 1000 before it is
                                        // stored, so 5 becomes 5000; zero or a negative value
                                        // leaves the beacon's existing hover time untouched.
                                        case "hover": {
                                            int hoverTime = beaconJsonObj.getInt("hover");
                                            if (hoverTime > 0) {
                                                hoverTime = hoverTime * 1000;
                                                beacon.setHoverTime(hoverTime);
                                            }
                                        }
                                        break;
                                        case "rssi_1m":
                                            beacon.setRssi1m(beaconJsonObj.getInt("rssi_1m"));
                                            break;
                                        case "timezone":
                                            beacon.setTimezone(beaconJsonObj.getString("timezone"));
                                            break;
                                        case "latitude":
                                            beacon.setLatitude(beaconJsonObj.getDouble("latitude"));
                                            break;
                                        case "longitude":
                                            beacon.setLongitude(beaconJsonObj.getDouble("longitude"));
                                            break;
                                        case "uuid":
                                            // The three identity keys are compared with the local
                                            // beacon but a difference changes nothing; the cases
                                            // mainly keep these keys out of the property list.
                                            if (!beaconJsonObj.getString("uuid").equals(beacon.getUuid()) && SdkConfig.debugLogging) {
                                                // mismatches are tolerated
                                            }
                                            break;
                                        case "major":
                                            if (beaconJsonObj.getInt("major") != beacon.getMajor() && SdkConfig.debugLogging) {
                                                // mismatches are tolerated
                                            }
                                            break;
                                        case "minor":
                                            if (beaconJsonObj.getInt("minor") != beacon.getMinor() && SdkConfig.debugLogging) {
                                                // mismatches are tolerated
                                            }
                                            break;
                                        case "enter_events": {
                                            JSONArray jsonArray = new JSONArray(beaconJsonObj.get("enter_events").toString());
                                            parseEvents(jsonArray, beacon, EventType.ENTER_EVENT);
                                        }
                                        break;
                                        case "hover_events": {
                                            JSONArray jsonArray = new JSONArray(beaconJsonObj.get("hover_events").toString());
                                            parseEvents(jsonArray, beacon, EventType.HOVER_EVENT);
                                        }
                                        break;
                                        case "dwell_events": {
                                            JSONArray jsonArray = new JSONArray(beaconJsonObj.get("dwell_events").toString());
                                            parseEvents(jsonArray, beacon, EventType.DWELL_EVENT);
                                        }
                                        break;
                                        case "exit_events": {
                                            JSONArray jsonArray = new JSONArray(beaconJsonObj.get("exit_events").toString());
                                            parseEvents(jsonArray, beacon, EventType.EXIT_EVENT);
                                        }
                                        break;
                                        case "ttl_minutes":
                                            beacon.setTTLMinutes(beaconJsonObj.getString("ttl_minutes"));
                                            break;
                                        // Unlisted keys are stored as string name and value pairs
                                        // on the beacon's properties.
                                        default: {
                                            // handle any property values
                                            String keyValue = beaconJsonObj.getString(key);
                                            beacon.getProperties().add(new NameValuePair(key, keyValue));
                                        }
                                        break;
                                    }
                                }
                            } else {
                                beacon.setLastEventId(0);
                            }
                        }
                        break;
                        case 400:
                        case 401:
                        case 204:
                            beacon.setLastEventId(0);
                            break;
                    }
                }
            }
        } catch (Exception err) {
            broadcastError(err);
        } finally {
            // Runs on every path, so the beacon always comes back with reported cleared, even when
            // the request threw.
            beacon.setReported(false);
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return beacon;
    }

    /**
     * Returns the passed Fence only when the reply is 2xx and its "status" is 200, even if that
     * reply has no "fence" object; every other outcome returns null and is logged, while
     * exceptions are also broadcast.
     */
    public Fence discoverFence(Fence fence) {
        Fence result = null;
        HttpsURLConnection urlConnection = null;
        try {
            ServerRequest httpRequest = createRequest(SdkConfig.baseUrl + "server/manager/index.php?route=api/v2/geofence_discovery");
            Location currentLocation = getLocation();
            HashMap<String, String> paramList = new HashMap<>();

            if (currentLocation != null) {
                paramList.put("longitude", Double.valueOf(currentLocation.getLongitude()).toString());
                paramList.put("latitude", Double.valueOf(currentLocation.getLatitude()).toString());
                paramList.put("accuracy", Float.valueOf(currentLocation.getAccuracy()).toString());

                if (currentLocation.hasBearing())
                    paramList.put("bearing", Float.valueOf(currentLocation.getBearing()).toString());

                if (currentLocation.hasSpeed())
                    paramList.put("velocity", Float.valueOf(currentLocation.getSpeed()).toString());

                if (currentLocation.hasAltitude())
                    paramList.put("altitude", Double.valueOf(currentLocation.getAltitude()).toString());
            }

            String locale = ProximityService.getLocale(context);
            // The fence id is sent as its decimal string; the server's copy of the fence is then
            // read back from the "fence" object of the reply.
            paramList.put("id", String.valueOf(fence.getId()));
            paramList.put("device_id", deviceId);
            paramList.put("locale", locale);
            paramList.put("app_id", SdkConfig.appKey);
            paramList.put("package_name", SdkConfig.packageName);

            urlConnection = openPost(httpRequest);
            writeBody(urlConnection, paramList);

            int responseCode = urlConnection.getResponseCode();

            if (responseCode >= 200 && responseCode < 300) {
                setSackEnabled(true);
                JSONObject jsonObj = parseResponse(urlConnection.getInputStream());
                if (jsonObj.has("status")) {
                    int statusCode = jsonObj.getInt("status");
                    switch (statusCode) {
                        case 200: {
                            if (jsonObj.has("fence")) {
                                JSONObject fenceJsonObj = jsonObj.getJSONObject("fence");

                                Iterator<?> keys = fenceJsonObj.keys();

                                while (keys.hasNext()) {

                                    String key = (String) keys.next();
                                    switch (key) {
                                        // These keys are consumed without effect so they do not
                                        // end up as extra properties; the local fence keeps its
                                        // own id, name, dwell, radius and coordinates.
                                        case "id":
                                            break;
                                        case "enter_events": {
                                            JSONArray jsonArray = new JSONArray(fenceJsonObj.get("enter_events").toString());
                                            parseEvents(jsonArray, fence, EventType.ENTER_EVENT);
                                        }
                                        break;
                                        case "dwell_events": {
                                            JSONArray jsonArray = new JSONArray(fenceJsonObj.get("dwell_events").toString());
                                            parseEvents(jsonArray, fence, EventType.DWELL_EVENT);
                                        }
                                        break;
                                        case "exit_events": {
                                            JSONArray jsonArray = new JSONArray(fenceJsonObj.get("exit_events").toString());
                                            parseEvents(jsonArray, fence, EventType.EXIT_EVENT);
                                        }
                                        break;
                                        case "name":
                                            break;
                                        case "dwell":
                                            break;
                                        case "radius":
                                            break;
                                        case "latitude":
                                            break;
                                        case "longitude":
                                            break;
                                        case "ttl_minutes":
                                            fence.setTTLMinutes(fenceJsonObj.getString("ttl_minutes"));
                                            break;
                                        // Unlisted keys go into getExtraProperties, which is a
                                        // different list from the getProperties used for beacons
                                        // and networks.
                                        default: {
                                            // Handle custom user properties
                                            String keyValue = fenceJsonObj.getString(key);
                                            fence.getExtraProperties().add(new NameValuePair(key, keyValue));
                                        }
                                        break;
                                    }
                                }
                            }
                            // The result is set once the status is 200, whether or not a "fence"
                            // object was present.
                            result = fence;
                        }
                        break;
                        default:
                            Logger2.error(context, "ProximitySDK", "fenceDiscovery error: bad status " + String.valueOf(statusCode));
                            // Only the local parameter is cleared; result is still null, so the
                            // caller receives null for any status other than 200.
                            fence = null;
                            break;
                    }
                } else {
                    Logger2.error(context, "ProximitySDK", "fenceDiscovery error: no status element");
                }
            } else {
                Logger2.error(context, "ProximitySDK", "fenceDiscovery error: responseCode = " + String.valueOf(responseCode));
            }
        } catch (Exception err) {
            Logger2.error(context, "ProximitySDK", "fenceDiscovery error = " + err.getMessage());
            broadcastError(err);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return result;
    }

    /**
     * Returns the passed tag in every completed case, filled in only when the reply's status is
     * 200. The request and its parameters are built before the try block, so an exception from
     * getLocation, createRequest or getLocale reaches the caller instead of being broadcast.
     */
    public ServerTag discoverTag(ServerTag tag) {
        HttpsURLConnection urlConnection = null;
        // The tag's code is both sent to the server and used as the payload of the no-content
        // broadcast.
        String code = tag.getUnique_chars();
        ServerRequest httpRequest = createRequest(SdkConfig.baseUrl + "server/manager/index.php?route=api/v2/tag_discovery");
        Location currentLocation = getLocation();
        HashMap<String, String> paramList = new HashMap<>();

        if (currentLocation != null) {
            paramList.put("longitude", Double.valueOf(currentLocation.getLongitude()).toString());
            paramList.put("latitude", Double.valueOf(currentLocation.getLatitude()).toString());
            paramList.put("accuracy", Float.valueOf(currentLocation.getAccuracy()).toString());

            if (currentLocation.hasBearing())
                paramList.put("bearing", Float.valueOf(currentLocation.getBearing()).toString());

            if (currentLocation.hasSpeed())
                paramList.put("velocity", Float.valueOf(currentLocation.getSpeed()).toString());

            if (currentLocation.hasAltitude())
                paramList.put("altitude", Double.valueOf(currentLocation.getAltitude()).toString());
        }

        paramList.put("type", "1");
        paramList.put("code", code);
        paramList.put("locale", ProximityService.getLocale(context));
        paramList.put("deviceid", deviceId);
        paramList.put("app_id", SdkConfig.appKey);
        paramList.put("package_name", SdkConfig.packageName);

        try {
            urlConnection = openPost(httpRequest);
            writeBody(urlConnection, paramList);
            int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                setSackEnabled(true);
                JSONObject jsonObj = parseResponse(urlConnection.getInputStream());
                if (jsonObj.has("status")) {
                    int statusCode = jsonObj.getInt("status");
                    if ( statusCode == 200){
                        if (jsonObj.has("tag")) {
                            JSONObject tagJsonObj = jsonObj.getJSONObject("tag");

                            Iterator<?> keys = tagJsonObj.keys();
                            while (keys.hasNext()) {
                                // Reset for every key; the default branch clears it so that the
                                // check after the switch stores the value as a custom property.
                                boolean handled = true;
                                String key = (String) keys.next();
                                switch (key) {
                                    case "id":
                                        tag.setId(tagJsonObj.getInt("id"));
                                        break;
                                    case "code":
                                        break;
                                    case "actions":
                                        // Only action entries carrying all three of "action",
                                        // "name" and "value" become TagValue objects; incomplete
                                        // entries are dropped without logging.
                                        JSONArray actionsJsonArray = new JSONArray(tagJsonObj.get("actions").toString());
                                        int max = actionsJsonArray.length();
                                        JSONObject actionObj;
                                        for (int idx = 0; idx < max; idx++) {
                                            actionObj = actionsJsonArray.getJSONObject(idx);
                                            if (actionObj.has("action") && actionObj.has("name") && actionObj.has("value")) {
                                                TagValue value = new TagValue(actionObj.getInt("action"), actionObj.getString("name"), actionObj.getString("value"));
                                                tag.getTagValues().add(value);
                                            }
                                        }
                                        break;
                                    case "action":
                                        tag.setType(tagJsonObj.getInt("action"));
                                        break;
                                    case "enter_events": {
                                        JSONArray jsonArray = new JSONArray(tagJsonObj.get("enter_events").toString());
                                        parseEvents(jsonArray, tag, EventType.ENTER_EVENT);
                                    }
                                    break;
                                    case "ttl_minutes":
                                        tag.setTTLMinutes(tagJsonObj.getString("ttl_minutes"));
                                        break;
                                    default:
                                        handled = false;
                                        break;
                                }
                                // custom properties for this tag if anything was not handled above
                                if (!handled) {
                                    String value = tagJsonObj.getString(key);
                                    NameValuePair property = new NameValuePair(key, value);
                                    tag.getProperties().add(property);
                                }
                            }
                        }
                    }else if ( statusCode == 204){
                        broadcastNoContent(code);
                    }
                }
            }
        } catch (Exception err) {
            broadcastError(err);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return tag;
    }

    /* plumbing methods */

    protected ServerRequest createRequest(String url) {
        // The full URL, query string included, is logged only when debug logging is on and
        // logLevel is at least 2.
        if (SdkConfig.debugLogging && SdkConfig.logLevel >= 2) {
            Logger2.debug(context, "ProximitySDK", "ServerAdapter.getUrl: " + url);
        }
        return new ServerRequest(url);
    }

    /**
     * Builds "key=value" pairs joined by "&" from the map, URL-encoding keys and values as UTF-8,
     * so {"a":"x y"} gives "a=x+y". A null value gives "key=" and an empty map gives "". The map
     * is left empty afterwards, so callers cannot reuse it.
     */
    protected String encodeParams(HashMap<String, String> paramList) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        Iterator it = paramList.entrySet().iterator();
        boolean first = true;
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (first) {
                first = false;
            } else {
                encodedParams.append("&");
            }
            // A null or empty key writes no pair, but its separator has already been appended, so
            // such an entry placed second produces "a=1&" followed by the next pair's separator.
            if (pair.getKey() != null && pair.getKey().toString().length() > 0) {
                encodedParams.append(URLEncoder.encode(pair.getKey().toString(), "UTF-8"));
                encodedParams.append("=");
                if (pair.getValue() != null)
                    encodedParams.append(URLEncoder.encode(pair.getValue().toString(), "UTF-8"));
            }
            it.remove(); // the map is emptied as it is encoded
        }
        return encodedParams.toString();
    }

    /**
     * Builds the fields shared by every tracking record: position, device and app identity,
     * locale, a GMT timestamp in "yyyy-MM-dd HH:mm:ss" form, the optional advertising id and the
     * currently active ids. A null location makes addLocation fetch one. The extra attributes are
     * added last, under "extra_data".
     */
    protected JSONObject baseTrackingRecord(Location location) {
        JSONObject json = new JSONObject();
        String appVersion = SdkConfig.getInstance().getAppVersionName(context);
        // A new formatter is built on each call, so no formatter state is shared between calls;
        // the GMT zone keeps timestamps independent of the device time zone.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String isoDate = isoFormat.format(now());
        String adId = SdkConfig.advertisingId;
        try {
            addLocation(json, location);
            json.put("device_id", deviceId);
            json.put("app_name", context.getPackageName());
            json.put("app_version", appVersion);
            json.put("platform", "Android");
            json.put("sdk_version", SdkConfig.getInstance().getVersion());
            json.put("platform_version", Build.VERSION.RELEASE);
            json.put("locale", ProximityService.getLocale(context));
            json.put("mobile", 1);
            json.put("device", Build.MODEL);
            json.put("timestamp", isoDate);
            // The key is left out entirely when no advertising id is known, rather than being sent
            // as null.
            if (adId != null)
                json.put("ad_id", adId);
            json.put("app_id", SdkConfig.appKey);
            json.put("package_name", SdkConfig.packageName);
            addCurrentIds(json);
        } catch (JSONException err) {
            // the record is returned with whatever was added
        }
        return addTrackingAttributes(json);
    }

    /**
     * Reads the whole stream as text and parses it as one JSON object. An empty or non-JSON body
     * raises JSONException, and since readStream has already closed the stream, nothing stays open
     * on that path.
     */
    protected JSONObject parseResponse(InputStream inputStream) throws IOException, JSONException {
        String result = readStream(inputStream);
        JSONObject jsonObject = new JSONObject(result);
        inputStream.close();
        return jsonObject;
    }


    /**
     * Writes position values as strings. With no location from either the argument or getLocation,
     * it writes latitude, longitude and accuracy as "0", so these three keys are present in every
     * record.
     */
    private void addLocation(JSONObject jsonObj, Location location) throws JSONException {
        if (location == null)
            location = getLocation();

        if (location != null) {
            jsonObj.put("latitude", Double.valueOf(location.getLatitude()).toString());
            jsonObj.put("longitude", Double.valueOf(location.getLongitude()).toString());
            // Accuracy is always written, falling back to "0", while bearing, velocity and
            // altitude are written only when the Location has them.
            if (location.hasAccuracy()) {
                jsonObj.put("accuracy", Float.valueOf(location.getAccuracy()).toString());
            } else {
                jsonObj.put("accuracy", "0");
            }
            if (location.hasBearing()) {
                jsonObj.put("bearing", Float.valueOf(location.getBearing()).toString());
            }
            if (location.hasSpeed()) {
                jsonObj.put("velocity", Float.valueOf(location.getSpeed()).toString());
            }
            if (location.hasAltitude())
                jsonObj.put("altitude", Double.valueOf(location.getAltitude()).toString());
        } else {
            jsonObj.put("latitude", "0");
            jsonObj.put("longitude", "0");
            jsonObj.put("accuracy", "0");
        }
    }

    /**
     * Writes a "current" object with the active fence ids under "g", beacon ids under "b" and
     * network ids under "w", each only when non-empty; with nothing active the record still
     * carries an empty "current" object.
     */
    private void addCurrentIds(JSONObject jsonObj) throws JSONException{
        JSONObject current = new JSONObject();
        if (FenceList.getInstance(context).getActiveFenceIds().length() > 0) {
            current.put("g", FenceList.getInstance(context).getActiveFenceIds());
        }
        if (BeaconList.getInstance(context).getActiveBeaconIds().length() > 0) {
            current.put("b", BeaconList.getInstance(context).getActiveBeaconIds());
        }
        if (WifiNetworkList.getInstance(context).getActiveNetworkIds().length() > 0 ) {
            current.put("w", WifiNetworkList.getInstance(context).getActiveNetworkIds());
        }
        jsonObj.put("current", current);

    }

    /**
     * Copies every tracking attribute into an "extra_data" object as strings. When there are no
     * attributes, "extra_data" is an empty object; a JSONException leaves the record without that
     * key.
     */
    private JSONObject addTrackingAttributes(JSONObject jsonObj) {
        try {
            HashMap<String, String> attribs = TrackingAttribute.getInstance(context).getAttributes();

            JSONObject extraData = new JSONObject();
            for (Map.Entry<String, String> entry : attribs.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                extraData.put(key, value);
            }
            jsonObj.put("extra_data", extraData);
        } catch (JSONException err) {
            // the record is returned without the extra data
        }
        return jsonObj;
    }

    /**
     * True only for the four exit and disconnect triggers listed; the track methods use it to
     * decide whether to add a visit duration.
     */
    private boolean isExitTrigger(TriggerType trigger) {
        return trigger.equals(TriggerType.swBleExit) || trigger.equals(TriggerType.swGeoFenceExit)
                || trigger.equals(TriggerType.swWifiExit) || trigger.equals(TriggerType.swWifiDisconnect);
    }

    /**
     * Produces one JSON object for each beacon cached for the visit, in cache order. The keys are
     * filled from the beacon getters exactly as written here, so a change to the record format
     * must be made key by key.
     */
    protected JSONArray getBeaconScanData(String visitId) throws JSONException{
        JSONArray beaconScanData = new JSONArray();
        ArrayList<Beacon> beacons = AreaScanCache.getInstance().getBeaconList(visitId);
        SimpleDateFormat isoFormat;
        for (Beacon curBeacon : beacons) {
            isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            isoFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            JSONObject scannedObj = new JSONObject();
            scannedObj.put("mac", curBeacon.getExtraInfo());
            scannedObj.put("latitude", curBeacon.getSmoothedRssi());
            scannedObj.put("longitude", curBeacon.getSmoothedDistance());
            scannedObj.put("accuracy", curBeacon.getAccuracy());
            // The three measured values are written only when the beacon reports having them, so
            // the server must accept their absence.
            if (curBeacon.hasMeasuredRssi())
                scannedObj.put("bearing", curBeacon.getMeasuredRssi());
            if (curBeacon.hasMeasuredAccuracy())
                scannedObj.put("velocity", curBeacon.getMeasuredAccuracy());
            if (curBeacon.hasMeasuredDistance())
                scannedObj.put("altitude", curBeacon.getMeasuredDistance());
            scannedObj.put("location_time", isoFormat.format(curBeacon.getFirstSeenTime()));
            scannedObj.put("scanned_time", isoFormat.format(curBeacon.getLastSeenTime()));
            scannedObj.put("uuid", curBeacon.getUuid());
            scannedObj.put("major", curBeacon.getMajor());
            scannedObj.put("minor", curBeacon.getMinor());
            scannedObj.put("name", curBeacon.getName());
            scannedObj.put("rssi", curBeacon.getRssi());
            scannedObj.put("rssi_1m", curBeacon.getRssi_1m());

            // Base64.DEFAULT breaks the encoded text into lines and ends it with a newline, and
            // the receiver has to tolerate that whitespace.
            scannedObj.put("scan_data", Base64.encodeToString(curBeacon.getRawData(), Base64.DEFAULT));
            beaconScanData.put(scannedObj);
        }
        return beaconScanData;
    }

    /**
     * Strips the keys already consumed by parseEvents and stores every remaining string-valued key
     * as an event variable. It mutates the JSON object it is given. For example,
     * {"id":3,"color":"red","size":2} becomes the variables {color=red}.
     */
    private void addVariables(JSONObject eventObj, Event event) {
        eventObj.remove("id");
        eventObj.remove("title");
        eventObj.remove("description");
        eventObj.remove("offer_interval");
        eventObj.remove("weighting");
        eventObj.remove("conditions");
        eventObj.remove("notification");
        eventObj.remove("action");
        eventObj.remove("schedule");
        eventObj.remove("delay");
        eventObj.remove("remove_on_exit");

        Iterator<?> eventKeys = eventObj.keys();
        HashMap<String,String> vars = new HashMap<>();
        while( eventKeys.hasNext() ){
            String key = (String)eventKeys.next();
            try {
                // The cast fails for numbers, booleans, arrays and objects; the catch skips those
                // keys, so only string values become variables.
                String keyValue =(String)eventObj.get(key);
                vars.put(key,keyValue);
            }catch (Exception err ){
                // non-string properties are skipped
            }
        }
        event.setVariables(vars);
    }

    /**
     * Reads the stream line by line with the platform default charset and appends "\n" after every
     * line, the last one included. It closes the stream in all cases, and an IOException mid-read
     * returns the text gathered so far instead of throwing.
     */
    public static String readStream(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null)
                stringBuilder.append(line).append("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Calls onEnter once with the event type before the loop, even for an empty array. Each array
     * entry with a non-negative "id" becomes an Event whose fields come from the keys below, and
     * entries without an id are skipped. The built Event reaches the object through parseAction,
     * which calls onExit with it once an action with values has been parsed.
     */
    private void parseEvents(JSONArray jsonArray, ProximityObject o, EventType eventType) throws JSONException {
        o.onEnter(eventType);
        JSONObject eventObj;
        int max = jsonArray.length();
        for (int idx = 0; idx < max; idx++) {
            eventObj = jsonArray.getJSONObject(idx);
            int eventId = -1;
            if (eventObj.has("id"))
                eventId = eventObj.getInt("id");
            if (eventId >= 0) {
                Event event = new Event(eventId);
                String eventDescription = "";
                if (eventObj.has("description"))
                    eventDescription = eventObj.getString("description");
                event.setDescription(eventDescription);
                int offerInterval = 0;
                if (eventObj.has("offer_interval"))
                    offerInterval = eventObj.getInt("offer_interval");
                event.setOfferIntervalMinutes(offerInterval);
                // Weighting defaults to 1 and is copied directly into the event priority, so a
                // missing weighting gives priority 1.
                int weighting = 1;
                if (eventObj.has("weighting"))
                    weighting = eventObj.getInt("weighting");
                int priority = weighting;
                event.setPriority(priority);
                String title = "";
                if (eventObj.has("title"))
                    title = eventObj.getString("title");
                event.setTitle(title);

                // parse any conditions for this event
                if (eventObj.has("conditions"))
                    parseConditions(eventObj, event);

                // add any content for this event
                if (eventObj.has("notification"))
                    parseNotification(eventObj, event);

                // add any action for this event
                if (eventObj.has("action"))
                    parseAction(eventObj, event, o, eventType);

                // add any schedule for this event
                if (eventObj.has("schedule"))
                    parseSchedule(eventObj, event);

                // add any delay timer information for this event
                if (eventObj.has("delay"))
                    parseDelay(eventObj, event);

                // read removeOnExit rule
                if (eventObj.has("remove_on_exit"))
                    event.setRemoveOnExit(getBoolean(eventObj, "remove_on_exit", false));

                // get other properties and add them as variables
                addVariables(eventObj, event);
            }
        }
    }

    /**
     * The whole "notification" object is handed to NotificationContent; getJSONObject throws if
     * the value is not an object, and that aborts the discovery.
     */
    private void parseNotification(JSONObject jsonObj, Event event) throws JSONException {
        JSONObject contentObj = jsonObj.getJSONObject("notification");
        NotificationContent content = new NotificationContent(contentObj);
        event.setNotification(content);
    }

    /**
     * Builds one EventCondition per array entry, with defaults "" for name and target, -1 for
     * type, operator and required, and 1 for weighting. The required value becomes a boolean by >
     * 0, so a missing required (-1) means not required.
     */
    private void parseConditions(JSONObject eventObj, Event event) throws JSONException {
        JSONArray conditionJsonArray = new JSONArray(eventObj.get("conditions").toString());
        int max = conditionJsonArray.length();
        JSONObject conditionObj;
        for (int idx = 0; idx < max; idx++) {
            conditionObj = conditionJsonArray.getJSONObject(idx);
            String name = "";
            if (conditionObj.has("name"))
                name = conditionObj.getString("name");
            int type = -1;
            if (conditionObj.has("type"))
                type = conditionObj.getInt("type");
            int operator = -1;
            if (conditionObj.has("operator"))
                operator = conditionObj.getInt("operator");
            String target = "";
            if (conditionObj.has("target"))
                target = conditionObj.getString("target");
            int required = -1;
            if (conditionObj.has("required"))
                required = conditionObj.getInt("required");
            int weighting = 1;
            if (conditionObj.has("weighting"))
                weighting = conditionObj.getInt("weighting");
            EventCondition condition = new EventCondition(name, type, operator, target, weighting, required > 0);
            event.getConditions().add(condition);
        }
    }

    /**
     * Accepts a Boolean as it is, and only the strings "true", "1", "false" or "0" in any letter
     * case. Any other value, including the JSON number 1, returns the default; for example the
     * string "TRUE" gives true while the number 1 gives defaultValue.
     */
    private Boolean toBoolean(Object value, boolean defaultValue) {
        Boolean result = defaultValue;
        if (value instanceof Boolean) {
            result = (Boolean) value;
        } else if (value instanceof String) {
            String stringVal = (String) value;
            if ("true".equalsIgnoreCase(stringVal))
                result = true;
            else if ("1".equalsIgnoreCase(stringVal))
                result = true;
            else if ("false".equalsIgnoreCase(stringVal))
                result = false;
            else if ("0".equalsIgnoreCase(stringVal))
                result = false;
        }
        return result;
    }

    /**
     * A missing key raises JSONException, which yields defaultVal and is logged only in debug
     * mode; a present but unrecognised value also yields defaultVal through toBoolean.
     */
    private boolean getBoolean(JSONObject jsonObj, String key, boolean defaultVal) {
        boolean result = defaultVal;
        try {
            Object value = jsonObj.get(key);
            result = toBoolean(value, defaultVal);
        } catch (JSONException err) {
            if (SdkConfig.debugLogging) {
                Logger2.error(context, "ProximitySDK", "SWGetBoolean: faild to get " + key + " " + err.getMessage());
            }
        }
        return result;
    }

    /**
     * An Action is created only when "type" exists, and it is attached to the event and passed to
     * onExit only when "values" also exists, even as an empty array. Entries without both "name"
     * and "value" are skipped.
     */
    private void parseAction(JSONObject jsonObj, Event event, ProximityObject o, EventType eventType) throws JSONException {
        JSONObject actionObj = jsonObj.getJSONObject("action");
        Action action;
        if (actionObj.has("type")) {
            action = new Action(actionObj.getInt("type"));
            if (actionObj.has("values")) {
                JSONArray valuesJsonArray = new JSONArray(actionObj.get("values").toString());
                int max = valuesJsonArray.length();
                JSONObject nvObj;
                for (int idx = 0; idx < max; idx++) {
                    nvObj = valuesJsonArray.getJSONObject(idx);
                    if (nvObj.has("name") && nvObj.has("value")) {
                        action.addNameValue(nvObj.getString("name"), nvObj.getString("value"));
                    }
                }
                event.setAction(action);
                o.onExit(eventType, event);
            }
        }
    }

    /**
     * Nothing is set unless "minutes" is present; the schedule string and the two flags are read
     * only together with it, and the flags fall back to false through getBoolean.
     */
    private void parseDelay(JSONObject jsonObj, Event event) throws JSONException {
        JSONObject delayObj = jsonObj.getJSONObject("delay");
        if (delayObj.has("minutes")) {
            event.setDelayMinutes(delayObj.getLong("minutes"));

            // read "drop_if_not_in_schedule" and "delay_once_background"

            if (delayObj.has("schedule")) {
                event.setDelaySchedule(delayObj.getString("schedule"));
            }
            if (delayObj.has("drop_if_not_in_schedule"))
                event.setDropIfNotInScheduleFlag(getBoolean(delayObj, "drop_if_not_in_schedule", false));
            if (delayObj.has("delay_once_background"))
                event.setDelayOnceBackground(getBoolean(delayObj, "delay_once_background", false));
        }
    }

    /**
     * getJSONArray throws when "schedule" is not an array, and the exception propagates to the
     * caller's catch and ends that discovery.
     */
    private void parseSchedule(JSONObject jsonObj, Event event) throws JSONException {
        JSONArray jsonArray = jsonObj.getJSONArray("schedule");
        ScheduleEvaluator schedule = new ScheduleEvaluator();
        schedule.setSchedule(jsonArray);
        event.setSchedule(schedule);
    }

    /* communication actions */

    @SuppressLint("NewApi")
    public ServerAdapter(Context context) {
        // Loads the persisted acknowledgement flag. A missing or unreadable value, or anything
        // other than "true" in any letter case, leaves ackEnabled false.
        super();

        this.context = context;
        // The install id is read once here, so every request from this instance carries the same
        // device id.
        deviceId = InstallId.getInstallId(context);
        proximitySdk = SdkConfig.getInstance();

        try {
            String sackVal = (String) new ObjectPersister(context).readObject("swsack");
            ackEnabled = Boolean.parseBoolean(sackVal);
        }catch (Exception ex) {
            ackEnabled = false;
        }
    }

    /**
     * Fetches an Action from an arbitrary URL using openPlainGet, which sends no Authorization
     * header. It returns null on a non-2xx reply, on a missing "action" or "type", or on any
     * exception; an action without "values" is still returned, with no name and value pairs. This
     * method does not update the acknowledgement flag.
     */
    public Action fetchAction(String url){

        HttpsURLConnection urlConnection = null;

        try {
            ServerRequest httpRequest = createRequest(url);
            urlConnection = openPlainGet(httpRequest);
            int statusCode = urlConnection.getResponseCode();
            if ( statusCode >=200 && statusCode < 300) {
                JSONObject jsonObj = parseResponse(urlConnection.getInputStream());
                if ( jsonObj.has("action")){
                    JSONObject actionObj = jsonObj.getJSONObject("action");
                    if (actionObj.has("type")) {
                        Action action = new Action(actionObj.getInt("type"));
                        if (actionObj.has("values")) {
                            JSONArray valuesJsonArray = new JSONArray(actionObj.get("values").toString());
                            int max = valuesJsonArray.length();
                            JSONObject nvObj;
                            for (int idx = 0; idx < max; idx++) {
                                nvObj = valuesJsonArray.getJSONObject(idx);
                                if (nvObj.has("name") && nvObj.has("value")) {
                                    action.addNameValue(nvObj.getString("name"), nvObj.getString("value"));
                                }
                            }
                        }
                        return action;
                    }
                }
                return null;
            }else {
                return null;
            }
        }catch(Exception err){
            broadcastError(err);
            return null;
        } finally {
            // The finally block runs before any of the returns above take effect, so the
            // connection is closed on every exit.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

    }

    /**
     * Never returns null. The response status starts as the HTTP code and is replaced by 500 if
     * anything throws; uuids, client overrides and the event map are applied only when the body's
     * status reads as "200".
     */
    public ApplicationDataResponse fetchApplications(){
        ApplicationDataResponse response = new ApplicationDataResponse();

        HttpsURLConnection urlConnection = null;
        try {
            Location currentLocation = getLocation();
            String currentLatitude = "0.0";
            String currentLongitude = "0.0";
            if (currentLocation != null) {
                currentLatitude = Double.valueOf(currentLocation.getLatitude()).toString();
                currentLongitude = Double.valueOf(currentLocation.getLongitude()).toString();
            }

            // The parameters are concatenated directly into this URL rather than going through
            // encodeParams.
            String urlString = SdkConfig.baseUrl + "server/manager/index.php?route=api/v2/applications/" + SdkConfig.appKey + "&device_id="
                    + deviceId + "&lat=" + currentLatitude + "&lng=" + currentLongitude + "&package_name=" + SdkConfig.packageName;

            ServerRequest httpRequest = createRequest(urlString);

            urlConnection = openGet(httpRequest);

            int httpStatusCode = urlConnection.getResponseCode();

            response.setStatus(httpStatusCode);

            if (httpStatusCode >= 200 && httpStatusCode < 300) {
                setSackEnabled(true);
                JSONObject jsonObj = parseResponse(urlConnection.getInputStream());
                if ( (jsonObj.has("status") && jsonObj.getString("status").equals("200")) ){
                    if (jsonObj.has("uuids"))
                        response.setUuids(parseUuids(jsonObj));
                    if ( jsonObj.has("client_overrides")) {
                        response.setClientOverrides(parseClientOverrides(jsonObj));
                    }
                    if (jsonObj.has("event_map")) {
                        JSONObject eventMapObj = jsonObj.getJSONObject("event_map");
                        // The event map is written straight into the MappedEventStore singleton
                        // rather than into the response object, so this call has a side effect
                        // beyond its return value.
                        MappedEventStore.getInstance(context).update(context, eventMapObj);
                    }
                }else {
                    // With debug logging on, a missing "status" throws, which the catch turns into
                    // response status 500 and an error broadcast; with logging off the HTTP code
                    // is kept.
                    if (SdkConfig.debugLogging) {
                        // a missing status fails the request here
                        jsonObj.getString("status");
                    }
                }
            }
        } catch (Exception err) {
            broadcastError(err);
            response.setStatus(500);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return response;
    }

    /**
     * Returns the result of sendRecord, which is true once the record is queued, and false only if
     * building the record threw. The referrer key is added only for a non-empty string.
     */
    public boolean trackInstall(String referrerString) {
        boolean result = false;
        try {
            JSONObject installObj = baseTrackingRecord(null);
            installObj.put("track_type", 1);  // install
            if (referrerString != null && referrerString.length() > 0)
                installObj.put("referrer", referrerString);
            result = sendRecord(installObj);
        } catch (Exception err) {
            broadcastError(err);
        }
        return result;
    }


    /**
     * Queues an app-start record holding the radio states. gps needs a LocationManager, wide_area
     * needs a ConnectivityManager, and wifi needs both managers; any missing manager simply omits
     * its key. bt and nfc are always sent as "1" or "0".
     */
    public void trackAppStart(LocationManager locationManager, WifiManager wifiManager,
                                 ConnectivityManager connectivityManager, boolean bleRadioOn,
                                 boolean isNFCEnabled) {

        try {
            JSONObject appStartObj = baseTrackingRecord((Location)null);
            appStartObj.put("track_type", 6);  // app start

            if (locationManager != null)
                appStartObj.put("gps", gpsState(locationManager));

            if (connectivityManager != null) {
                appStartObj.put("wide_area", wideAreaState(connectivityManager));
                if (wifiManager != null)
                    appStartObj.put("wifi", wifiState(wifiManager, connectivityManager));
            }
            appStartObj.put("bt", bleRadioOn ? "1" : "0");
            appStartObj.put("nfc", isNFCEnabled ? "1" : "0");

            sendRecord(appStartObj);

        } catch (Exception err) {
            broadcastError(err);
        }
        }

    /**
     * Protected, so a subclass can replace queueing with another delivery path while the track
     * methods stay unchanged.
     */
    protected boolean sendRecord(JSONObject jsonObject) {
        // records are queued, so the record is always reported as accepted
        TrackingQueue queue = TrackingQueue.getInstance(context);
        queue.add(jsonObject);
        return true;
    }

    /**
     * Returns the first network of TYPE_MOBILE among all networks, or null when there is none; the
     * loop skips networks whose info is null.
     */
    @SuppressLint("NewApi")
    private NetworkInfo findMobileNetwork(ConnectivityManager connManager) {
        NetworkInfo result = null;
        Network[] networks = connManager.getAllNetworks();
        NetworkInfo nwInfo;
        for (Network netWorkInfo : networks) {
            nwInfo = connManager.getNetworkInfo(netWorkInfo);
            if (nwInfo != null && nwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = nwInfo;
                break;
            }
        }
        return result;
    }

    /**
     * Maps each listed trigger to a display label; any trigger without a case returns "Unknown
     * Trigger".
     */
    private String triggerName(TriggerType trig) {
        String result = "Unknown Trigger";
        switch (trig) {
            case swNfcTap:
                result = "NFC Tap";
                break;
            case swQRScan:
                result = "QR Scan";
                break;
            case swBleEnter:
                result = "BLE Enter";
                break;
            case swBleHover:
                result = "BLE Hover";
                break;
            case swBleDwell:
                result = "BLE Dwell";
                break;
            case swBleExit:
                result = "BLE Exit";
                break;
            case swGeoFenceEnter:
                result = "Geo Enter";
                break;
            case swGeoFenceDwell:
                result = "Geo Dwell";
                break;
            case swGeoFenceExit:
                result = "Geo Exit";
                break;
            case swWifiEnter:
                result = "WiFi Enter";
                break;
            case swWifiDwell:
                result = "WiFi Dwell";
                break;
            case swWifiExit:
                result = "WiFi Exit";
                break;
            case swWifiConnect:
                result = "WiFi Connect";
                break;
            case swWifiDisconnect:
                result = "WiFi Disconnect";
                break;
        }
        return result;
    }

    /**
     * Builds a label such as "BLE Enter: Lobby" and broadcasts it. Beacons prefer their server
     * name and networks their SSID, both falling back to getName when null; any other object uses
     * getName directly.
     */
    protected void logTransition(TriggerType trig, ProximityObject o) {
        String displayName = "";
        if ( o instanceof Beacon){
            Beacon b = (Beacon)o;
            displayName = b.getServerName();
            if (displayName == null)
                displayName = o.getName();
        } else if (o instanceof WifiNetwork) {
            WifiNetwork w = (WifiNetwork) o;
            displayName = w.getSsid();
            if (displayName == null)
                displayName = o.getName();
        } else {
            displayName = o.getName();
        }
        String msg = String.format("%s: %s", triggerName(trig), displayName);
        broadcastTransition(msg);
    }

    /**
     * Queues an impression record with isForeground as the string "true" or "false" rather than a
     * JSON boolean. The given location is passed on, and a null one lets baseTrackingRecord look
     * up the current fix.
     */
    public boolean trackImpression(Location location, int eventId, boolean isForegroundEvent, int trigger, int itemId, String uuid) {
        boolean result = false;
        try {
            JSONObject clickObj = baseTrackingRecord(location);
            clickObj.put("track_type", 2);  //impression
            clickObj.put("event_id", eventId);
            clickObj.put("isForeground", isForegroundEvent ? "true" : "false");
            clickObj.put("trigger", trigger);
            clickObj.put("item_id", itemId);
            clickObj.put("uuid", uuid);
            result = sendRecord(clickObj);
        } catch (Exception err) {
            broadcastError(err);
        }
        return result;
    }

    /**
     * Like trackImpression but without a location argument or foreground flag, so the record
     * always uses the current fix.
     */
    public boolean trackClick(int eventId, int eventTrigger, int clickedItemId, String uuid) {
        boolean result = false;
        try {
            JSONObject clickObj = baseTrackingRecord((Location)null);
            clickObj.put("track_type", 3);  //click
            clickObj.put("event_id", eventId);
            clickObj.put("trigger", eventTrigger);
            clickObj.put("item_id", clickedItemId);
            clickObj.put("uuid", uuid);
            result = sendRecord(clickObj);
        } catch (Exception err) {
            broadcastError(err);
        }
        return result;
    }

    /**
     * Delegates with a null uuid, which leaves the "uuid" key out of the record.
     */
    public boolean trackTransition(Location loc, boolean isForegroundEvent, TriggerType trigger,
                               ProximityObject o) {
        return trackTransitionWithUuid(null, loc, isForegroundEvent, trigger,o);
    }

    /**
     * Queues a track_type 5 record carrying a "visit" object with the visit id. Exit triggers also
     * carry a duration equal to now() minus the value from getDuration, sent as a string, so
     * 100000 and 40000 give "60000". The transition broadcast happens after the try block, so it
     * is sent even when building the record failed.
     */
    public boolean trackTransitionWithUuid(String uuid, Location loc, boolean isForegroundEvent, TriggerType trigger,
                                 ProximityObject o) {
        boolean result = false;
        try {
            JSONObject transObj = baseTrackingRecord(loc);
            transObj.put("track_type", 5);
            transObj.put("isForeground", isForegroundEvent ? "true" : "false");
            transObj.put("trigger", trigger.getCode());
            transObj.put("item_id", o.getId());
            if ( uuid != null)
                transObj.put("uuid", uuid);
            JSONObject visitObject = new JSONObject();
            visitObject.put("id",o.getVisitID());
            if (isExitTrigger(trigger)) {
                long curDuration = (now() - o.getDuration());
                visitObject.put("duration", Long.valueOf(curDuration).toString());
            }             transObj.put("visit", visitObject);
            result = sendRecord(transObj);
        } catch (Exception err) {
            broadcastError(err);
        }
        // broadcast a local event for host app if needed
        logTransition(trigger, o);
        return result;
    }

    /**
     * Queues a track_type 7 record with the same visit block as a transition, plus the beacons and
     * Wi-Fi readings cached for that visit. The caches are cleared only after the record is
     * queued, so if anything throws first the cached readings remain for a later attempt. No
     * transition broadcast is sent.
     */
    public boolean trackAreaScan(Location loc, boolean isForegroundEvent, TriggerType trigger, ProximityObject o){
        boolean result = false;
        try {
            JSONObject scanObj = baseTrackingRecord(loc);
            scanObj.put("track_type", 7);
            scanObj.put("isForeground", isForegroundEvent ? "true" : "false");
            scanObj.put("trigger", trigger.getCode());
            scanObj.put("item_id", o.getId());
            JSONObject visitObject = new JSONObject();
            String visitId = o.getVisitID();
            visitObject.put("id", visitId);
            if (isExitTrigger(trigger)) {
                long curDuration = (now() - o.getDuration());
                visitObject.put("duration", Long.valueOf(curDuration).toString());
            }             scanObj.put("visit", visitObject);
            scanObj.put("beacons", getBeaconScanData(visitId));
            scanObj.put("wifis", getWifiScanData(visitId));
            result = sendRecord(scanObj);

            //clean out the cache
            AreaScanCache.getInstance().clearBeaconList(visitId);
            AccessPointCache.getInstance().clearScan(visitId);
        } catch (Exception err) {
            broadcastError(err);
        }
        return result;
    }

    /**
     * Produces one JSON object for each access point reading cached for the visit. The keys are
     * filled from the BeaconReading getters exactly as written here, so any change to the record
     * format must be made key by key.
     */
    protected JSONArray getWifiScanData(String visitId) throws JSONException{
        JSONArray wifiScanData = new JSONArray();
        ArrayList<BeaconReading> wifis = AccessPointCache.getInstance().getAccessPoints(visitId);
        SimpleDateFormat isoFormat;

        for (BeaconReading wifi : wifis) {
            isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            isoFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            JSONObject wifiJson = new JSONObject();
            wifiJson.put("bssid", wifi.getName());
            wifiJson.put("ssid", wifi.getIdentifier());//identifier is the SSID
            wifiJson.put("latitude", wifi.getLongitude());
            wifiJson.put("longitude", wifi.getLatitude());
            wifiJson.put("accuracy", wifi.getAccuracy());
            if (wifi.isBearingSet())
                wifiJson.put("bearing", wifi.getBearing());
            if (wifi.isSpeedSet())
                wifiJson.put("velocity", wifi.getSpeed());
            if (wifi.isDistanceSet())
                wifiJson.put("altitude", wifi.getDistance());
            // Both timestamps are formatted in GMT with the same pattern as baseTrackingRecord, so
            // all record times share one zone.
            wifiJson.put("location_time", isoFormat.format(wifi.getTimestamp()));
            wifiJson.put("scanned_time", isoFormat.format(wifi.getLastSeen()));

            wifiJson.put("rssi", wifi.getTxPower());
            wifiJson.put("signal_level", wifi.getSignalCount());
            wifiJson.put("scan_data", wifi.getPayload());
            wifiJson.put("frequency", wifi.getRssi());
            wifiJson.put("distance", wifi.estimateDistance());

            wifiScanData.put(wifiJson);
        }
        return wifiScanData;
    }

    /**
     * "1" when the GPS provider is enabled, otherwise "0".
     */
    private String gpsState(LocationManager lm) {
        String result = "0";
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
            result = "1";
        return result;
    }

    /**
     * Returns "2" for a mobile network that is connecting or connected, "1" for one that is
     * disconnecting or disconnected, and "0" when there is no mobile network, the state is
     * anything else, or the API level is below 18. API 18 to 20 query TYPE_MOBILE directly, while
     * API 21 and up search all networks with findMobileNetwork.
     */
    @SuppressLint("NewApi")
    private String wideAreaState(ConnectivityManager cm) {
        String result = "0";
        if (android.os.Build.VERSION.SDK_INT >= 18 && android.os.Build.VERSION.SDK_INT < 21) {
            NetworkInfo nwInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((nwInfo != null) && (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                NetworkInfo.State state = nwInfo.getState();
                switch (state) {
                    case CONNECTING:
                    case CONNECTED:
                        result = "2";
                        break;
                    case DISCONNECTING:
                    case DISCONNECTED:
                        result = "1";
                        break;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= 21) {
            NetworkInfo nwInfo = findMobileNetwork(cm);
            if ((nwInfo != null) && (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                NetworkInfo.State state = nwInfo.getState();
                switch (state) {
                    case CONNECTING:
                    case CONNECTED:
                        result = "2";
                        break;
                    case DISCONNECTING:
                    case DISCONNECTED:
                        result = "1";
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Returns "0" when Wi-Fi is off, "1" when it is on but the active network is not Wi-Fi, and
     * "2" when the active network is Wi-Fi.
     */
    private String wifiState(WifiManager wifiManager, ConnectivityManager cm) {
        String result = "0";

        if (wifiManager.isWifiEnabled()) {
            result = "1";
            if (isWifiConnected(cm))
                result = "2";
        }
        return result;
    }

    /**
     * True only when there is an active network that is connected or connecting and of TYPE_WIFI;
     * every other case sets false.
     */
    private boolean isWifiConnected(ConnectivityManager cm) {
        boolean result = true;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * A missing "uuids" array throws to the caller. Entries that are not objects are skipped by
     * the catch, and objects without "uuid" are skipped by the check, so the list may be shorter
     * than the array.
     */
    protected ArrayList<String> parseUuids(JSONObject jsonObj) throws JSONException {
        JSONArray uuidJsonArray = jsonObj.getJSONArray("uuids");
        ArrayList<String> uuids = new ArrayList<>();
        JSONObject uuidObj;
        int max = uuidJsonArray.length();
        for (int idx = 0; idx < max; idx++) {
            try {
                uuidObj = uuidJsonArray.getJSONObject(idx);
                if (uuidObj.has("uuid")) {
                    uuids.add(uuidObj.getString("uuid"));
                }
            } catch (JSONException err) {
                // malformed entries are skipped
            }
        }
        return uuids;
    }

    /**
     * Turns each object in "client_overrides" into a string map, one map per entry and in array
     * order. A non-object entry, or a value that getString cannot read, throws to
     * fetchApplications.
     */
    protected ArrayList<HashMap<String, String>> parseClientOverrides(JSONObject jsonObj) throws JSONException {
        JSONArray uuidJsonArray = jsonObj.getJSONArray("client_overrides");
        ArrayList<HashMap<String,String>> overrides = new ArrayList<>();
        for(int i=0; i<uuidJsonArray.length(); i++){
            JSONObject obj = uuidJsonArray.getJSONObject(i);
            Iterator<?> keys = obj.keys();
            HashMap<String,String> map = new HashMap<>();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                String value =obj.getString(key);
                map.put(key,value);
            }
            overrides.add(map);
        }
        return overrides;
    }

    /* tracking payload post */

    public boolean postTrackingRecords(JSONArray payloadArray) {
        // result starts true and is lowered by a failure in the try block or by the status check
        // after it. statusCode stays 0 when no request completes, which the final check treats as
        // a failure.
        boolean result = true;
        HttpsURLConnection urlConnection = null;
        int statusCode = 0;
        try {
            ServerRequest httpRequest = createRequest(SdkConfig.baseUrl+"server/manager/index.php?route=api/v2/track");
            String payload = payloadArray.toString();
            // JSONArray.toString can return null when serialisation fails; that case goes to the
            // else branch, which throws so that the catch below reports it.
            if (payload != null && payload.length() > 0) {
                HashMap<String, String> paramList = new HashMap<>();
                paramList.put("payload", payload);
                // Debug logging walks the whole batch first. Records of type "5" also log their
                // visit id, since those records carry a "visit" object.
                if (SdkConfig.debugLogging && SdkConfig.logLevel >= 2) {
                    JSONObject jsonObject;
                    String type;
                    for (int idx = 0; idx < payloadArray.length(); idx++) {
                        jsonObject = payloadArray.getJSONObject(idx);
                        if (jsonObject.has("track_type")) {
                            type = jsonObject.getString("track_type");
                            if (type.equalsIgnoreCase("5")) {
                                String visitId = "";
                                if ( jsonObject.has("visit") && jsonObject.getJSONObject("visit").has("id")){
                                    visitId = jsonObject.getJSONObject("visit").getString("id");
                                }
                                String trigger = jsonObject.has("trigger") ? "for trigger " + jsonObject.getString("trigger") : "";
                                String item = jsonObject.has("item_id") ? " for event " + jsonObject.get("item_id") : "";

                                Logger2.debug(context, "ProximitySDK", "postTrackingRecords: Adding Object type " + type + " " + trigger + item + " for visit "+ visitId);
                            }else {
                                String trigger = jsonObject.has("trigger") ? "for trigger " + jsonObject.getString("trigger") : "";
                                String item = jsonObject.has("item_id") ? " for event " + jsonObject.get("item_id") : "";

                                Logger2.debug(context, "ProximitySDK", "postTrackingRecords: Adding Object type " + type + " " + trigger + item);
                            }
                        }
                    }
                }
                urlConnection = openPost(httpRequest);
                writeBody(urlConnection, paramList);
                statusCode = urlConnection.getResponseCode();
            } else {
                if (SdkConfig.debugLogging) {
                    Logger2.error(context, "ProximitySDK", "postTrackingRecords.  Tracking to string is null");
                    Logger2.error(context, "ProximitySDK", "postTrackingRecords.  payloadArray length: " + payloadArray.length());
                    int max = payloadArray.length();
                    for (int idx = 0; idx < max; idx++) {
                        Logger2.error(context, "ProximitySDK", "payload: " + payloadArray.get(idx));
                    }
                }
                // Thrown deliberately so the common catch logs, broadcasts and sets result to
                // false.
                throw new IllegalArgumentException("Tracking payload is illegal " + payload);
            }
        } catch (Exception err) {
            Logger2.error(context, "ProximitySDK", "postTrackingRecords error = " + err.getMessage());
            broadcastError(err);
            result = false;
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        // Evaluated after the connection is closed. A 2xx sets the acknowledgement flag. A 401
        // while the flag is still off keeps result as it was, so a first-ever 401 returns true,
        // whereas the same 401 after any earlier 2xx returns false. Every other code, including 0,
        // returns false.
        if (statusCode >= 200 && statusCode < 300) {
            setSackEnabled(true);
        }else if ( statusCode == 401 && !isSackEnabled()) {
            // unauthorized before any acknowledgement is not counted as a failure
        }else {
            result = false;
        }
        return result;
    }

    /* HTTP methods */

    private HttpsURLConnection openPost(ServerRequest request) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        // Configures an authenticated HTTPS POST with 10 second connect and read timeouts. It uses
        // a TLS context initialised with the default key and trust managers and the
        // host-restricted verifier, and adds a Basic Authorization header built from userId and
        // clientKey. The caller must write the body with writeBody before reading the response.
        HttpsURLConnection urlConnection = (HttpsURLConnection) request.openConnection();
        if (SdkConfig.debugLogging && SdkConfig.logLevel >= 2) {
            Logger2.debug(context, "ProximitySDK", "HttpPost: " + request.getUrl());
        }
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
        int connectionTimeout = 10 * 1000; // 10 seconds
        int readTimeout = 10 * 1000; // 10 seconds
        urlConnection.setConnectTimeout(connectionTimeout);
        urlConnection.setReadTimeout(readTimeout);
        SSLContext sslContext;
        sslContext = SSLContext.getInstance("TLS");
        // Passing null for all three arguments makes SSLContext use the platform default key
        // managers, trust managers and random source.
        sslContext.init(null, null, null);
        urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        urlConnection.setHostnameVerifier(buildHostnameVerifier());
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // NO_WRAP keeps the encoded credentials on one line, because a line break inside a header
        // value would corrupt the request.
        String basicCreds = Base64.encodeToString((SdkConfig.userId +":"+SdkConfig.clientKey).getBytes(), Base64.NO_WRAP);
        urlConnection.setRequestProperty("Authorization","Basic "+basicCreds);


        return urlConnection;
    }

    private HostnameVerifier buildHostnameVerifier(){
        return new HostnameVerifier()
        {
            // accepts only the configured host with a valid session and a certificate matching the host
            @Override
            public boolean verify(String hostname, SSLSession session)
            {
                return hostname.equals(SdkConfig.hostname) && session.isValid()
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }


    /**
     * Same setup as openPost except that it uses GET and enables no output stream, so all
     * parameters must already be in the URL.
     */
    private HttpsURLConnection openGet(ServerRequest request) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpsURLConnection urlConnection = (HttpsURLConnection) request.openConnection();
        if (SdkConfig.debugLogging && SdkConfig.logLevel >= 2) {
            Logger2.debug(context, "ProximitySDK", "HttpGet: "+request.getUrl());
        }
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
        int connectionTimeout = 10 * 1000; // 10 seconds
        int readTimeout = 10 * 1000; // 10 seconds
        urlConnection.setConnectTimeout(connectionTimeout);
        urlConnection.setReadTimeout(readTimeout);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        urlConnection.setHostnameVerifier(buildHostnameVerifier());

        String basicCreds = Base64.encodeToString((SdkConfig.userId +":"+SdkConfig.clientKey).getBytes(), Base64.NO_WRAP);
        urlConnection.setRequestProperty("Authorization","Basic "+basicCreds);

        return urlConnection;
    }

    /**
     * Same as openGet but without the Authorization header; fetchAction is its only caller here.
     */
    private HttpsURLConnection openPlainGet(ServerRequest request) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpsURLConnection urlConnection = (HttpsURLConnection) request.openConnection();
        if (SdkConfig.debugLogging && SdkConfig.logLevel >= 2) {
            Logger2.debug(context, "ProximitySDK", "HttpGet: "+request.getUrl());
        }
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
        int connectionTimeout = 10 * 1000; // 10 seconds
        int readTimeout = 10 * 1000; // 10 seconds
        urlConnection.setConnectTimeout(connectionTimeout);
        urlConnection.setReadTimeout(readTimeout);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        urlConnection.setHostnameVerifier(buildHostnameVerifier());

        return urlConnection;
    }

    /**
     * Encodes the map through encodeParams, which empties it, and writes the result as UTF-8
     * before closing both streams. It must run before getResponseCode, since the request body
     * cannot be written once the response has been read.
     */
    private void writeBody(HttpsURLConnection urlConnection, HashMap<String, String> paramList) throws IOException {
        OutputStream os = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        String params = encodeParams(paramList);
        writer.write(params);
        writer.flush();
        writer.close();
        os.close();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process see the
     * message.
     */
    protected void broadcastTransition(String msg) {
        Intent intent = new Intent("proximity-transition-action");
        intent.putExtra("transition", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The Throwable travels as a Serializable extra under "error" for local receivers.
     */
    protected void broadcastError(Throwable th) {
        Intent intent = new Intent("communication-error-action");
        intent.putExtra("error", th);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Uses the same action as broadcastError, so receivers must tell the two apart by whether the
     * "no_content" or the "error" extra is present.
     */
    protected void broadcastNoContent(String tag){
        Intent intent = new Intent("communication-error-action");
        intent.putExtra("no_content", tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /* plumbing functions */
    public Context getContext() {
        return context;
    }

    /**
     * A new LocationProvider is made on each call, and the result may be null; every caller here
     * handles a null fix.
     */
    protected Location getLocation() {
        LocationProvider provider = new LocationProvider(context);
        return provider.getLocation();
    }

    /**
     * Protected, so a subclass can substitute the clock used for timestamps and visit durations.
     */
    protected long now() {
        return System.currentTimeMillis();
    }

    /**
     * Returns null on an exception, on a non-2xx reply, or when "wifinetworks" is missing, and
     * logs each of these cases. Entries without an SSID are skipped, so the list can be shorter
     * than the server array or empty.
     */
    public ArrayList<WifiNetwork> getWifiNetworks() {
        ArrayList<WifiNetwork> wifiNetworks = null;
        HttpsURLConnection urlConnection = null;
        try {
            String appVersion = SdkConfig.getInstance().getAppVersionName(context);

            Location currentLocation = getLocation();
            String currentLatitude = "0";
            String currentLongitude = "0";
            if (currentLocation != null) {
                currentLatitude = Double.valueOf(currentLocation.getLatitude()).toString();
                currentLongitude = Double.valueOf(currentLocation.getLongitude()).toString();
            }
            HashMap<String, String> paramList = new HashMap<>();
            paramList.put("lat", currentLatitude);
            paramList.put("lng", currentLongitude);
            paramList.put("deviceid", deviceId);
            paramList.put("version", appVersion);
            paramList.put("appid", SdkConfig.appKey);
            paramList.put("package_name", SdkConfig.packageName);
            String paramString = encodeParams(paramList);
            ServerRequest httpRequest = createRequest(SdkConfig.baseUrl+"server/manager/index.php?route=api/v2/wifinetworks&" + paramString);

            urlConnection = openGet(httpRequest);

            int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                setSackEnabled(true);
                JSONObject jsonObj = parseResponse(urlConnection.getInputStream());
                if (jsonObj.has("wifinetworks")) {
                    wifiNetworks = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(jsonObj.get("wifinetworks").toString());

                    int max = jsonArray.length();

                    JSONObject jsonObj2;
                    for (int idx = 0; idx < max; idx++) {
                        jsonObj2 = jsonArray.getJSONObject(idx);

                        int id = -1;
                        if (jsonObj2.has("id"))
                            id = jsonObj2.getInt("id");
                        int scanEnabled = 0;
                        if (jsonObj2.has("validate_bssid"))
                            scanEnabled = jsonObj2.getInt("validate_bssid");
                        // Defaults used for absent keys: id -1, "No Name", "No Description", empty
                        // SSID and BSSID, and 0 for the integer fields. The integers from
                        // "validate_bssid" and "blescan" become booleans by > 0.
                        String name = "No Name";
                        if (jsonObj2.has("name"))
                            name = jsonObj2.getString("name");
                        String desc = "No Description";
                        if (jsonObj2.has("description"))
                            desc = jsonObj2.getString("description");
                        String ssid = "";
                        if (jsonObj2.has("ssid"))
                            ssid = jsonObj2.getString("ssid");
                        String bssid = "";
                        if (jsonObj2.has("passphrase"))
                            bssid = jsonObj2.getString("passphrase");
                        int radiusMeters = 0;
                        if (jsonObj2.has("security"))
                            radiusMeters = jsonObj2.getInt("security");
                        int rank = 0;
                        if (jsonObj2.has("priority"))
                            rank = jsonObj2.getInt("priority");
                        int priority = 0;
                        if (jsonObj2.has("access"))
                            priority = jsonObj2.getInt("access");
                        int bleScan = 0;
                        if (jsonObj2.has("blescan"))
                            bleScan = jsonObj2.getInt("blescan");
                        int flag = 0;
                        if (jsonObj2.has("ble_filter_type"))
                            flag = jsonObj2.getInt("ble_filter_type");

                        if (ssid != null && ssid.length() > 0) {
                            WifiNetwork wifi = new WifiNetwork(id, ssid, name, desc, priority, radiusMeters, rank, scanEnabled > 0, bssid, bleScan > 0);
                            // The "ble_filter_type" value is stored through setPendingState,
                            // unlike getFences, which stores the same key through setFlag.
                            wifi.setPendingState(flag);
                            wifiNetworks.add(wifi);
                        }
                    }

                } else {
                    Logger2.error(context, "ProximitySDK", "getWifiNetworks error: response has no wifinetworks section.");
                    wifiNetworks = null;
                }
            } else {
                Logger2.error(context, "ProximitySDK", "getWifiNetworks error: responseEntity is null");
                wifiNetworks = null;
            }
        } catch (Exception err) {
            Logger2.error(context, "ProximitySDK", "getWifiNetworks error = " + err.getMessage());
            wifiNetworks = null;
            broadcastError(err);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return wifiNetworks;
    }

    /**
     * Persists only when the value changes, which avoids a write on every 2xx reply. If the write
     * fails, the in-memory flag drops to false, so the next call with true tries to persist again.
     */
    public void setSackEnabled(boolean value) {
        if (ackEnabled != value) {
            // only update if the value is changing.
            ackEnabled = value;
            try {
                new ObjectPersister(context).writeObject("swsack", ackEnabled ? "true":"false");
            }catch (Exception ex) {
                //suppress and disable acks
                ackEnabled = false;
            }
        }
    }

    /**
     * Reflects the in-memory flag, which can differ from the stored value only after a failed
     * write in setSackEnabled.
     */
    public boolean isSackEnabled(){
        return ackEnabled;

    }

}
