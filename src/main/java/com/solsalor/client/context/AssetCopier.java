/*
 * ensureAssets keeps the internal-storage copies of the assets in the "flexion" asset folder in
 * step with ProductVersion.CURRENT. It reads a stored version marker and compares its string with
 * the current one. If the marker is missing or differs, it copies every listed asset into
 * FileStorage and only then rewrites the marker.
 */
package com.solsalor.client.context;

import android.content.Context;
import android.content.res.AssetManager;

import com.solsalor.shared.ProductVersion;

import java.io.IOException;

/**
 * Copies assets to internal storage as files.
 */
public class AssetCopier {

    protected final static String FILE_SEPARATOR = System.getProperty("file.separator");

    protected static final String ASSET_DIR = "flexion";

    protected static final String VERSION_FILE = "pv.flx";

    private final Context context;

    private final FileStorage storage;

    public AssetCopier(Context context, FileStorage storage) {
        this.context = context;
        this.storage = storage;
    }

    private boolean isVersionCurrent() throws IOException {
        ProductVersion previous = readVersion();
        ProductVersion current = ProductVersion.CURRENT;
        if (previous != null) {
            // Compares the version strings rather than the objects, so any textual difference
            // forces a recopy.
            return previous.toVersionString().equals(current.toVersionString());
        }
        return false;
    }

    private void copyAssets() throws IOException {
        for (String name : listAssets()) {
            // Each asset is read from "flexion/<name>" and written under the bare name, so the
            // stored files sit flat without the folder prefix.
            byte[] contents = storage.readAsset(ASSET_DIR + FILE_SEPARATOR + name);
            storage.writeFile(contents, name);
        }
    }

    private String[] listAssets() throws IOException {
        AssetManager manager = context.getResources().getAssets();
        try {
            return manager.list(ASSET_DIR);
        } catch (IOException e) {
            throw e;
        }
    }

    private void writeVersion() throws IOException {
        // getBytes and the new String in readVersion both use the platform default charset, so the
        // marker round-trips as long as that charset stays the same.
        byte[] writeContents = ProductVersion.CURRENT.toVersionString().getBytes();
        storage.writeFile(writeContents, VERSION_FILE);
    }

    private ProductVersion readVersion() throws IOException {
        if (storage.exists(VERSION_FILE)) {
            byte[] contents = storage.readFile(VERSION_FILE);
            return ProductVersion.fromVersionString(new String(contents));
        } else {
            return null;
        }
    }

    public void ensureAssets() throws IOException {
        if (!isVersionCurrent()) {
            copyAssets();
            // The marker is written only after every copy succeeds, so an IOException part-way
            // through leaves the old marker and the next call copies everything again.
            writeVersion();
        }
    }

}
