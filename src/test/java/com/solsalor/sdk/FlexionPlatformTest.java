package com.solsalor.sdk;

import static org.junit.Assert.assertEquals;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.context.MemoryStore;
import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.shared.ConfigKeys;
import com.solsalor.shared.SettingKey;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.memory.values.StringSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import platform.FlexionPlatform;

/** Out of test mode the billing service loads its providers and takes its items from the Flexion platform. */
@RunWith(RobolectricTestRunner.class)
public class FlexionPlatformTest {

    private final FlexionPlatform platform;
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();

    public FlexionPlatformTest() throws Exception {
        platform = new FlexionPlatform();
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }

    @Test
    public void theOperatorsItemsAreSupportedAndListedWithTheirPrices() throws Exception {
        platform.priorityList.add("operator");
        platform.offer("operator", "gems10", "10 gems", "0.99 EUR", 990000, "EUR");
        platform.offer("operator", "gems50", "50 gems", "3.99 EUR", 3990000, "EUR");
        FlexionBillingServiceAsync billing = createBillingService();

        billing.isBillingSupported(ItemType.IN_APP, new OnQueryBillingSupportedCallback() {
            @Override
            public void onSuccess(ItemType itemType) {
                answers.add(itemType);
            }

            @Override
            public void onError(BillingError error) {
                answers.add(error);
            }
        });
        assertEquals(ItemType.IN_APP, answers.poll(10, TimeUnit.SECONDS));
        assertEquals("[operator, promotion]", platform.requests.get(0).get("requestData"));
        assertEquals("[operator]", platform.requests.get(1).get("providerNames"));

        billing.getItemDetails(ItemType.IN_APP, Arrays.asList("gems10", "gems50", "gold"), new OnQueryItemDetailsFinishedCallback() {
            @Override
            public void onSuccess(ItemType itemType, Map<String, Item> items) {
                answers.add(items);
            }

            @Override
            public void onError(BillingError error) {
                answers.add(error);
            }
        });
        Map<String, Item> items = (Map<String, Item>) answers.poll(10, TimeUnit.SECONDS);
        assertEquals(new HashSet<String>(Arrays.asList("gems10", "gems50")), items.keySet());
        assertEquals("0.99 EUR", items.get("gems10").getPrice());
        assertEquals("50 gems", items.get("gems50").getTitle());
        assertEquals("3.99 EUR", items.get("gems50").getPrice());
    }

    /** A new billing service that asks the platform replacement. */
    private FlexionBillingServiceAsync createBillingService() {
        MemoryStore memory = ClientContext.getOrCreate(RuntimeEnvironment.getApplication()).getMemoryStore();
        memory.put(new StringSetting(SettingKey.SECONDARY_URL, platform.url()));
        // the billing timeout the server's configuration gives
        memory.put(new ConfigValue(ConfigKeys.BILLING_TIMEOUT, 30000));
        Flexion.asyncBillingService = null;
        return Flexion.createBillingService(RuntimeEnvironment.getApplication());
    }
}
