/*
 * Builds the effective string configuration from four layers and writes three of those layers back
 * as JSON text through ObjectPersister. Three layers are JSON strings stored in files; the fourth
 * comes from ProximityManager's configuration map. loadConfig merges the layers with mergeConfigs,
 * which copies a higher-precedence map's entries over a lower one. readConfigFile turns a stored
 * JSON string into a map. saveServerConfig replaces the server layer outright, while saveConfig
 * and saveRuntimeConfig merge new keys into what is already stored.
 */
package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    /**
     * Precedence from low to high is persisted, proximity configuration, server, runtime. Example:
     * persisted {a=1, b=1}, proximity {b=2}, no server file, runtime {b=3, c=3} gives {a=1, b=3,
     * c=3}. A layer that is missing or fails to parse is null and skipped. The result is one of
     * the input maps modified in place, and it is null only when all four layers are null.
     */
    protected static HashMap<String, String> loadConfig(Context ctx) {
        HashMap<String, String> persistedConfig = null;
        try {
            // readObject can throw checked exceptions it does not declare, so Exception is caught;
            // a missing or unreadable file leaves this layer null.
            persistedConfig = readConfigFile(ctx, "swprstcnf");
        } catch (Exception e) {
        }
        HashMap<String, String> proxConfig = ProximityManager.getInstance().loadConfigurationMap(ctx.getPackageName() + ".ProximityConfiguration");
        HashMap<String, String> serverConfig = null;
        try {
            serverConfig = readConfigFile(ctx, "swprstsvrcnf");
        } catch (Exception e) {
        }
        HashMap<String, String> runtimeConfig = null;
        try {
            runtimeConfig = readConfigFile(ctx, "swprstrtcnf");
        } catch (Exception e) {
        }
        HashMap<String, String> remainingConfig = mergeConfigs(runtimeConfig, mergeConfigs(serverConfig, mergeConfigs(proxConfig, persistedConfig)));
        return remainingConfig;
    }

    /**
     * Returns null when the stored object is not a String, and throws JSONException for malformed
     * JSON. Each top-level key becomes one entry through getString.
     */
    private static HashMap<String, String> readConfigFile(Context ctx, String file) throws JSONException {
        ObjectPersister persister = new ObjectPersister(ctx);
        Object configObj = persister.readObject(file);

        HashMap<String, String> persistedConfig = null;
        if (configObj instanceof String) {
            JSONObject persistedConfigJson = new JSONObject((String) configObj);
            persistedConfig = new HashMap<String, String>();

            Iterator keys = persistedConfigJson.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = persistedConfigJson.getString(key);
                persistedConfig.put(key, value);
            }
        }
        return persistedConfig;
    }

    /**
     * Writes higher's entries into lower and returns lower; keys found in both take higher's
     * value. When lower is null it returns higher itself, so the result may be either argument and
     * may be null.
     */
    private static HashMap<String, String> mergeConfigs(HashMap<String, String> higherPrecedence, HashMap<String, String> lowerPrecedence) {
        if (lowerPrecedence != null) {
            if (higherPrecedence != null) {
                for (Map.Entry<String, String> entry : higherPrecedence.entrySet()) {
                    lowerPrecedence.put(entry.getKey(), entry.getValue());
                }
            }
        } else {
            lowerPrecedence = higherPrecedence;
        }

        return lowerPrecedence;
    }

    /**
     * Each row carries app_id, platform, key and value. A row is kept when app_id is absent or
     * equals SdkConfig.appId, and when platform is absent or equals "android" in any letter case.
     * Rows with the same key overwrite earlier ones. Example: {key=x, value=1, platform=ios} then
     * {key=x, value=2} yields {x=2}. The whole server file is rewritten, so keys missing from
     * arrayList are dropped.
     */
    protected static void saveServerConfig(Context ctx, ArrayList<HashMap<String, String>> arrayList) {
        Map result = new HashMap();
        for (HashMap config : arrayList) {
            String appId = (String) config.get("app_id");
            if ((appId != null) && (!appId.equals(SdkConfig.appId))) {
                continue;
            }
            String platform = (String) config.get("platform");
            if ((platform == null) || (platform.toLowerCase(Locale.US).equals("android"))) {
                result.put(config.get("key"), config.get("value"));
            }
        }

        final JSONObject jsonResult = new JSONObject(result);

        try {
            ObjectPersister persister = new ObjectPersister(ctx);
            persister.writeObject("swprstsvrcnf", jsonResult.toString());
        } catch (Exception e) {
            new StringBuilder("Didn't persist server config. ").append(e.getMessage());
        }
    }

    /**
     * Merges config over the stored persisted layer and rewrites the file. When no file exists,
     * mergeConfigs returns config itself and that map is stored as is. Keys are added or changed
     * here, never removed.
     */
    protected static void saveConfig(Context ctx, HashMap<String, String> config) {
        HashMap<String, String> localPersistedConfig = loadPersistedConfig(ctx);
        HashMap<String, String> newConfig = mergeConfigs(config, localPersistedConfig);

        final JSONObject jsonResult = new JSONObject(newConfig);
        try {
            ObjectPersister persister = new ObjectPersister(ctx);
            persister.writeObject("swprstcnf", jsonResult.toString());
        } catch (Exception e) {
            new StringBuilder("Didn't persist config. ").append(e.getMessage());
        }
    }

    /**
     * The values of the configuration intent, which take precedence over every other source. Like
     * saveConfig, keys are only added or updated; clearRuntimeConfig removes them all.
     */
    protected static void saveRuntimeConfig(Context ctx, HashMap<String, String> config) {
        HashMap<String, String> runtimeConfig = null;
        try {
            runtimeConfig = readConfigFile(ctx, "swprstrtcnf");
        } catch (Exception e) {
        }
        // Merging over the stored runtime layer keeps keys saved by earlier calls unless this call
        // overrides them.
        final JSONObject jsonResult = new JSONObject(mergeConfigs(config, runtimeConfig));
        try {
            new ObjectPersister(ctx).writeObject("swprstrtcnf", jsonResult.toString());
        } catch (Exception e) {
            new StringBuilder("Didn't persist runtime config. ").append(e.getMessage());
        }
    }

    /**
     * After deletion loadConfig's runtime layer reads as null, so the lower layers decide every
     * key again.
     */
    public static void clearRuntimeConfig(Context ctx) {
        ObjectPersister persister = new ObjectPersister(ctx);
        persister.deleteObject("swprstrtcnf");
    }

    /**
     * Same read as loadConfig's first layer; any failure yields null, which mergeConfigs in
     * saveConfig treats as an empty base.
     */
    private static HashMap<String, String> loadPersistedConfig(Context ctx) {
        HashMap<String, String> persistedConfig = null;
        try {
            persistedConfig = readConfigFile(ctx, "swprstcnf");
        } catch (Exception e) {
        }
        return persistedConfig;
    }
}
