package com.solsalor.sdk.billing;

/** A request run by TimeoutExecutor; told when it fails or times out. */
public abstract class TimedRequest implements Runnable {

	public abstract void onFailure(Exception e);
}
