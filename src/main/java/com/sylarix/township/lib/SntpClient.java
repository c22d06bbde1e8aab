package com.sylarix.township.lib;

import android.os.SystemClock;

import com.sylarix.lib.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A small SNTP client (RFC 4330) with the API of the framework's hidden android.net.SntpClient, whose
 * requestTime(String, int) apps cannot use. After a successful requestTime, getNtpTime is the
 * server's time at the moment getNtpTimeReference (SystemClock.elapsedRealtime) was taken.
 */
public class SntpClient
{
	private static final String TAG = "SntpClient";

	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;
	private static final int NTP_MODE_CLIENT = 3;
	private static final int NTP_MODE_SERVER = 4;
	private static final int NTP_MODE_BROADCAST = 5;
	private static final int NTP_VERSION = 3;
	private static final int ORIGINATE_TIME_OFFSET = 24;
	private static final int RECEIVE_TIME_OFFSET = 32;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	// Seconds from 1900, the NTP epoch, to 1970: 70 years with 17 leap days.
	private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

	private long mNtpTime;
	private long mNtpTimeReference;

	public boolean requestTime(String host, int timeout)
	{
		DatagramSocket socket = null;
		try {
			InetAddress address = InetAddress.getByName(host);
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);

			byte[] buffer = new byte[NTP_PACKET_SIZE];
			buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
			long requestTime = System.currentTimeMillis();
			long requestTicks = SystemClock.elapsedRealtime();
			writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
			// The system property ntp.port points the client at another port (a replacement server).
			socket.send(new DatagramPacket(buffer, buffer.length, address, Integer.getInteger("ntp.port", NTP_PORT)));

			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTicks = SystemClock.elapsedRealtime();
			long responseTime = requestTime + (responseTicks - requestTicks);

			int mode = buffer[0] & 0x7;
			int stratum = buffer[1] & 0xff;
			long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
			long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
			long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
			// Stratum 0 is a refusal ("kiss of death"), and a reply must carry its send time.
			if ((mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST) || stratum == 0 || transmitTime == 0) {
				Log.d(TAG, "Bad reply from " + host + ": mode " + mode + ", stratum " + stratum);
				return false;
			}

			// Averaging the two legs cancels the network delay out of the clock offset.
			long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
			mNtpTime = responseTime + clockOffset;
			mNtpTimeReference = responseTicks;
			return true;
		} catch (Exception e) {
			Log.d(TAG, "Request to " + host + " failed: " + e);
			return false;
		} finally {
			if (socket != null)
				socket.close();
		}
	}

	public long getNtpTime()
	{
		return mNtpTime;
	}

	public long getNtpTimeReference()
	{
		return mNtpTimeReference;
	}

	private static long read32(byte[] buffer, int offset)
	{
		return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
				| ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
	}

	/** An NTP timestamp (seconds since 1900 and a 32-bit fraction) as ms since 1970; 0 if unset. */
	private static long readTimeStamp(byte[] buffer, int offset)
	{
		long seconds = read32(buffer, offset);
		long fraction = read32(buffer, offset + 4);
		if (seconds == 0 && fraction == 0)
			return 0;
		return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) >>> 32);
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long time)
	{
		long seconds = time / 1000L + OFFSET_1900_TO_1970;
		long fraction = ((time % 1000L) << 32) / 1000L;
		for (int i = 0; i < 4; i++) {
			buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
			buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
		}
	}
}
