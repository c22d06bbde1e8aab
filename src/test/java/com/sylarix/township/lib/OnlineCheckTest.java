/*
 * Tests the online check the game runs when it comes up. With the network connected and a loopback
 * HTTP server, the engine gets that server's Date as its time and an online status. Offline, a
 * Connection lost dialog with Reconnect stays up until a server can be reached, and the time then
 * comes from a loopback NTP server. Before each test every server property points at a port that
 * was just closed, so no host answers unless a test points it at its own server. The check answers
 * on other threads, so waitFor alternates real sleeps with idling the main looper.
 */
package com.sylarix.township.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;

import com.sylarix.lib.Sylarix;
import com.sylarix.township.GPlayActivity;

import engine.Engine;
import engine.Start;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OnlineCheckTest
{
	@Before
	public void serversDownAndFreshConnectivity() throws IOException
	{
		int closedPort;
		// Binding and closing at once gives a port with no listener, so connecting to it fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		for (String server : new String[] {"game.server", "time.server"})
			System.setProperty(server, "http://127.0.0.1:" + closedPort);
		System.setProperty("ntp.server", "127.0.0.1");
		System.setProperty("ntp.port", Integer.toString(closedPort));
		// Sylarix keeps the connectivity service of the first application of this JVM.
		ReflectionHelpers.setStaticField(Sylarix.class, "connMgr", null);
	}

	private static void network(NetworkInfo.State state)
	{
		// The detailed state is looked up by the coarse state's name, so CONNECTED gives
		// DetailedState.CONNECTED, always for an available Wi-Fi network.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
						ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	private static ActivityController<GPlayActivity> startGame() throws Exception
	{
		// The launcher activity only starts the game screen; its intent is taken to build
		// GPlayActivity, and window focus follows setup as on a device.
		Intent intent = shadowOf(Start.launch(Intent.CATEGORY_LAUNCHER)).getNextStartedActivity();
		ActivityController<GPlayActivity> game = Robolectric.buildActivity(GPlayActivity.class, intent).setup();
		Start.idle();
		game.windowFocusChanged(true);
		Start.idle();
		return game;
	}

	/** Runs the main looper, a display frame at a time, until the check's threads have answered. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 200 rounds of a 25 ms real sleep and 20 ms of looper time, about 5 s in real time;
		// after that the assertion fails and shows the engine's calls.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(Engine.calls().toString(), condition.getAsBoolean());
	}

	private static boolean engineGot(String prefix)
	{
		return Engine.calls().stream().anyMatch(call -> call.startsWith(prefix));
	}

	@Test
	public void onResumeTheEngineGetsTheServerTimeAndOnlineAndLaterThatTheGameWasHiddenLong() throws Exception
	{
		// Whole seconds, since the HTTP Date header has none smaller; the engine must get exactly
		// this value.
		Instant now = Instant.ofEpochSecond(System.currentTimeMillis() / 1000);
		// Status 404 is enough: the engine still gets its time from this Date.
		try (LoopbackHttp server = new LoopbackHttp(404, DateTimeFormatter.RFC_1123_DATE_TIME.format(now.atOffset(ZoneOffset.UTC)))) {
			System.setProperty("game.server", server.url());
			network(NetworkInfo.State.CONNECTED);
			ActivityController<GPlayActivity> game = startGame();

			waitFor(() -> engineGot("nativeOnConnectionStatusChanged(true)"));
			// The second argument, the local time, is left open because it varies.
			assertTrue(engineGot("nativeOnGetNtpTimeDone(" + now.getEpochSecond() + ", "));
			// The first request to the game server must be a GET of /404.
			assertTrue(server.requests.get(0).startsWith("GET /404 "));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			game.pause().stop();
			ShadowLooper.idleMainLooper(24, TimeUnit.SECONDS);
			// After pause and stop, 24 s of looper time do not yet count as hidden for long.
			assertFalse(engineGot("nativeHiddenForLongTime"));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// One more second, plus waitFor's own idling, brings the call.
			waitFor(() -> engineGot("nativeHiddenForLongTime()"));
		}
	}

	/** A replacement NTP server on loopback that answers every request with the given time. */
	private static DatagramSocket ntpServer(long timeMillis) throws IOException
	{
		// Closing the returned socket makes receive throw, which ends the thread; the test reads
		// the chosen port from the socket.
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			byte[] b = new byte[48];
			// NTP counts seconds from 1900, which is 2208988800 s before the Unix epoch; the
			// fraction maps a second to 2^32. For example, 1700000000000 ms gives seconds
			// 3908988800 and fraction 0, and 500 ms would give fraction 2147483648.
			long seconds = timeMillis / 1000 + 2208988800L, fraction = ((timeMillis % 1000) << 32) / 1000;
			try {
				while (true) {
					// The request is read into the same buffer the answer is built in, so fields
					// the client sent stay unless overwritten below.
					DatagramPacket request = new DatagramPacket(b, b.length);
					socket.receive(request);
					System.arraycopy(b, 40, b, 24, 8); // originate time = the client's transmit time
					// Gives 28: leap indicator 0, version 3 in bits 3 to 5, mode 4 in the low
					// three bits.
					b[0] = (3 << 3) | 4; // version 3, server
					b[1] = 1; // stratum
					// Receive time (bytes 32 to 39) and transmit time (40 to 47) get the same
					// big-endian value. This overwrites the client's transmit time, so the copy
					// above must run first.
					for (int i = 0; i < 4; i++) {
						b[32 + i] = b[40 + i] = (byte) (seconds >> (24 - 8 * i));
						b[36 + i] = b[44 + i] = (byte) (fraction >> (24 - 8 * i));
					}
					socket.send(new DatagramPacket(b, b.length, request.getSocketAddress()));
				}
			} catch (IOException e) {
			}
		}, "loopback-ntp");
		thread.setDaemon(true);
		thread.start();
		return socket;
	}

	@Test
	public void offlineTheDialogStaysUntilReconnectReachesAServerAndThenNtpGivesTheTime() throws Exception
	{
		startGame();
		// The dialog is already up when startGame returns; the offline status reaches the engine
		// later, hence the waitFor below.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Connection lost", shadowOf(dialog).getTitle().toString());
		Button reconnect = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Reconnect", reconnect.getText().toString());
		waitFor(() -> engineGot("nativeOnConnectionStatusChanged(false)"));

		// Connected, but no server answers: still offline, and Reconnect can be pressed again.
		network(NetworkInfo.State.CONNECTED);
		reconnect.performClick();
		// Reconnect stays disabled while a check runs, and is enabled again when that check fails.
		assertFalse(reconnect.isEnabled());
		waitFor(reconnect::isEnabled);
		assertTrue(dialog.isShowing());

		// The game server is down, the second host answers without a usable date: the time comes from NTP.
		long ntpTime = 1700000000000L;
		try (LoopbackHttp second = new LoopbackHttp(404, "Thu, 01 Jan 2009 00:00:00 GMT");
				DatagramSocket ntp = ntpServer(ntpTime)) {
			System.setProperty("time.server", second.url());
			System.setProperty("ntp.port", Integer.toString(ntp.getLocalPort()));
			reconnect.performClick();
			waitFor(() -> !dialog.isShowing());
			waitFor(() -> engineGot("nativeOnConnectionStatusChanged(true)"));
			// 1700000000000 ms gives 1700000000 s; the local time is left open.
			assertTrue(engineGot("nativeOnGetNtpTimeDone(" + ntpTime / 1000 + ", "));
			// The second host got exactly one request during this reconnect.
			assertEquals(1, second.requests.size());
		}
	}
}
