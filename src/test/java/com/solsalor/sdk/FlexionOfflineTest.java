/*
 * Checks that a billing service built out of test mode, with no Flexion server set up to answer
 * it, reports BILLING_UNAVAILABLE for the in-app billing query exactly once. The test stores a
 * billing timeout in the client's memory store first. askBillingSupported then creates a new
 * service and routes both callback outcomes into one small queue, which the test polls and
 * afterwards checks for a late second answer.
 */
package com.solsalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsalor.client.context.ClientContext;
import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.shared.ConfigKeys;
import com.solsalor.shared.memory.values.ConfigValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // poll waits at most 10 seconds and returns null on timeout, so a missing answer fails
        // here with a NullPointerException, and a success (an ItemType in the queue) fails with a
        // ClassCastException.
        assertEquals(BillingError.ResponseType.BILLING_UNAVAILABLE, ((BillingError) answers.poll(10, TimeUnit.SECONDS)).getResponseType());
        // The pause gives a late duplicate callback time to reach the queue before the emptiness
        // check.
        Thread.sleep(300);
        assertTrue("answered once", answers.isEmpty());
    }

    /** Asks a new billing service whether in-app billing is supported; its answers go into the queue. */
    private BlockingQueue<Object> askBillingSupported() {
        // Capacity 2 holds the expected answer plus one duplicate, so a second callback is still
        // recorded and then caught by the emptiness check.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(2);
        // Cleared before every creation, as the platform test also does for each new service.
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
