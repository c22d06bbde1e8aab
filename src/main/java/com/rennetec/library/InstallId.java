/*
 * Returns an id for this install: the cached value, else the one stored under its key, else a new
 * random UUID that is stored first.
 */
package com.rennetec.library;

import android.content.Context;

import java.util.UUID;

public class InstallId {

	static String cachedUuid = null;
	private static final Object lock = new Object();

	public static String getInstallId(Context context)  {
		// The lock keeps concurrent first calls from creating and storing two different ids.
		synchronized(lock) {
			if (cachedUuid != null)
				return cachedUuid;

			cachedUuid = loadStoredUuid(context);
			if (cachedUuid != null)
			    return cachedUuid;

			cachedUuid = createAndStoreUuid(context);
			return cachedUuid;
		}
	}

	private static String createAndStoreUuid(Context context) {
		String uuid = "";
		try {
			uuid = UUID.randomUUID().toString();
            ObjectPersister persister = new ObjectPersister(context);
            persister.writeObject("sw_uuid",uuid);
        } catch (Exception e) {
            // When storing fails, the empty string is returned and, through getInstallId, cached
            // for the rest of the process.
            uuid = "";
		}
		return uuid;
	}

	private static String loadStoredUuid(Context context) {
		String uuid = null;
		try {
            Object object = new ObjectPersister(context).readObject("sw_uuid");
            if (object instanceof String)
                uuid = (String)object;
		} catch (Exception e) {
			uuid = null;
		}
		return uuid;
	}

}
