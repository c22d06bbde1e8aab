/*
 * Unchecked, so validatePackage can throw it without a throws clause while keeping the underlying
 * failure as its cause.
 */
package com.solsalor.client.signature;

/**
 * Signature validation issue exception. 
 * 
 */
public class ValidationException extends RuntimeException {

	public ValidationException(final String message, final Throwable cause) {
		super(message, cause);
	}
	
}
