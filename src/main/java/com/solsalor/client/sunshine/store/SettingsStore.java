/*
 * Maps a fixed set of key strings onto setting constants in a Memory instance. get reads the
 * matching setting, and set wraps the value in a setting object, puts it and then persists. Keys
 * outside the set read as null.
 */
package com.solsalor.client.sunshine.store;

import com.solsalor.shared.Constants;
import com.solsalor.shared.info.ClientInfo;
import com.solsalor.shared.memory.Memory;
import com.solsalor.shared.memory.MemoryException;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.memory.values.MapSetting;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.util.StringUtil;

/**
 * It manages some settings within {@link Memory}.
 */
@Deprecated
public class SettingsStore implements KeyValueStore {

    private final Memory settingsManager;

    public SettingsStore(Memory settingsManager) {
        this.settingsManager = settingsManager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object get(String packageId, Class clasz, String key) {
        // Stays null for unmatched keys and for string settings that StringUtil.isEmpty rejects.
        Object result = null;

        if ("userLang".equals(key)) {
            // getOrDefault with StringSetting.DEFAULT means getValue is never called on a missing
            // setting.
            String resultLang = settingsManager.getOrDefault(Constants.SETTING_USER_LANG, StringSetting.DEFAULT).getValue();
            if (!StringUtil.isEmpty(resultLang)) {
                result = resultLang;
            }
        }
        else if ("lastLocaleLang".equals(key)) {
            String resultLang = settingsManager.getOrDefault(Constants.SETTING_LAST_LOCALE, StringSetting.DEFAULT).getValue();
            if (!StringUtil.isEmpty(resultLang)) {
                result = resultLang;
            }
        }
        else if ("currentSamsungPurchase".equals(key)) {
            String currentSamsungPurchaseId = settingsManager.getOrDefault(Constants.SETTING_CURRENT_SAMSUNG_PURCHASE,
                    StringSetting.DEFAULT).getValue();
            if (!StringUtil.isEmpty(currentSamsungPurchaseId)) {
                result = currentSamsungPurchaseId;
            }
        }
        else if ("successfulSamsungPurchases".equals(key)) {
            // The default holds an empty map. Unlike the string keys, the setting object itself is
            // returned, not its getValue result.
            MapSetting successfulSamsungPurchases = new MapSetting(Constants.SETTING_SUCCESSFUL_SAMSUNG_PURCHASES,
                    TranscodableHashMap.EMPTY);
            result = settingsManager.getOrDefault(Constants.SETTING_SUCCESSFUL_SAMSUNG_PURCHASES, successfulSamsungPurchases);
        }
        else if ("flexionClientInfo".equals(key)) {
            // Builds a new ClientInfo over the same Memory on each call. set has no branch for
            // this key.
            result = new ClientInfo(settingsManager);
        }
        else if ("billingSupportedTimeout".equals(key)) {
            // Read-only key. A null from getConfigValue leaves the result null.
            ConfigValue setting = settingsManager.getConfigValue(Constants.CURRENT_GAME_BILLING_TIMEOUT_TIME_MILLIS);
            if (setting != null) {
                result = setting.getValue();
            }
        }

        return result;
    }

    @Override
    public void set(String packageId, String key, Object value) {
        // A value of the wrong type makes these casts throw ClassCastException, which this catch
        // does not handle.
        try {
            if ("userLang".equals(key)) {
                settingsManager.put(new StringSetting(Constants.SETTING_USER_LANG, (String) value));
            }
            else if ("lastLocaleLang".equals(key)) {
                settingsManager.put(new StringSetting(Constants.SETTING_LAST_LOCALE, (String) value));
            }
            else if ("currentSamsungPurchase".equals(key)) {
                settingsManager.put(
                        new StringSetting(Constants.SETTING_CURRENT_SAMSUNG_PURCHASE, (String) value));
            }
            else if ("successfulSamsungPurchases".equals(key)) {
                settingsManager.put(
                        new MapSetting(Constants.SETTING_SUCCESSFUL_SAMSUNG_PURCHASES, (TranscodableHashMap) value));
            }

            // Runs for every key, including ones that matched no branch.
            settingsManager.persist();
        }
        catch (MemoryException e) {
            // A MemoryException from put or persist ends the call without telling the caller.
            return;
        }
    }
}
