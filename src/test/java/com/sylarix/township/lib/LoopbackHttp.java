/*
 * Serves HTTP on a free loopback port from one daemon thread, one connection at a time. Each
 * request's head and body are stored as ISO-8859-1 text in requests, and each is answered with the
 * current status and Date and an empty body, then the socket closes. Tests read requests and may
 * change status or date between requests, and close stops the server.
 */
package com.sylarix.township.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the game's HTTP servers in tests: a plain HTTP/1.1 server on 127.0.0.1 that answers
 * every request with the set status and Date header, and keeps each request (head and body) as text.
 */
class LoopbackHttp implements AutoCloseable
{
	final List<String> requests = new CopyOnWriteArrayList<>();
	volatile int status;
	volatile String date;
	private final ServerSocket server;

	LoopbackHttp(int status, String date) throws IOException
	{
		this.status = status;
		this.date = date;
		// Port 0 lets the system pick a free port, which url() reports; binding to loopback keeps
		// the server off other interfaces.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				// Closing the server makes accept throw; the catch swallows that, and the loop
				// then sees isClosed and ends. A connection that fails while being served is
				// dropped the same way, and the next one is accepted.
				try (Socket socket = server.accept()) {
					serve(socket);
				} catch (IOException e) {
				}
			}
		}, "loopback-http");
		thread.setDaemon(true);
		thread.start();
	}

	String url()
	{
		return "http://127.0.0.1:" + server.getLocalPort();
	}

	private void serve(Socket socket) throws IOException
	{
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		// Reads one byte at a time until the blank line, so none of the body is read early; a peer
		// that closes first is not recorded.
		while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
			int b = in.read();
			if (b < 0)
				return;
			head.write(b);
		}
		String text = head.toString("ISO-8859-1");
		Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(text);
		// The header name is matched case-insensitively; with no Content-Length the body is empty.
		byte[] body = in.readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0);
		requests.add(text + new String(body, StandardCharsets.ISO_8859_1));
		socket.getOutputStream().write(("HTTP/1.1 " + status + " Status\r\nDate: " + date
				+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Override
	public void close() throws IOException
	{
		server.close();
	}
}
