/*
 * A flow state exposes its list of transitions and the class of the state to use on error.
 */
package com.solsalor.client.sunshine.controller;

import java.util.List;

public interface FlowState {
    List getTransitions();
    Class getErrorStateClass();
}
