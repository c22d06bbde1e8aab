/*
 * Extends FlowHandler without adding any methods of its own.
 */
package com.solsalor.client.sunshine.flow;

public interface LoggingFlowHandler extends FlowHandler {

}
