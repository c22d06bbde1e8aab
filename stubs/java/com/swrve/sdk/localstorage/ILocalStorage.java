// Stand-in for the Swrve SDK's ILocalStorage: stored events by id, oldest first.
package com.swrve.sdk.localstorage;

import java.util.Collection;
import java.util.LinkedHashMap;

public interface ILocalStorage {
    void addEvent(String event);

    /** The n oldest events; all of them when n is null. */
    LinkedHashMap<Long, String> getFirstNEvents(Integer n);

    void removeEventsById(Collection<Long> ids);
}
