/*
 * Holds the process-wide persisted list of fences and answers state queries over it. Stored
 * entries are read from the list's own key only when the instance is first built while
 * ProximityService is running. States 1 and 2 count as active in these queries, and updateFence
 * writes replacements back to disk.
 */
package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class FenceList extends PersistentList<Fence> {
	protected static FenceList instance;
	
	private FenceList(Context context) {
		super(context,"sw_gfal");
	}
	
	public static FenceList getInstance(Context context) {
		if (instance == null) {
			instance = new FenceList(context);
			if (ProximityService.running) {
			    try {
                    Object object = new ObjectPersister(context).readObject("sw_gfal");
                    if (object instanceof ArrayList)
                        instance.setItems((ArrayList<Fence>) object);
                } catch (Exception e) {
                    // no stored list yet
                }
			}
		}
		return instance;
	}

	/**
	 * Looks only at BLE-scan fences that are active or in RANGE_IN or RANGE_OUT. Returns 2 if any
	 * of them has flag 1, 1 if any were found otherwise, and 0 if none; for example, one counted
	 * fence with flag 0 gives 1.
	 */
	public synchronized int getOverallState() {
		boolean belowMin = false;
		boolean belowMax = false;
		boolean didAny = false;

		for (Fence fence : items) {
			int state = fence.getState();
			if (fence.isBleScan() && ((state > 0 && state < 3) || state == Fence.RANGE_IN || state == Fence.RANGE_OUT)){
				didAny = true;
				if (fence.getFlag() == 1)
					belowMin = true;
				else
					belowMax = true;
			}
		}
		if (belowMin)
			return 2;
		else if (belowMax)
			return 1;
		else if (didAny)
			return 1;

		return 0;
	}

	public synchronized Fence findById(int id) {
		Iterator<Fence> iter = items.iterator();
		while (iter.hasNext()) {
			Fence f = iter.next();
			if (id == f.getId())
				return f;
		}
		return null;
	}
	
	
	public synchronized JSONArray getActiveFenceIds() {
		JSONArray ids = new JSONArray();
		Iterator<Fence> iter = items.iterator();
		while (iter.hasNext()) {
			Fence f = iter.next();
			int state = f.getState();
			// Ids are added as strings, in list order.
			if (state > 0 && state < 3) {
				ids.put(String.valueOf(f.getId()));
			}
		}
		return ids;
	}

    public synchronized ArrayList<String> getActiveVisitIds() {
        ArrayList<String> ids = new ArrayList<String>();
        Iterator<Fence> iter = items.iterator();
        while (iter.hasNext()) {
            Fence f = iter.next();
            int state = f.getState();
            if (state > 0 && state < 3) {
                ids.add(f.getVisitID());
            }
        }
        return ids;
    }

    public synchronized ArrayList<Integer> getExitingFenceIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Iterator<Fence> iter = items.iterator();
		while (iter.hasNext()) {
			Fence f = iter.next();
			int state = f.getState();
            if (state == Fence.RANGE_IN || state == Fence.RANGE_OUT)
				ids.add(f.getId());
		}
		return ids;
	}

	
	public synchronized boolean hasFenceBelowMinRadius() {
		Iterator<Fence> iter = items.iterator();
		while (iter.hasNext()) {
			Fence f = iter.next();
			int state = f.getState();
			// The minimum radius is read from SdkConfig on each comparison.
			if ((state == Fence.DWELLED || state == Fence.ENTERED || state == Fence.RANGE_IN || state == Fence.RANGE_OUT) && f.getRadius() < SdkConfig.getInstance().getMinRadius())
				return true;
		}
		return false;
	}
	/**
	 * Replaces the entry with the same id by the given fence but keeps the stored entry's state,
	 * then persists; returns false and adds nothing if the id is unknown.
	 */
	public synchronized boolean updateFence(Fence fence) {
		int size = items.size();
		for (int i=0; i<size; i++) {
			Fence candidate = items.get(i);
			if (fence.getId() == candidate.getId()) {
				fence.state = candidate.getState();
				items.set(i, fence);
				persist();
				return true;
			}
		}
		return false;
	}

}
