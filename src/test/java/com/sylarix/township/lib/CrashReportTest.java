/*
 * Exercises crash reporting end to end against a local HTTP server whose address is put in the
 * hockeyapp.server property. Minidumps and Java stack traces are written, the launch enqueues a
 * report job that RecordingJobScheduler records, and the test hands that job's intent to
 * HockeyAppIntentService itself. It then checks the requests the server received and which files
 * are left. The server's status decides the outcome: a 201 reply removes the uploaded file, while
 * a 500 keeps the files that were sent.
 */
package com.sylarix.township.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import com.sylarix.lib.LogHelper;
import com.sylarix.lib.Sylarix;

import engine.Engine;
import engine.Start;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * The shadow replaces the platform's JobSchedulerImpl in every test of this class so that enqueued
 * work can be picked up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashReportTest.RecordingJobScheduler.class)
public class CrashReportTest
{
	/** The host's job scheduler, keeping the work it is given so the test hands it to the service as the system would. */
	@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
	public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl
	{
		/**
		 * Static, so it spans the tests of this class and is never cleared; each test reads the
		 * last item added.
		 */
		static final List<JobWorkItem> work = new ArrayList<>();

		@Implementation
		@Override
		public int enqueue(JobInfo job, JobWorkItem item)
		{
			work.add(item);
			// The item is only recorded; it is still passed on so scheduling behaves as it would
			// without the shadow.
			return super.enqueue(job, item);
		}
	}

