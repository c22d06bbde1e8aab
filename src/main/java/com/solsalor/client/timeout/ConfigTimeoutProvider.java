package com.solsalor.client.timeout;

import com.solsalor.client.sunshine.store.KeyValueStore;

import java.util.concurrent.TimeUnit;

public class ConfigTimeoutProvider implements TimeoutProvider {
	
	private final KeyValueStore config;
	
	public ConfigTimeoutProvider(final KeyValueStore config) {
		this.config = config;
	}

	@Override
	public long getTimeout(final TimeUnit aUnit, final long defaultValue) {
		// A missing key yields the caller's default.
		final Integer timeout = (Integer) this.config.get(null, Integer.class, "billingSupportedTimeout"); //$NON-NLS-1$
		
		if (timeout != null) {
			// The stored value is in milliseconds (the game's billing timeout); for example, 30000
			// converted to SECONDS gives 30.
			return aUnit.convert(timeout.intValue(), TimeUnit.MILLISECONDS);
		}
		
		return defaultValue;
	}

}
