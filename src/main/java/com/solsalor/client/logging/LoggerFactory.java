package com.solsalor.client.logging;

/**
 * Creates loggers keyed either by a tag string or by a class.
 */
public interface LoggerFactory {
	
	/**
	 * 
	 * @param tag tag for this logger
	 * @return new logger instance
	 */
	Logger2 createLogger(final String tag);
	
	/**
	 * 
	 * @param clazz class to be associated with logger
	 * @return new logger instance
	 */
	Logger2 createLogger(final Class clazz);
	
}
