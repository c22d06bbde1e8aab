package com.solsalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsalor.client.context.ClientContext;
import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.shared.ConfigKeys;
import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.SettingKey;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.memory.values.StringSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Out of test mode the billing service goes through the provider chain to the Flexion server. */
@RunWith(RobolectricTestRunner.class)
public class FlexionOfflineTest {

    @Test
    public void withoutTheFlexionServerBillingIsUnavailable() throws Exception {
        // the billing timeout the server's configuration gives
        ClientContext.getOrCreate(RuntimeEnvironment.getApplication()).getMemoryStore()
                .put(new ConfigValue(ConfigKeys.BILLING_TIMEOUT, 30000));
        BlockingQueue<Object> answers = askBillingSupported();
        assertEquals(BillingError.ResponseType.BILLING_UNAVAILABLE, ((BillingError) answers.poll(10, TimeUnit.SECONDS)).getResponseType());
        Thread.sleep(300);
        assertTrue("answered once", answers.isEmpty());
    }

    @Test
    public void theServersPriorityListReachesTheProviderFactory() throws Exception {
        // the server answers the priority list query (a GET on the secondary URL) with one provider name
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ClientContext.getOrCreate(RuntimeEnvironment.getApplication()).getMemoryStore()
                .put(new StringSetting(SettingKey.SECONDARY_URL, "http://127.0.0.1:" + server.getLocalPort() + "/acs"));
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                String head = "";
                while (!head.endsWith("\r\n\r\n")) head += (char) socket.getInputStream().read();
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeBytes("HTTP/1.1 200 OK\r\nContent-Length: 22\r\nConnection: close\r\n\r\n");
                out.writeInt(1);
                out.writeInt(MessageKeys.BILLING_PRIORITY_LIST);
                out.writeInt(1);
                out.writeUTF("operator");
            } catch (IOException e) {
            }
        }).start();
        BillingError error = (BillingError) askBillingSupported().poll(10, TimeUnit.SECONDS);
        server.close();
        // past the list the provider factory loads the named providers, whose factory classes are not in the SDK
        assertEquals(BillingError.ResponseType.BILLING_UNAVAILABLE, error.getResponseType());
        assertEquals("Unable to load service providers!", error.getDescription());
    }

    /** Asks a new billing service whether in-app billing is supported; its answers go into the queue. */
    private BlockingQueue<Object> askBillingSupported() {
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(2);
        Flexion.asyncBillingService = null;
        Flexion.createBillingService(RuntimeEnvironment.getApplication()).isBillingSupported(ItemType.IN_APP,
                new OnQueryBillingSupportedCallback() {
                    @Override
                    public void onSuccess(ItemType itemType) {
                        answers.add(itemType);
                    }

                    @Override
                    public void onError(BillingError error) {
                        answers.add(error);
                    }
                });
        return answers;
    }
}
