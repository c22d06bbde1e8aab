package com.solsalor.client.signature;

/**
 *
 * Signature Checker interface.
 * 
 */
public interface SignatureChecker {
	
	/**
	 * @param id
	 * @return actual result
	 */
	boolean validateId(int id);
	
	/**
	 * 
	 * @param pkg
	 * @return actual result
	 */
	boolean validatePackage(String pkg);
	
	/**
	 * In DefaultSignatureChecker this check dispatches no request, unlike validatePackage.
	 */
	boolean checkPackage(String pkg);
	
}
