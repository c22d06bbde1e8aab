package com.solsalor.sdk.billing;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Picks the entries of a map whose keys are wanted; null keys means all of them. */
public class DataFilterService {

	public Map filter(Map data, Set keys) {
		Map result = new HashMap();
		for (Object entry : data.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			if (keys == null || keys.contains(e.getKey())) {
				result.put(e.getKey(), e.getValue());
			}
		}
		return result;
	}
}
