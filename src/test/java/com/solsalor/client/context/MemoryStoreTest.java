/*
 * Builds MemoryStore instances directly, each from a fixed three-byte key, a codec, Android file
 * storage, a device id and a logger factory, so two stores made with the same device id read the
 * same "memory" file. The tests check which values survive persist and reload, that a file written
 * for another device or with a corrupt body leaves the memory empty, and that repeated plain text
 * does not show up as repeated 16-byte blocks in the file.
 */
package com.solsalor.client.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solsalor.client.logging.DefaultLoggerFactory;
import com.solsalor.shared.MemoryKeys;
import com.solsalor.shared.flow.ObjectRegistries;
import com.solsalor.shared.memory.crypto.Encryptor;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.memory.values.StringSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MemoryStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the device id varies between stores; the tests show the same id reading back what
     * another store persisted and a different id getting none of it.
     */
    private MemoryStore newStore(String deviceId) {
        return new MemoryStore(new Encryptor(new byte[] {1, 2, 3}), new SetCodec(ObjectRegistries.create()),
                new AndroidFileStorage(context), "pkg", new BluetoothIdStore(false, "", deviceId, "aid"),
                new DefaultLoggerFactory());
    }

    @Test
    public void roundTripKeepsValuesButNotVolatileOnes() throws Exception {
        MemoryStore store = newStore("device-1");
        store.loadMemory();
        store.put(new StringSetting(MemoryKeys.HANDSET_ID, "handset"));
        store.put(new ConfigValue(MemoryKeys.SERVICE_AUTH_STATE, 3));
        // SERVICE_CONNECTION_STATE is put alongside the others but must be absent after reload,
        // which is how the test separates volatile keys from persisted ones.
        store.put(new ConfigValue(MemoryKeys.SERVICE_CONNECTION_STATE, 1));
        store.persist();

        MemoryStore reloaded = newStore("device-1");
        reloaded.ensureLoaded();
        assertEquals("handset", reloaded.getString(MemoryKeys.HANDSET_ID).getValue());
        assertEquals(Integer.valueOf(3), reloaded.getConfigValue(MemoryKeys.SERVICE_AUTH_STATE).getValue());
        assertNull("volatile values are not persisted", reloaded.getMemory(MemoryKeys.SERVICE_CONNECTION_STATE));

        MemoryStore restored = newStore("device-1");
        restored.loadMemory();
        // restore takes the bytes that serialize produced from the first store, a path that does
        // not go through the file.
        restored.restore(store.serialize());
        assertEquals("handset", restored.getString(MemoryKeys.HANDSET_ID).getValue());
    }

    @Test
    public void corruptOrForeignFileStartsAnEmptyMemory() throws Exception {
        MemoryStore store = newStore("device-1");
        store.loadMemory();
        store.put(new StringSetting(MemoryKeys.HANDSET_ID, "handset"));
        store.persist();

        // The device-2 store finds the file written for device-1 but reads none of its values.
        MemoryStore otherDevice = newStore("device-2");
        otherDevice.loadMemory();
        assertNull(otherDevice.getMemory(MemoryKeys.HANDSET_ID));

        FileOutputStream out = context.openFileOutput("memory", Context.MODE_PRIVATE);
        // A valid magic header before three junk bytes gets past the header check, so the failure
        // happens while decoding the body itself.
        out.write(MagicHeader.prependMagic(new byte[] {42, 42, 42}));
        out.close();
        MemoryStore corrupt = newStore("device-1");
        corrupt.loadMemory();
        assertNull(corrupt.getMemory(MemoryKeys.HANDSET_ID));
        // After the failed load PACKAGE_MEMORY_DIRTY still reads true, a value the message says
        // comes from the static memory rather than the file.
        assertTrue("read from the static memory", corrupt.getBoolean(MemoryKeys.PACKAGE_MEMORY_DIRTY).getValue());
    }

    @Test
    public void repeatedContentDoesNotRepeatInTheFile() throws Exception {
        MemoryStore store = newStore("device-1");
        store.loadMemory();
        // Sixty-four copies of 'a' make a plain text of identical blocks, so equal cipher blocks
        // would appear if each block were encrypted on its own.
        store.put(new StringSetting(MemoryKeys.HANDSET_ID, new String(new char[64]).replace('\0', 'a')));
        store.persist();

        byte[] file = MagicHeader.stripMagic(new AndroidFileStorage(context).readFile("memory"));
        Set<String> blocks = new HashSet<>();
        // Every whole 16-byte block after the header is compared; the i + 16 <= length check skips
        // a trailing partial block.
        for (int i = 0; i + 16 <= file.length; i += 16) {
            assertTrue("no two 16-byte blocks are equal", blocks.add(Arrays.toString(Arrays.copyOfRange(file, i, i + 16))));
        }
    }
}
