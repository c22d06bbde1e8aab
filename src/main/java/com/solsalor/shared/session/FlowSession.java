package com.solsalor.shared.session;

/** The session a billing flow runs in. */
public class FlowSession {
}
