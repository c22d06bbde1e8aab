/*
 * Contract for starting flows by id, with an optional outcome callback, once init has supplied the
 * flow entries and an auto-start queue.
 */
package com.solsalor.client.sunshine.controller;

import java.util.Map;
import java.util.Queue;

public interface FlowManager {

    void startNext();
    void start(String flowId);
    void start(String flowId, FlowCallback callback);
    void init(Map flowEntries, Queue autostartQueue);
    boolean isInitialized();
}
