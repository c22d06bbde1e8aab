/*
 * Static helpers shared across the app: localized text lookup with an English fallback, MD5 and
 * SHA-1 hex digests, file reading and copying, unique view ids, debug-build toasts and settings,
 * network traffic measurement, and reading asset text files. Shared static state is limited to the
 * view-id counter and the two traffic baselines, which resetInternetTraffic sets and
 * checkTotalInternetTraffic reads.
 */
package com.sylarix.township.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.provider.Settings.Secure;

import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixGLSurfaceView;
import com.sylarix.lib.SylarixVideoAd;
import com.sylarix.lib.SystemDraw;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {
	private static final String HASH_ALGORITHM_SHA1 = "SHA-1";
	
	/**
	 * Uses the "language" preference when it is present, otherwise the device locale. Language
	 * "de" and code "OK" look up "de_OK", then "en_OK", then fall back to "". The fallback lookup
	 * runs even when the first key exists.
	 */
	public static String getText(String textCode) {
		String langCode = "en";
		SharedPreferences prefs = Sylarix.getPreferences();
		if (prefs != null && prefs.contains("language")) {
			langCode = prefs.getString("language", langCode);
		} else {
			langCode = Locale.getDefault().getLanguage();
		}
		String key = langCode + '_' + textCode;
		String fallback = "en_" + textCode;
		return Sylarix.getString(key, Sylarix.getString(fallback, ""));
	}
	
	public static String getMD5(byte[] bytes) {
		String md5 = null;
		
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			byte codes[] = digest.digest();
			StringBuffer buf = new StringBuffer();
			for (byte code : codes) {
				// Pads bytes below 0x10 with a leading zero, so 0x0A becomes "0a" and a 16-byte
				// digest always yields 32 characters.
				buf.append((code & 0xFF) <= 0x0F ? "0" : "");
				buf.append(Integer.toHexString(code & 0xFF));
			}
			md5 = buf.toString();
		} catch (Exception e) {
			// Any failure returns "" rather than null.
			md5 = "";
		}
		
		return md5;
	}
	
	public static String getMD5(File file) {
		String md5 = null;
		
		try {
			byte[] bytes = read(file);
			md5 = getMD5(bytes);
		} catch (Exception e) {
			md5 = "";
		}
		
		return md5;
	}
	
	public static String getMD5(String str) {
		// getBytes uses the platform default charset, so the digest depends on it for non-ASCII
		// text.
		return getMD5(str.getBytes());
	}
	
	/**
	 * Copies the file in 4096-byte chunks. Failures to open or read propagate to the caller, while
	 * failures to close are ignored.
	 */
	private static byte[] read(File file) throws IOException {
		int len;
		byte[] buf = new byte[4096];
		ByteArrayOutputStream ous = null;
		InputStream ios = null;
		try {
			ous = new ByteArrayOutputStream();
			ios = new FileInputStream(file);
			while ((len = ios.read(buf)) != -1) {
				ous.write(buf, 0, len);
			}
		} finally {
			try {
				if (ous != null)
					ous.close();
			} catch (IOException e) {
			}
			try {
				if (ios != null)
					ios.close();
			} catch (IOException e) {
			}
		}
		return ous.toByteArray();
	}
	
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	/**
	 * The compare-and-set loop retries when another thread advanced the counter between get and
	 * set, so each caller gets a distinct value. At 0x00FFFFFF the counter returns that value and
	 * stores 1, so 0 is never handed out.
	 */
	public static int generateViewId() {
		for (;;) {
			final int result = sNextGeneratedId.get();
			// Keep generated IDs within 0x00FFFFFF.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF)
				newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue))
				return result;
		}
	}

	public static double round2(double value) {
		// Dividing by 10485.76 and then by 100 equals dividing by 1,048,576, rounded to two
		// decimals: 1,572,864 gives 1.5.
		return Math.round((value / 10485.76)) / 100.0;
	}
	
	/**
	 * Returns the SHA-1 hex of ANDROID_ID concatenated with appID, or null when ANDROID_ID is
	 * unavailable or SHA-1 is missing.
	 */
	public static String getHashedDeviceAndAppID(Context context, String appID) {
		final String commonID = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		if (commonID == null)
			return null;
		return sha1hash(commonID + appID);
	}

	private static String sha1hash(String message) {
		return hashWithAlgorithm(HASH_ALGORITHM_SHA1, message);
	}
	
	private static String hashWithAlgorithm(String algorithm, String message) {
		return hashWithAlgorithm(algorithm, message.getBytes());
	}

	private static String hashWithAlgorithm(String algorithm, byte[] message) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return hashBytes(digest, message);
	}

	private static String hashBytes(MessageDigest digest, byte[] message) {
		digest.update(message);
		byte[] hashedBytes = digest.digest();
		StringBuilder sb = new StringBuilder();
		for (byte b : hashedBytes) {
			// The & 0xf masks drop sign extension, so every byte yields exactly two digits: 0xA3
			// gives "a" then "3".
			sb.append(Integer.toHexString((b >> 4) & 0xf));
			sb.append(Integer.toHexString((b >> 0) & 0xf));
		}
		return sb.toString();
	}
	
	/**
	 * Creates dst if needed; opening a FileOutputStream truncates it before in.size() bytes are
	 * copied from position 0.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		if (!dst.exists()) {
			dst.createNewFile();
		}

		FileChannel in = null;
		FileChannel out = null;

		try {
			in = new FileInputStream(src).getChannel();
			out = new FileOutputStream(dst).getChannel();

			out.transferFrom(in, 0, in.size());
		} finally {

			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}
	
	/**
	 * Linear scan that returns the first key whose value equals the argument, or null. With
	 * duplicate values, which key is returned depends on HashMap iteration order.
	 */
	public static Object getKeyFromValue(HashMap hm, Object value) {
		for (Object o : hm.keySet()) {
			if (hm.get(o).equals(value)) {
				return o;
			}
		}
		return null;
	}

	public static void ToastBeforeLaunch(final Activity activity) {
	}
	
	/**
	 * Does nothing when preferences are unavailable.
	 */
	private static void DebugOptionToast() {
		SharedPreferences prefs = Sylarix.getPreferences();
		if (prefs != null) {
			String list = Settings.getEnabledDebugOptionsList();
			Log.d(TAG, "Debug options: "+list);
			Sylarix.showDebugToast("Debug options: \n"+list);
		}
	}
	
	/**
	 * Runs on the UI thread and does nothing without an activity. In debug builds it collects
	 * warnings about the version, a non-debuggable package, the video ad and the GL context. A
	 * toast appears only when there are warnings or a non-empty message, which is appended with no
	 * separator, so message must not be null.
	 */
	public static void ToastAfterCreate(final String message) {
		final Activity activity = Sylarix.getActivity();
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String debuginfo = "";

					if (Sylarix.isDebugBuild()) {
						debuginfo += "\n I/ Version: "+Sylarix.getAppVersionCode();

						if ((activity.getApplicationInfo().flags
								& ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
							debuginfo += "\n E/ Signed apk was build without PRODUCTION macro.";
						}

						String ad = SylarixVideoAd.getLaunchToastMessage();
						if (!ad.isEmpty()) ad = "\n W/ "+ad;
						debuginfo += ad;
						if (!SylarixGLSurfaceView.getPreserveGlContextOnPause()) {
							debuginfo += "\n W/ GL context will be killed on each pause";
						}
					}

					if (!debuginfo.isEmpty() || !message.isEmpty()) {
						Sylarix.showDebugToast("Warning:" + debuginfo + message);
					}

					if (Sylarix.isDebugBuild()) {
						DebugOptionToast();
					}
				}
			});
		}
	}


	private static final String TAG = "Util";
	/**
	 * Baselines stay 0 until resetInternetTraffic runs in a debug build. With a zero baseline the
	 * reported figure is the full device counter.
	 */
	private static long TrafficStartRx = 0;
	private static long TrafficStartTx = 0;
	public static void resetInternetTraffic() {
		if (Sylarix.isDebugBuild()) {
			TrafficStartRx = TrafficStats.getTotalRxBytes();
			TrafficStartTx = TrafficStats.getTotalTxBytes();
		}
	}

	public static void checkTotalInternetTraffic() {
		// Returns early if either baseline holds TrafficStats.UNSUPPORTED.
		if (TrafficStartRx == TrafficStats.UNSUPPORTED || TrafficStartTx == TrafficStats.UNSUPPORTED) {
			Log.e(TAG, "Internet traffic stats UNSUPPORTED");
			return;
		}
		long rx = TrafficStats.getTotalRxBytes() - TrafficStartRx;
		long tx = TrafficStats.getTotalTxBytes() - TrafficStartTx;
		// Integer division truncates: 3000 rx plus 2000 tx bytes give 5000 / 1024 = 4 KB.
		long KBytes = (rx+tx)/1024;
		Log.d(TAG, "Internet traffic session: " + KBytes + " KB");

		Sylarix.showDebugToast("Internet traffic session: " + KBytes + " KB");
	}

	/**
	 * Only in debug builds; the "KillGlContextOnPause" preference is inverted, so true turns GL
	 * context preservation off.
	 */
	public static void applyDebugSettings() {
		if (Sylarix.isDebugBuild()) {
			SharedPreferences sp = Sylarix.getPreferences();
			if (sp != null) {
				SystemDraw.setDebug(sp.getBoolean("DebugSysFont", false));
				SylarixGLSurfaceView.setPreserveGlContextOnPause( !sp.getBoolean("KillGlContextOnPause", false) );
			}
		}
	}


	/**
	 * Reads the asset one byte at a time and decodes it with the default charset. A read error
	 * keeps the bytes read so far, and a missing asset returns "".
	 */
	public static String readAssetsTextFile(String filename, boolean saveInnerNewLines)
	{
		String result = "";
		try{
			InputStream is = Sylarix.getContext().getAssets().open(filename);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {

				int data = is.read();
				while(data != -1){
					baos.write(data);
					data = is.read();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			result = baos.toString();

			// Without the flag the raw text is returned unescaped.
			if (saveInnerNewLines) {
				// "&" must be escaped first, or the entities added next would be escaped again.
				// "a<b\nc" becomes "a&lt;b<br/>c".
				result = result.replace("&", "&amp;");
				result = result.replace("<", "&lt;");
				result = result.replace(">", "&gt;");
				// Only "\n" is converted; a "\r" before it stays in the output.
				result = result.replace("\n", "<br/>");
			}
		}
		catch(IOException e)
		{
			Log.e(TAG, filename+" not found!");
		}
		return result;
	}
}
