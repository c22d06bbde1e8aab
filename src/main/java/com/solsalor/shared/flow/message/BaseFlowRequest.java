package com.solsalor.shared.flow.message;

import com.solsalor.shared.flow.FlowMessage;

/** A billing flow message that the client sends as a request. */
public abstract class BaseFlowRequest extends FlowMessage {
}
