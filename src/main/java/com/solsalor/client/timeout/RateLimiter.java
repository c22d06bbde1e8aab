/*
 * Allows an action once per interval in milliseconds: it starts ready because lastTime is 0, and
 * scheduleNext pushes readiness forward.
 */
package com.solsalor.client.timeout;

public class RateLimiter {
	
	private final long interval;
	private long lastTime;
	
	public RateLimiter(final long interval) {
		this.interval = interval;
		this.lastTime = 0;
	}
	
	public boolean isReady() {
		if (this.lastTime <= System.currentTimeMillis()) { 
			return true;
		}
		
		return false;
	}
	
	public void scheduleNext() {
		// For an interval of 5000, isReady turns true again five seconds after this call.
		this.lastTime = System.currentTimeMillis() + this.interval;
	}
	
}
