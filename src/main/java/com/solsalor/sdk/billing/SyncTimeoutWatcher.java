/*
 * Runs beside a sync request: it waits on the latch for up to the executor's timeoutMs, and if the
 * latch is still open it interrupts the request's thread and reports a TimeoutException to the
 * request.
 */
package com.solsalor.sdk.billing;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Interrupts the thread running a sync request that has not finished in time, and fails it. */
class SyncTimeoutWatcher implements Runnable {

	private final TimeoutExecutor executor;
	private final CountDownLatch finished;
	private final Thread thread;
	private final TimedRequest request;

	SyncTimeoutWatcher(TimeoutExecutor executor, CountDownLatch finished, Thread thread, TimedRequest request) {
		this.executor = executor;
		this.finished = finished;
		this.thread = thread;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			if (!finished.await(executor.timeoutMs, TimeUnit.MILLISECONDS)) {
				thread.interrupt();
				request.onFailure(new TimeoutException("Request timed out"));
			}
		} catch (InterruptedException e) {
			// An interrupt during the wait reports no failure; the flag is set again so this
			// thread's owner still sees it.
			Thread.currentThread().interrupt();
		}
	}
}
