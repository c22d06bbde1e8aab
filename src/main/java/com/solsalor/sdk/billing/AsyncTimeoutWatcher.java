package com.solsalor.sdk.billing;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Cancels an async request that has not finished within the executor's timeout, and fails it. */
class AsyncTimeoutWatcher implements Runnable {

	private final TimeoutExecutor executor;
	private final Future<?> future;
	private final TimedRequest request;

	AsyncTimeoutWatcher(TimeoutExecutor executor, Future<?> future, TimedRequest request) {
		this.executor = executor;
		this.future = future;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			future.get(executor.timeoutMs, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			Log.d(TimeoutExecutor.logTag, "Request timed out: " + request.getClass().getSimpleName());
			future.cancel(true);
			request.onFailure(e);
		} catch (Exception e) {
			// finished with an error, cancelled or interrupted: the request reports for itself
		}
	}
}