	/**
	 * Returns quietly once ms has passed even if the condition never held, so callers assert after
	 * calling it.
	 */
	static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
			Thread.sleep(50);
	}

	private static File dump(String name, long modified) throws Exception
	{
		// Writes into the folder the crash code scans; mkdirs because the folder may not exist
		// yet.
		File dir = new File(Sylarix.getCrashDumpPath(RuntimeEnvironment.getApplication()));
		dir.mkdirs();
		File dump = new File(dir, name);
		// The content is MDMP followed by the file name, so an upload can be matched to its dump
		// by searching for "MDMP name".
		Files.write(dump.toPath(), ("MDMP " + name).getBytes());
		// The modification time sets which dumps count as newest, which the dump-limit test relies
		// on.
		dump.setLastModified(modified);
		return dump;
	}

	@Test
	public void dumpsFoundAtStartAreUploadedWithTheDescriptionAndLogsThenDeleted() throws Exception
	{
		try (LoopbackHttp server = new LoopbackHttp(201, "")) {
			// Set in each test because each server has its own URL.
			System.setProperty("hockeyapp.server", server.url());
			// Clears SendNotStoreReportDisabled and stores the city id and the LOCAL_INFO_XML
			// flag, which show up in the upload as DB ID: city-42 and prefs.txt.
			Sylarix.getPreferences().edit().putBoolean("SendNotStoreReportDisabled", false)
					.putString("AmzSavedCityId", "city-42")
					.putInt("AddLogFiles", LogHelper.LOCAL_INFO_XML).commit();
			File dump = dump("first.dmp", System.currentTimeMillis());

			Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
			// The last recorded work item is the one this launch enqueued; its intent is run on a
			// freshly created service.
			Intent work = RecordingJobScheduler.work.get(RecordingJobScheduler.work.size() - 1).getIntent();
			Robolectric.buildService(HockeyAppIntentService.class).create().get().onHandleWork(work);

			// With a 201 reply the dump is removed after a single upload.
			assertFalse(dump.exists());
			assertEquals(1, server.requests.size());
			String upload = server.requests.get(0);
			assertTrue(upload, upload.startsWith("POST /api/2/apps/YOUR_GP_HOCKEYAPP_ID/crashes/upload"));
			assertTrue(upload, upload.contains("MinidumpContainer") && upload.contains("DB ID: city-42")
					&& upload.contains("name=\"userID\"") && upload.contains("prefs.txt"));
		}
	}

	/** The Java stack traces saved in the app's files folder and not yet accepted by the crash server. */
	private static String savedTraces()
	{
		StringBuilder traces = new StringBuilder();
		for (File trace : RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace")))
			try {
				traces.append(Files.readString(trace.toPath()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return traces.toString();
	}

	@Test
	public void anUncaughtExceptionIsSavedAndTheNextReportJobPostsItKeepingItUntilTheServerAcceptsIt() throws Exception
	{
		// Starts at 500 so the first upload fails and the saved trace has to outlast it.
		try (LoopbackHttp server = new LoopbackHttp(500, "")) {
			System.setProperty("hockeyapp.server", server.url());
			Sylarix.getPreferences().edit().putBoolean("SendNotStoreReportDisabled", false).commit();
			Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
			// Nothing catches it, so the runtime hands it to the default handler; whatever that does stays on this thread.
			Thread worker = new Thread(() -> { throw new IllegalStateException("java crash"); }, "game-worker");
			worker.start();
			worker.join();

			Intent work = RecordingJobScheduler.work.get(RecordingJobScheduler.work.size() - 1).getIntent();
			HockeyAppIntentService job = Robolectric.buildService(HockeyAppIntentService.class).create().get();
			job.onHandleWork(work);
			String upload = server.requests.get(0);
			assertTrue(upload, upload.startsWith("POST /api/2/apps/YOUR_GP_HOCKEYAPP_ID/crashes/upload")
					&& upload.contains("Thread: game-worker") && upload.contains("IllegalStateException: java crash"));
			// The rejected trace is still saved in the files folder.
			assertTrue(savedTraces().contains("java crash"));

			// The same work intent is run again; this time the server accepts it, so the trace is
			// sent a second time and then removed.
			server.status = 201;
			job.onHandleWork(work);
			assertEquals(2, server.requests.size());
			assertEquals("", savedTraces());
		}
	}

	@Test
	public void eachRunSendsTheNewestDumpsUpToItsLimitAndKeepsFailedOnesForARetry() throws Exception
	{
		try (LoopbackHttp server = new LoopbackHttp(500, "")) {
			System.setProperty("hockeyapp.server", server.url());
			// Caps each handleDumpFiles run at two dumps, so of three dumps one is left out.
			Sylarix.getPreferences().edit().putInt("MAX_DUMPS_PER_SESSION", 2).commit();
			NativeCrashManager.initialize("app", Sylarix.getCrashDumpPath(RuntimeEnvironment.getApplication()), "me", "user", "desc");
			long now = System.currentTimeMillis();
			// Modification times one second apart order them as 3.dmp newest, then 2.dmp, then
			// 1.dmp oldest.
			File oldest = dump("1.dmp", now - 3000), older = dump("2.dmp", now - 2000), newest = dump("3.dmp", now - 1000);

			NativeCrashManager.handleDumpFiles();
			assertEquals(2, server.requests.size());
			// Sent newest first; after the 500 replies both are kept, while the oldest, beyond the
			// limit of two, is deleted without being sent.
			assertTrue(server.requests.get(0).contains("MDMP 3.dmp") && server.requests.get(1).contains("MDMP 2.dmp"));
			assertTrue(newest.exists() && older.exists());
			assertFalse(oldest.exists());

			server.status = 201;
			NativeCrashManager.handleDumpFiles();
			// The two kept dumps are sent again, 2 + 2 = 4 requests, and deleted once accepted.
			assertEquals(4, server.requests.size());
			assertFalse(newest.exists() || older.exists());
		}
	}

	@Test
	public void watchdogsReportAFrozenUiThreadAndAFrozenGlThread() throws Exception
	{
		// The combined flags turn on the reports asserted at the end: the UI thread's ANR trace,
		// the GL thread's trace and the engine's dump call.
		Sylarix.getPreferences().edit().putInt("AddLogFiles", LogHelper.ANR_LOG | LogHelper.ANR_LOG_GL_DUMP).commit();
		Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
		final CountDownLatch release = new CountDownLatch(1);
		// Blocks the GL thread on the latch until the test releases it, so it stays frozen for the
		// GL watchdog.
		Sylarix.runOnGLThread(() -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		});

		// The test holds the main thread without running its looper, as a frozen UI would.
		BooleanSupplier bothReported = () -> savedTraces().contains("ANRError")
				&& savedTraces().contains("Application Not Responding: GL thread");
		// For up to 15 s the main thread only sleeps inside waitFor and never runs its looper.
		waitFor(bothReported, 15000);
		// Released before asserting so that the GL thread is not left blocked when the assertion
		// fails.
		release.countDown();
		assertTrue(savedTraces(), bothReported.getAsBoolean());
		assertTrue(Engine.calls().contains("nativeCreateBrekpadDMP()"));
	}
}
