/*
 * Assembles a JavaScript snippet, "var SWInfo = {...}", describing the app, device and current
 * proximity state, with one property group per helper. Device values come from DeviceStatus,
 * Bluetooth state from a wrapper, GPS state from LocationManager, settings from SdkConfig's static
 * fields, and active fence, beacon and Wi-Fi ids from their shared lists. The location is read
 * once in the constructor, so a builder reused later still reports the location it was created
 * with, while every other value is read when buildSwInfoScript runs.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.util.Base64;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SwInfoBuilder {
    private final BluetoothAdapterWrapper bluetoothState;
    private final LocationManager locationManager;
    private final DeviceStatus deviceStatus;
    private final Location lastLocation;
    private Context context;

    public SwInfoBuilder(Context context) {
        this.context = context;
        bluetoothState = new BluetoothAdapterWrapper();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        deviceStatus = new DeviceStatus(context, (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
        lastLocation = new LocationProvider(context).getLocation();
    }

    /**
     * Each key appears only when its id list is non-empty, so "g", "b" and "w" may all be missing
     * and the value is then {}. A JSONException also yields an empty object rather than failing
     * the whole script.
     */
    private String buildProximitiesJson() {
        JSONObject proximities = new JSONObject();

        try {
            if (FenceList.getInstance(context).getActiveFenceIds().length() > 0) {
                proximities.put("g", FenceList.getInstance(context).getActiveFenceIds());
            }
            if (BeaconList.getInstance(context).getActiveBeaconIds().length() > 0) {

                proximities.put("b", BeaconList.getInstance(context).getActiveBeaconIds());
            }
            if (WifiNetworkList.getInstance(context).getActiveNetworkIds().length() > 0) {
                proximities.put("w", WifiNetworkList.getInstance(context).getActiveNetworkIds());
            }
        } catch (JSONException e) {
            return String.format(Locale.US, "\"proximities\": {},");
        }

        return String.format(Locale.US, "\"proximities\": %s,", proximities.toString());
    }

    /**
     * Latitude and longitude are always written; accuracy, bearing, speed (as velocity) and
     * altitude are written only when the fix has them. Only called when lastLocation is non-null.
     */
    private String buildLocationJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"latitude\": ").append(lastLocation.getLatitude());
        builder.append(", \"longitude\": ").append(lastLocation.getLongitude());
        if (lastLocation.hasAccuracy()) {
            builder.append(", \"accuracy\": ").append(lastLocation.getAccuracy());
        }
        if (lastLocation.hasBearing()) {
            builder.append(", \"bearing\": ").append(lastLocation.getBearing());
        }
        if (lastLocation.hasSpeed()) {
            builder.append(", \"velocity\": ").append(lastLocation.getSpeed());
        }
        if (lastLocation.hasAltitude()) {
            builder.append(", \"altitude\": ").append(lastLocation.getAltitude());
        }
        builder.append("}");
        return String.format(Locale.US, "\"location\": %s,", builder);
    }

    private String buildBatteryJson() {
        return String.format(Locale.US, "\"batteryLevel\": %s,", deviceStatus.getBatteryLevelString());
    }

    private String buildChargingJson() {
        // Converts the "1"/"0" string from getChargingState into a JSON boolean.
        return String.format("\"charging\": %s,", deviceStatus.getChargingState().equals("1") ? "true" : "false");
    }

    private String buildGpsJson() {
        return String.format(Locale.US, "\"gpsEnabled\": %s,", locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "true" : "false");
    }

    private String buildWifiJson() {
        // Network type "2" sets wifiConnected and "1" sets wwanConnected, while "0" leaves both
        // false, so at most one of them is true.
        String networkType = deviceStatus.getNetworkType();
        return String.format(Locale.US, "\"wifiConnected\": %s," +
                "\"wwanConnected\": %s,", networkType.equals("2") ? "true" : "false", networkType.equals("1") ? "true" : "false");
    }

    private String buildBluetoothJson() {
        boolean isBluetoothEnabled = bluetoothState.isBluetoothEnabled();
        return String.format(Locale.US, "\"btEnabled\": %s,", isBluetoothEnabled ? "true" : "false");
    }

    private String buildSdkVersionJson() {
        // The version is quoted, so a numeric code such as the default still comes out as a JSON
        // string.
        return String.format(Locale.US, "\"sdkVersion\": \"%s\",", deviceStatus.getVersionString());
    }

    private String buildPlatformJson() {
        return "\"platformType\": \"Android\",";
    }

    private String buildAdIdJson() {
        // A missing ad id becomes an empty quoted string instead of the word null.
        String adId = SdkConfig.adId != null ? SdkConfig.adId : "";
        return String.format(Locale.US, "\"adId\": \"%s\",", adId);
    }

    private String buildDebugJson() {
        return String.format(Locale.US, "\"debug\": %s,", SdkConfig.debugLogging ? "true" : "false");
    }

    private String buildApiHostJson() {
        return String.format(Locale.US, "\"apiHost\": \"%s\",", SdkConfig.apiHost);
    }

    private String buildDeviceIdJson() {
        String installId = InstallId.getInstallId(context);
        return String.format(Locale.US, "\"deviceId\": \"%s\",", installId);
    }

    private String buildAppIdJson() {
        return String.format(Locale.US, "\"appId\": \"%s\",", SdkConfig.appId);
    }

    private String buildBasicAuthJson() {
        // Joins user and password with a colon and Base64-encodes the bytes without line breaks,
        // using the platform default charset from getBytes().
        String basicAuthString = SdkConfig.basicAuthUser + ":" + SdkConfig.basicAuthPassword;
        String encodedBasicAuthString = Base64.encodeToString(basicAuthString.getBytes(),
                Base64.NO_WRAP);
        return String.format(Locale.US, "\"basicAuth\": \"%s\",", encodedBasicAuthString);
    }

    /**
     * Every fragment ends with a comma, so the literal closes right after a trailing comma, which
     * JavaScript object literals accept. The location fragment is left out entirely when no
     * location was available at construction.
     */
    public String buildSwInfoScript() {
        StringBuilder builder = new StringBuilder();
        builder.append("var SWInfo = {");

        builder.append(buildBasicAuthJson());
        builder.append(buildAppIdJson());
        builder.append(buildDeviceIdJson());
        builder.append(buildApiHostJson());
        builder.append(buildDebugJson());
        builder.append(buildAdIdJson());
        builder.append(buildPlatformJson());
        builder.append(buildSdkVersionJson());
        builder.append(buildBluetoothJson());
        builder.append(buildWifiJson());
        builder.append(buildGpsJson());
        builder.append(buildChargingJson());
        builder.append(buildBatteryJson());
        builder.append(lastLocation != null ? buildLocationJson() : "");
        builder.append(buildProximitiesJson());
        builder.append("}");
        return builder.toString();
    }
}
