/*
 * Creates TagLogger instances for string tags; the class-based variant only throws
 * UnsupportedOperationException.
 */
package com.solsalor.client.logging;

public class DefaultLoggerFactory implements LoggerFactory {

	@Override	
	public Logger2 createLogger(final Class clazz) {
		throw new UnsupportedOperationException("Not implemented yet.");
	}

	@Override	
	public Logger2 createLogger(final String tag) {
		return new TagLogger(tag);
	}
}
