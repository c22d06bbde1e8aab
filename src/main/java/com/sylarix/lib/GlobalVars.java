/*
 * Keeps application settings as typed key/value pairs in SharedPreferences, but buffers every
 * write in a static pending map that also serves as the lock for all state here. Readers check the
 * pending map first and fall back to the stored preferences. Each setter queues a value and arms
 * one background thread that flushes the whole batch through a single editor after a short delay.
 * Preferences are obtained lazily from Sylarix, falling back to the default preferences of a
 * context registered with setAlternativeExternalContext, which must happen before the first access
 * for the fallback to apply.
 */
package com.sylarix.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class GlobalVars
{
    // Simple global storage of application settings. Based on SharedPreferences.
    // THREADS:
    //  Every function of GlobalVars is protected with synchronized section.
    //  When any changes are made, sync() is called after some delay.
    private static SharedPreferences pref = null;
    private static Context alternativeExternalContext = null;
    /**
     * Pending writes not yet flushed. A value equal to the map itself marks the key for removal; a
     * key with no entry has no pending change.
     */
    private static final Map<String, Object> modified = new HashMap<String, Object>();
    /**
     * True while a flush thread is sleeping or syncing, so a burst of setter calls starts only one
     * thread.
     */
    private static boolean processingDeferredSync = false;
    /**
     * Milliseconds, passed to Thread.sleep.
     */
    private static final int deferredSyncDelay = 1000;
    
    
    @SuppressLint("CommitPrefEdits")
    private static void Init()
    {
        synchronized (modified) 
        {
            // Stays null and is retried on the next call if neither Sylarix nor the alternative
            // context gives preferences.
            if (pref != null) return;
            pref = Sylarix.getPreferences();
            // Used only when Sylarix returns no preferences.
            if (pref == null && alternativeExternalContext != null) {
                pref = PreferenceManager.getDefaultSharedPreferences(alternativeExternalContext);
            }
        }
    }
    
    
    private static void deferredSync() 
    {
        synchronized (modified) 
        {
            // A flush is already queued; it will include whatever was just put into the map.
            if (processingDeferredSync)
                return;
            processingDeferredSync = true;

            new Thread(new Runnable() {
                public void run() {
                    try {
                        // An interrupt only ends the wait early; the flush still runs.
                        Thread.sleep(deferredSyncDelay);    
                    } catch (InterruptedException ex) {
                        
                    }
                    synchronized (GlobalVars.modified) {
                        sync();
                        // Reset under the lock, so a write arriving after this flush arms a new
                        // thread instead of being left unflushed.
                        processingDeferredSync = false;
                    }
                }
            }).start();
        }
    }
    
    
    public static void setAlternativeExternalContext(Context context) 
    {
        synchronized (modified) {
            alternativeExternalContext = context;
        }
    }
    
    public static boolean nameIsDefined(String name)
    {
        synchronized (modified) 
        {
            Init();
            boolean res;
            Object obj = modified.get(name);
            if (obj != null) {
                // A removal marker counts as undefined, even if the stored preferences still hold
                // the key.
                res = (obj != modified);
            } else {
                res = pref.contains(name);
            }
            return res;
        }
    }

    public static void remove(String name)
    {
        synchronized (modified) 
        {
            Init();
            // the map itself marks a key as removed
            modified.put(name, modified);
            deferredSync();
        }
    }

    public static void clear()
    {
        synchronized (modified) 
        {
            Init();
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.apply();
            // Pending changes are dropped too, so a queued flush finds an empty map and writes
            // nothing.
            modified.clear();
        }
    }

    public static void sync() 
    {
        synchronized (modified) 
        {
            Init();
            if (modified.isEmpty()) return;

            SharedPreferences.Editor editor = pref.edit();
            for (Map.Entry<String, Object> e : modified.entrySet()) {
                String key = e.getKey();
                Object val = e.getValue();
                // Removal marker queued by remove() or setString(name, null).
                if (val == modified) {
                    editor.remove(key);
                    continue;
                }
                if (val instanceof Boolean) {
                    editor.putBoolean(key, ((Boolean) val).booleanValue());
                    continue;
                }
                if (val instanceof Integer) {
                    editor.putInt(key, ((Integer) val).intValue());
                    continue;
                }
                if (val instanceof Long) {
                    editor.putLong(key, ((Long) val).longValue());
                    continue;
                }
                if (val instanceof Float) {
                    editor.putFloat(key, ((Float) val).floatValue());
                    continue;
                }
                if (val instanceof String) {
                    editor.putString(key, (String) val);
                    continue;
                }
                // Thrown before apply and before the map is cleared, so no change from this batch
                // reaches the preferences and all stay pending.
                throw new RuntimeException("Unknown GlobalVars value type: " + val.getClass().getName() + " for key: " + key);
            }
            modified.clear();
            editor.apply();
        }
    }


    public static boolean getBool(String name, boolean def)
    {
        synchronized (modified) 
        {
            Init();
            Object m = modified.get(name);
            // A pending value of another type, including a removal marker, yields def without
            // consulting the stored preferences.
            if (m != null) {
                if (m instanceof Boolean) {
                    return ((Boolean) m).booleanValue();
                }
            } else {
                try {
                    // A stored value of another type makes SharedPreferences throw
                    // ClassCastException, which also ends in def.
                    return pref.getBoolean(name, def);
                } catch (ClassCastException ex) {
                }
            }
            return def;
        }
    }

    public static void setBool(String name, boolean value) 
    {
        synchronized (modified) 
        {
            Init();
            modified.put(name, Boolean.valueOf(value));
            deferredSync();
        }
    }


    public static String getString(String name, String def)
    {
        synchronized (modified) 
        {
            Init();
            Object m = modified.get(name);
            if (m != null) {
                if (m instanceof String) {
                    return (String) m;
                }
            } else {
                try {
                    return pref.getString(name, def);
                } catch (ClassCastException ex) {
                }
            }
            return def;
        }
    }

    public static void setString(String name, String value) 
    {
        synchronized (modified) 
        {
            Init();
            // A null value is queued as a removal, so setString(name, null) deletes the key at the
            // next flush.
            modified.put(name, ((value != null) ? value : modified));
            deferredSync();
        }
    }


    public static float getFloat(String name, float def)
    {
        synchronized (modified) 
        {
            Init();
            Object m = modified.get(name);
            if (m != null) {
                if (m instanceof Float) {
                    return ((Float) m).floatValue();
                }
            } else {
                try {
                    return pref.getFloat(name, def);
                } catch (ClassCastException ex) {
                }
            }
            return def;
        }
    }

    public static void setFloat(String name, float value) 
    {
        synchronized (modified) 
        {
            Init();
            modified.put(name, Float.valueOf(value));
            deferredSync();
        }
    }



    private static long getIntOrInt64(String name, long def)
    {
        synchronized (modified) 
        {
            Init();
            Object m = modified.get(name);
            // Both widths are accepted, so setInt followed by getInt64 returns the pending value
            // before any flush.
            if (m != null) {
                if (m instanceof Long) {
                    return ((Long) m).longValue();
                } else if (m instanceof Integer) {
                    return ((Integer) m).intValue();
                }
            } else if (pref.contains(name)) {
                try {
                    // A value stored with putInt makes getLong throw ClassCastException, so the
                    // getInt attempt follows; if both throw, def is returned.
                    return pref.getLong(name, 0);
                } catch (ClassCastException ex) {
                }
                try {
                    return pref.getInt(name, 0);
                } catch (ClassCastException ex) {
                }
            }
            return def;
        }
    }


    public static int getInt(String name, int def)
    {
        long v = getIntOrInt64(name, def);
        // Rejects values that would not fit an int: a stored Long of 3000000000 exceeds 2147483647
        // and gives def rather than a truncated number.
        if (v >= (long) Integer.MIN_VALUE && v <= (long) Integer.MAX_VALUE) {
            return (int) v;
        }
        return def;
    }

    public static void setInt(String name, int value) 
    {
        synchronized (modified) 
        {
            Init();
            modified.put(name, Integer.valueOf(value));
            deferredSync();
        }
    }

    public static long getInt64(String name, long def)
    {
        return getIntOrInt64(name, def);
    }

    public static void setInt64(String name, long value) 
    {
        synchronized (modified) 
        {
            Init();
            modified.put(name, Long.valueOf(value));
            deferredSync();
        }
    }
}
