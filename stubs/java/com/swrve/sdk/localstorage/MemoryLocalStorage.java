// Stand-in for the Swrve SDK's local event storage, kept in memory.
package com.swrve.sdk.localstorage;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryLocalStorage implements ILocalStorage {
    private final LinkedHashMap<Long, String> events = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public synchronized void addEvent(String event) {
        events.put(nextId++, event);
    }

    @Override
    public synchronized LinkedHashMap<Long, String> getFirstNEvents(Integer n) {
        LinkedHashMap<Long, String> first = new LinkedHashMap<>();
        for (Map.Entry<Long, String> event : events.entrySet()) {
            if (n != null && first.size() >= n) {
                break;
            }
            first.put(event.getKey(), event.getValue());
        }
        return first;
    }

    @Override
    public synchronized void removeEventsById(Collection<Long> ids) {
        events.keySet().removeAll(ids);
    }
}
