package com.solsalor.sdk;

/**
 * Declares no fields or methods. It has only the implicit no-argument constructor.
 */
public class EmptyPlaceholder {
	// Intentionally blank.
}
