/*
 * Remembers, for each offer id, the last time that offer was seen, keeping the map in memory and
 * writing it in full through ObjectPersister under one key after every change. The constructor
 * loads any saved map and starts from an empty one when nothing of the right type can be read or
 * the read throws. Both accessors are synchronized on the instance.
 */
package com.rennetec.library;

import android.content.Context;

import java.util.HashMap;

public class LastOfferStore {

	private Context context;
	private HashMap<Integer, Long> lastOfferTimes;

	public LastOfferStore(Context context) {
		this.context = context;
		try {
			ObjectPersister persister = new ObjectPersister(context);
			Object objRead = persister.readObject("sw_lomp");
			if (objRead instanceof HashMap<?,?>) {
				lastOfferTimes = (HashMap<Integer, Long>) objRead;
			}
			else {
				lastOfferTimes = new HashMap<Integer, Long>();
			}
		}
		catch (Exception e) {
			lastOfferTimes = new HashMap<Integer, Long>();
		}
	}

	public synchronized long getLastOfferTime(Integer offerId) {

		// An id that was never recorded reads as 0.
		return lastOfferTimes.get(offerId) == null ? 0 : lastOfferTimes.get(offerId);
	}

	public synchronized void setLastOfferTime(Integer offerId, long seenTime) {
		lastOfferTimes.put(offerId, seenTime);
		try {
			ObjectPersister persister = new ObjectPersister(context);
			persister.writeObject("sw_lomp", lastOfferTimes);				
		}
		catch (Exception e) {
			new StringBuilder("Can't write last offer map ").append(e.getMessage());
		}
	}

}
