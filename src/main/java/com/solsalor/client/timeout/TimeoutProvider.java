package com.solsalor.client.timeout;

import java.util.concurrent.TimeUnit;

/**
 * Concrete implementations of this interface should provide timeout preferences (if available).
 * 
 * 
 */
public interface TimeoutProvider {
	
	/**
	 * 
	 * @param aUnit unit of the returned timeout
	 * @param defaultValue value returned when no timeout is configured
	 * @return timeout in the given unit
	 */
	long getTimeout(TimeUnit aUnit, long defaultValue);
	
}
