package com.solsalor.client.sunshine;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.sunshine.controller.FlowCallback;
import com.solsalor.client.sunshine.flow.FlowAlias;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.flow.LoggingFlowHandler;
import com.solsalor.client.sunshine.flow.PausableFlowHandler;
import com.solsalor.client.sunshine.flow.TracingFlowHandler;
import com.solsalor.client.sunshine.module.ModuleEntry;
import com.solsalor.client.sunshine.state.FlowTrigger;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.shared.sunshine.event.EventId;
import com.solsalor.util.di.ComponentFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A running flow of a module: a state machine whose states are step handler classes and whose
 * transitions are the module flow's. It starts in the source state of the first transition.
 * Entering a state runs its handler; an event with a transition from the current state enters
 * the target, and an event without one goes to the handler's method whose {@link FlowAlias}
 * names it; a RESUME without either enters the current state again. A handler that throws leads
 * to the flow's error state, with the exception as the
 * argument. The flow ends when it stays in a state with no transitions out: with an error
 * after a tracing or logging handler, cancelled after a pausable one, else successfully.
 */
public class Flow {

    private final ModuleEntry entry;

    private final FlowCallback callback;

    private final ComponentFactory factory;

    private final AppComponents components;

    private final FlowId flowId;

    private final StateHandler stateHandler;

    private final Map handlers = new HashMap();

    private Class state;

    private boolean ended;

    public Flow(ModuleEntry entry, FlowCallback callback, ComponentFactory factory, AppComponents components,
            FlowId flowId, StateHandler stateHandler) {
        this.entry = entry;
        this.callback = callback;
        this.factory = factory;
        this.components = components;
        this.flowId = flowId;
        this.stateHandler = stateHandler;
    }

    public void start() {
        List transitions = entry.getFlow().getTransitions();
        if (transitions.isEmpty()) {
            end(null);
        } else {
            enter(((Transition) transitions.get(0)).getFrom(), new Object[0]);
        }
    }

    /** The current state, null before the start. */
    public Class getState() {
        return state;
    }

    public void onEvent(EventId event, Object... params) {
        if (ended || state == null) {
            return;
        }
        for (Iterator i = entry.getFlow().getTransitions().iterator(); i.hasNext();) {
            Transition t = (Transition) i.next();
            if (t.getFrom() == state && t.getEventId().equals(event.getId())) {
                enter(t.getTo(), params);
                return;
            }
        }
        Class current = state;
        FlowHandler handler = handler(current);
        for (Method method : handler.getClass().getMethods()) {
            FlowAlias alias = method.getAnnotation(FlowAlias.class);
            if (alias != null && Arrays.asList(alias.names()).contains(event.getId())) {
                try {
                    method.invoke(handler, components.getActivity(), flowId, entry.getConfig(), stateHandler, params);
                } catch (InvocationTargetException e) {
                    fail(current, e.getCause());
                } catch (Exception e) {
                    fail(current, e);
                }
                return;
            }
        }
        if (FlowTrigger.RESUME.getId().equals(event.getId())) {
            // a resumed flow without its own handling shows its state again
            enter(current, params);
        }
    }

    private FlowHandler handler(Class stateClass) {
        FlowHandler handler = (FlowHandler) handlers.get(stateClass);
        if (handler == null) {
            handler = (FlowHandler) factory.create(stateClass);
            handlers.put(stateClass, handler);
        }
        return handler;
    }

    private void enter(Class next, Object[] params) {
        state = next;
        try {
            handler(next).run(components.getActivity(), flowId, entry.getConfig(), stateHandler, params);
        } catch (RuntimeException e) {
            fail(next, e);
            return;
        }
        if (!ended && state == next && !hasTransitionFrom(next)) {
            end(next);
        }
    }

    private void fail(Class failed, Throwable cause) {
        Class errorState = entry.getFlow().getErrorStateClass();
        if (ended || failed == errorState) {
            end(errorState);
        } else {
            enter(errorState, new Object[] {cause});
        }
    }

    private boolean hasTransitionFrom(Class stateClass) {
        for (Iterator i = entry.getFlow().getTransitions().iterator(); i.hasNext();) {
            if (((Transition) i.next()).getFrom() == stateClass) {
                return true;
            }
        }
        return false;
    }

    private void end(Class last) {
        if (ended) {
            return;
        }
        ended = true;
        stateHandler.reset();
        components.getNavigator().clear();
        if (last != null && (TracingFlowHandler.class.isAssignableFrom(last) || LoggingFlowHandler.class.isAssignableFrom(last))) {
            callback.flowError();
        } else if (last != null && PausableFlowHandler.class.isAssignableFrom(last)) {
            callback.flowCanceled();
        } else {
            callback.flowEndedSuccessfully();
        }
    }
}
