package com.solsalor.client.signature;

/**
 * Signature validation result listener.
 * 
 */
public interface ValidationListener {
	
	/**
	 * 
	 * @param id request id
	 * @param result validation result
	 */
	void onResult(int id, boolean result);
	
	/**
	 * 
	 * @param id request id
	 * @param cause validation failure
	 */
	void onError(int id, ValidationException cause);
	
}
