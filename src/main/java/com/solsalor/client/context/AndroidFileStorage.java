/*
 * Implements FileStorage on an Android context. Named files live in the app's private file
 * directory, assets come from the APK, and static files are assets under AssetCopier.ASSET_DIR.
 * Every read funnels through readAll, which drains and closes the stream.
 */
package com.solsalor.client.context;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Private files of the app's context; static files are the assets under flexion/. */
public class AndroidFileStorage implements FileStorage {

    private final Context context;

    public AndroidFileStorage(Context context) {
        this.context = context;
    }

    @Override
    public boolean exists(String name) {
        // getFileStreamPath points into the same directory that openFileInput and openFileOutput
        // use, so exists matches what readFile would find.
        return context.getFileStreamPath(name).exists();
    }

    @Override
    public byte[] readFile(String name) throws IOException {
        return readAll(context.openFileInput(name));
    }

    @Override
    public void writeFile(byte[] data, String name) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
        OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        try {
            out.write(data);
        } finally {
            // Closed even when write throws.
            out.close();
        }
    }

    @Override
    public byte[] readAsset(String path) throws IOException {
        return readAll(context.getAssets().open(path));
    }

    @Override
    public byte[] readStaticFile(String name) throws IOException {
        // For example, the name "a.json" is read from ASSET_DIR + "/a.json".
        return readAsset(AssetCopier.ASSET_DIR + "/" + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; a 10000-byte stream takes
            // reads of 4096, 4096 and 1808 bytes.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
