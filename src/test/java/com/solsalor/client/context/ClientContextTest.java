/*
 * Exercises the component graph that ClientContext.getOrCreate builds under Robolectric, clearing
 * ClientContext.instance before each test so every test starts from fresh AppComponents for the
 * test application. The tests check that memory is written encrypted and read back by a second
 * instance, that dispatch routes a LocalUpdate into the memory store and rejects other messages,
 * that the local store signs with a stored RSA key, that the registry lists the billing providers,
 * and that a stored millisecond timeout is converted to the unit asked for.
 */
package com.solsalor.client.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Base64;

import com.solsalor.shared.Constants;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.flow.local.LocalUpdate;
import com.solsalor.shared.memory.values.BooleanSetting;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.memory.values.StringSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClientContextTest {

    private Application app;

    @Before
    public void resetContext() {
        // Clearing the static instance keeps one test's components, and the memory they loaded,
        // from leaking into the next; getOrCreate then builds new ones.
        ClientContext.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startsOnFirstRunAndReadsBackOnSecond() throws Exception {
        AppComponents first = ClientContext.getOrCreate(app);
        // The memory lives in the app's private files under the name "memory", which the existence
        // check and the raw byte scan below both read.
        File file = app.getFileStreamPath("memory");
        assertTrue("memory persisted on the first run", file.exists());
        assertNull(first.getMemoryStore().getString(Constants.SETTING_USER_LANG));

        first.getMemoryStore().put(new StringSetting(Constants.SETTING_USER_LANG, "fr-secret"));
        first.getMemoryStore().persist();
        // ISO-8859-1 maps every byte to exactly one char, so the search for the plain text cannot
        // be thrown off by byte sequences that are not valid in another charset.
        assertFalse("memory is stored encrypted",
                new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("fr-secret"));

        // Dropping the instance simulates a fresh start: the second components must load the value
        // from the encrypted file, since they share no memory with the first.
        ClientContext.instance = null;
        AppComponents second = ClientContext.getOrCreate(app);
        assertTrue(second != first);
        assertEquals("fr-secret", second.getMemoryStore().getString(Constants.SETTING_USER_LANG).getValue());
        // The settings store reads the same entry under the name "userLang"; its first two
        // arguments are passed as null here.
        assertEquals("fr-secret", second.getSettingsStore().get(null, null, "userLang"));
    }

    @Test
    public void dispatchesAMessageToItsHandler() throws Exception {
        AppComponents components = ClientContext.getOrCreate(app);
        LocalUpdate update = new LocalUpdate();
        update.values = Arrays.asList(new StringSetting(Constants.SIGNING_KEY, "key"));
        // dispatch picks the handler by message type, and a LocalUpdate's values end up in the
        // memory store.
        components.getHttpConfig().dispatch(update);
        assertEquals("key", components.getMemoryStore().getString(Constants.SIGNING_KEY).getValue());
    }

    @Test
    public void unknownMessageIsAnError() {
        try {
            // An anonymous Object has no handler, so dispatch must throw DeviceDetails with
            // GENERAL_ERROR; fail() catches the case where it returns normally.
            ClientContext.getOrCreate(app).getHttpConfig().dispatch(new Object() { });
            fail();
        } catch (DeviceDetails e) {
            assertEquals(DeviceDetails.GENERAL_ERROR, e.getErrorType());
        }
    }

    @Test
    public void signsWithTheStoredKey() throws Exception {
        AppComponents components = ClientContext.getOrCreate(app);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // Both the enabled flag and the key are stored before encode is called; the key is the
        // PKCS#8 form that getEncoded gives for an RSA private key, Base64 encoded without line
        // breaks.
        components.getMemoryStore().put(new BooleanSetting(Constants.SIGNING_ENABLED, Boolean.TRUE));
        components.getMemoryStore().put(new StringSetting(Constants.SIGNING_KEY,
                Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP)));

        // encode returns a Base64 signature, which is checked as SHA1withRSA over the
        // default-charset bytes of the same string with the matching public key.
        String signature = components.getLocalStore().encode("order-1");
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update("order-1".getBytes());
        assertTrue(verifier.verify(Base64.decode(signature, Base64.DEFAULT)));
    }

    @Test
    public void listsTheProvidersOfAServiceType() {
        // The raw HashSet is compared by set equality, so the order of the ids does not matter,
        // but an extra or missing provider fails the test.
        assertEquals(new HashSet(Arrays.asList("operator", "promotion")),
                ClientContext.getOrCreate(app).getComponentRegistry().getProviderIds("billing"));
    }

    @Test
    public void billingTimeoutIsStoredInMilliseconds() {
        AppComponents components = ClientContext.getOrCreate(app);
        // With no stored timeout the fallback 7 comes back unchanged; after storing 30000 ms the
        // same call gives 30000 / 1000 = 30 seconds.
        assertEquals(7L, components.getPreferenceService().getTimeout(TimeUnit.SECONDS, 7));
        components.getMemoryStore().put(new ConfigValue(Constants.CURRENT_GAME_BILLING_TIMEOUT_TIME_MILLIS, 30000));
        assertEquals(30L, components.getPreferenceService().getTimeout(TimeUnit.SECONDS, 7));
    }
}
