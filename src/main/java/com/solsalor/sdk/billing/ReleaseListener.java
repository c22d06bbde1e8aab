package com.solsalor.sdk.billing;

/** Told when a service is disposed. */
public interface ReleaseListener<T> {
	void release(T instance);
}
