/*
 * Runs named flows one at a time, keeping paused flows on a stack and auto-start flow names in a
 * queue. init must run before start or startNext, because it creates the map, queue and stack.
 * Starting a flow while another runs pushes the running one and sends PAUSE to the state handler.
 * When a flow ends, its callback chain reaches this controller, which resumes the most recently
 * paused flow or, if none is paused, starts the next queued one.
 */
package com.solsalor.client.sunshine.controller;

import com.solsalor.client.sunshine.Flow;
import com.solsalor.client.sunshine.FlowFactory;
import com.solsalor.client.sunshine.module.ModuleEntry;
import com.solsalor.client.sunshine.state.FlowTrigger;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.util.LogTag;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class FlowController implements FlowCallback, FlowManager {

    private final String logTag = LogTag.COMMON.getTag(this);

    private final StateHandler stateHandler;
    private final FlowFactory flowFactory;
    private Map flowsByName;
    private Queue pendingFlows;
    private Deque flowStack;
    private Flow currentFlow;

    public FlowController(StateHandler stateHandler, FlowFactory flowFactory) {
        this.stateHandler = stateHandler;
        this.flowFactory = flowFactory;
    }

    /**
     * A caller's callback is wrapped so the controller still hears the outcome; when the
     * controller itself is the callback, it is returned unwrapped so it is not notified twice.
     */
    private FlowCallback wrapCallback(FlowCallback callback) {
        return callback != this ? new ChainedFlowCallback(this, callback) : callback;
    }

    private void runModule(ModuleEntry entry, FlowCallback callback) {
        callback = wrapCallback(callback);
        currentFlow = flowFactory.create(entry, callback);
        // The state handler learns of the new flow before the flow's start runs.
        stateHandler.onStateEntered(currentFlow);
        currentFlow.start();
    }

    private void resumePrevious() {
        currentFlow = null;
        // Example: A runs, start(B) pushes A; when B ends, A is popped and RESUME is sent, with no
        // new start call on A.
        if(!flowStack.isEmpty()) {
            currentFlow = (Flow) flowStack.removeFirst();
            stateHandler.onStateEntered(currentFlow);
            stateHandler.onEvent(FlowTrigger.RESUME);
        } else {
            startNext();
        }
    }

    /* FlowManager */

    @Override
    public void startNext() {
        // An empty queue leaves the controller idle with no current flow.
        if(!pendingFlows.isEmpty()) {
            String nextFlow = (String) pendingFlows.poll();
            start(nextFlow, this);
            // AUTO_START is sent after the flow has been entered and started, so the handler
            // already has the new flow as its state.
            stateHandler.onEvent(FlowTrigger.AUTO_START);
        }
    }

    @Override
    public void start(String flowName) {
        start(flowName, this);
    }

    @Override
    public void start(String flowName, FlowCallback callback) {
        if(currentFlow != null) {
            flowStack.addFirst(currentFlow);
            stateHandler.onEvent(FlowTrigger.PAUSE);
        }
        runModule((ModuleEntry) flowsByName.get(flowName), callback);
    }

    @Override
    public void init(Map flowsByName, Queue pendingFlows) {
        // The map and queue are copied, so later changes to the caller's collections do not affect
        // the controller, and polling does not drain the caller's queue.
        this.flowsByName = new HashMap(flowsByName);
        this.pendingFlows = new LinkedList(pendingFlows);
        this.flowStack = new LinkedList();
        this.currentFlow = null;
    }

    @Override
    public boolean isInitialized() {
        // True once init has run, since only init sets the map.
        return flowsByName != null;
    }

    /* FlowCallback */

    @Override
    public void flowCanceled() {
        // Cancel, success and error all take the same path back to the previous or next flow.
        resumePrevious();
    }

    @Override
    public void flowEndedSuccessfully() {
        resumePrevious();
    }

    @Override
    public void flowError() {
        resumePrevious();
    }
}
