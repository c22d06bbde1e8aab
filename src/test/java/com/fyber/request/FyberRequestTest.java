/*
 * Runs requests against a loopback HTTP server, first while it answers and then after it is
 * stopped, both directly through an AsyncRequest and through RemoteFileOperation.submit. While the
 * server runs, both yield the echoed body, but submit returns null until the SDK has been started.
 * Once the server is down, the request returns its handleError value and submit's future holds
 * null.
 */
package com.fyber.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fyber.Fyber;
import com.fyber.utils.NetworkClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FyberRequestTest {
    @Test
    public void requestsFetchTheirUrlAndTurnNetworkFailuresIntoErrors() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path is answered with "got " plus its URI, so each result shows which URL was
        // fetched, e.g. "got /offers".
        server.createContext("/", exchange -> {
            byte[] body = ("got " + exchange.getRequestURI()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/offers";
        try {
            assertEquals("got /offers", request(url).call());
            assertNull("the SDK is not started", RemoteFileOperation.submit(url));
            // Only after this start does submit hand back a future instead of null.
            Fyber.with("app", null).withUserId("user").start();
            assertEquals("got /offers", RemoteFileOperation.submit(url).get());
        } finally {
            server.stop(0);
        }
        // With the server stopped the connection fails, so the IOException goes to handleError and
        // its "error" comes back.
        assertEquals("error", request(url).call());
        assertNull(RemoteFileOperation.submit(url).get());
    }

    private static AsyncRequest<String> request(final String url) {
        return new AsyncRequest<String>(() -> url) {
            @Override protected String getLogTag() { return "FyberRequestTest"; }
            @Override protected String parseResponse(NetworkClient client) throws Exception { return client.getResponseBody(); }
            @Override protected String handleError(IOException e) { return "error"; }
        };
    }
}
