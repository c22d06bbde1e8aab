/*
 * Subtype of FlowHandler that declares no members; implementers supply only run.
 */
package com.solsalor.client.sunshine.flow;

public interface ActivityFlowHandler extends FlowHandler {

}
