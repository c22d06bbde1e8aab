/*
 * Tests the HTTP action transport against a one-shot server on the loopback address. setUp resets
 * the singleton by reflection, opens a ServerSocket on a free port and stores its URL as the
 * primary URL; answerOnce then serves a single request on a background thread, recording the
 * request head and action type before replying with a framed module config message. One test
 * checks the request line, a header, the action type and how the answer reaches the module
 * provider; the other never answers, so the call times out.
 */
package com.solsalor.client.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.ClientContext;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.SettingKey;
import com.solsalor.shared.flow.remote.RemoteCommand;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.shared.sunshine.ticket.ModuleConfigTicket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/** The action client service transport against a server on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class ActionTransportTest {

    private ServerSocket server;

    private AppComponents components;

    /**
     * Volatile because the server thread writes these fields and the test thread reads them after
     * send returns.
     */
    private volatile String request;

    private volatile int actionType;

    @Before
    public void setUp() throws Exception {
        // The instance field is cleared by reflection so each test gets fresh components with
        // their own memory store.
        Field instance = ClientContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        components = ClientContext.getOrCreate(RuntimeEnvironment.getApplication());
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        components.getMemoryStore().put(new StringSetting(SettingKey.PRIMARY_URL,
                "http://127.0.0.1:" + server.getLocalPort() + "/acs"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Answers one request with a module config ticket enabling the maintenance screen. */
    private void answerOnce() {
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                StringBuilder head = new StringBuilder();
                // Reads one byte at a time until the blank line that ends the HTTP head, leaving
                // the stream at the start of the body.
                while (!head.toString().endsWith("\r\n\r\n")) {
                    head.append((char) in.read());
                }
                request = head.toString();
                DataInputStream body = new DataInputStream(in);
                // The first int of the body is skipped; the second is the action type that the
                // test compares with REMOTE_COMMAND.
                body.readInt();
                actionType = body.readInt();

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                // The reply is framed as ints and UTF strings; the test below expects it to decode
                // into one ModuleConfigTicket whose client-maintenance config has
                // maintenance-enabled set to "true".
                out.writeInt(1);
                out.writeInt(MessageKeys.MODULE_CONFIG);
                out.writeInt(1);
                out.writeUTF("client-maintenance");
                out.writeInt(1);
                out.writeUTF("maintenance-enabled");
                out.writeUTF("true");
                // Content-Length matches the framed body and Connection: close ends the exchange;
                // try-with-resources closes the socket after the body is written.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.size()
                        + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                socket.getOutputStream().write(bytes.toByteArray());
            } catch (Exception e) {
                // Any failure is written into request so the assertions, which use request as
                // their message, show it.
                request = "failed: " + e;
            }
        }).start();
    }

    @Test
    public void sendsAnActionAndHandsOnTheAnswer() throws Exception {
        answerOnce();
        List answers = components.getHttpClient().send(new RemoteCommand());

        // The request head is the assertion message, so a mismatch prints everything the server
        // received.
        assertTrue(request, request.startsWith("POST /acs?x-correlation-id="));
        assertTrue(request, request.contains("X-ACC-product-type: FLEXION_SDK"));
        assertEquals(MessageKeys.REMOTE_COMMAND.intValue(), actionType);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof ModuleConfigTicket);
        // Besides being returned, the answer has reached the module provider, which now reports
        // the property from the ticket.
        assertEquals("true", components.getModuleProvider().getConfig("client-maintenance").getProperty("maintenance-enabled"));
    }

    @Test
    public void aServerThatDoesNotAnswerTimesOut() {
        // A separate ActionService is built and answerOnce is not called: the server's backlog
        // accepts the connection but nothing ever replies.
        ActionService service = new ActionService(new EndpointConfig(components.getMemoryStore()),
                components.getObjectRegistry(), new DefaultTransportFactory(), null);
        try {
            // With no reply, sendAction must end in DeviceDetails with CONNECTION_TIMEOUT; fail()
            // guards against it returning.
            service.sendAction(new RemoteCommand(), 1, components.getAnalytics());
            fail();
        } catch (DeviceDetails e) {
            assertEquals(DeviceDetails.CONNECTION_TIMEOUT, e.getErrorType());
        }
    }
}
