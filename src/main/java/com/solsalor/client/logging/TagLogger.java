/*
 * Meets the Logger2 contract with methods that do nothing, so every message and throwable passed
 * in is discarded and the stored tag is never read.
 */
package com.solsalor.client.logging;

/**
 * Logger bound to a tag; all output is disabled.
 */
public class TagLogger implements Logger2 {
	
	private String tag;
	
	/**
	 *  
	 * @param tag tag associated with logger
	 */
	public TagLogger(final String tag) {
		this.tag = tag;
	}

	/**
	 * Each override ignores its arguments, null ones included, so callers need no guards before
	 * logging.
	 */
	@Override
	public void trace(final String message) {
	}

	@Override
	public void verbose(final String message) {
	}

	@Override
	public void verbose(final String message, final Throwable throwable) {
	}

	@Override
	public void debug(final String message) {
	}

	@Override
	public void debug(final String message, final Throwable throwable) {
	}

	@Override
	public void info(final String message) {
	}

	@Override
	public void info(final String message, final Throwable throwable) {
	}

	@Override
	public void warn(final String message) {
	}

	@Override
	public void warn(final String message, final Throwable throwable) {
	}

	@Override
	public void error(final String message) {
	}

	@Override
	public void error(final String message, final Throwable throwable) {
	}
}
