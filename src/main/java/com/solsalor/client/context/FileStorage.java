package com.solsalor.client.context;

import java.io.IOException;

/** Named files: private files of the app, and read-only packaged assets. */
public interface FileStorage {

    boolean exists(String name);

    byte[] readFile(String name) throws IOException;

    void writeFile(byte[] data, String name) throws IOException;

    byte[] readAsset(String path) throws IOException;

    /** Reads a static file shipped with the SDK; a missing one throws FileNotFoundException. */
    byte[] readStaticFile(String name) throws IOException;
}
