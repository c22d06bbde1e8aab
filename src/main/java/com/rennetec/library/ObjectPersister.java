/*
 * Stores one Java-serialized object per key in an app-private file, and reads or deletes it again.
 * On API 21 and later the file sits under getNoBackupFilesDir; on older versions it sits in the
 * internal files directory used by openFileInput, openFileOutput and getFilesDir. All three
 * operations therefore agree on the location for a given version. Stream opening and the reader
 * and writer wrappers go through protected factory methods that a subclass can replace. The
 * streams and file are instance fields, overwritten by each call.
 */
package com.rennetec.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectPersister {
    Context context;
    FileInputStream inputStream;
    FileOutputStream outputStream;
    File file;

    public ObjectPersister(Context context) {
        this.context = context;
    }

    protected int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    protected ObjectReader createReader(FileInputStream inputStream) throws IOException {
        return new ObjectReader(inputStream);
    }

    protected ObjectWriter createWriter(FileOutputStream outputStream) throws IOException {
        return new ObjectWriter(outputStream);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Object readObject(String key) {
        try {
            Object result = null;
            ObjectReader objectReader = null;
            try {
                if (getSdkVersion() >= 21) {
                    inputStream = openInputStream(context.getNoBackupFilesDir() + File.separator + key);
                } else {
                    inputStream = context.openFileInput(key);
                }
                objectReader = createReader(inputStream);
                result = objectReader.readObject();
            } catch (FileNotFoundException e) {
                throw e;
            } catch (Exception e) {
                if (SdkConfig.debug) {
                    new StringBuilder("SWObjectPersist.readObject for key ").append(key).append(" failed. ").append(e.getMessage());
                }
                throw e;
            } finally {
                if (objectReader != null)
                    objectReader.close();
                if (inputStream != null)
                    inputStream.close();
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions propagate without being declared
            throw rethrowUnchecked(thrown);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void writeObject(String key, Object obj) throws IOException {
        ObjectWriter objectWriter = null;
        try {
            if (getSdkVersion() >= 21) {
                outputStream = openOutputStream(context.getNoBackupFilesDir() + File.separator + key);
            } else {
                outputStream = context.openFileOutput(key, Context.MODE_PRIVATE);
            }

            objectWriter = createWriter(outputStream);
            objectWriter.writeObject(obj);
        } catch (Exception e) {
            if (SdkConfig.debug) {
                new StringBuilder("SWObjectPersist.writeObject for key ").append(key).append(" failed. ").append(e.getMessage());
            }
            // Rethrowing a variable caught as Exception compiles here because Java's precise
            // rethrow sees that only IOException can reach it.
            throw e;
        } finally {
            if (objectWriter != null)
                objectWriter.close();
            if (outputStream != null)
                outputStream.close();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void deleteObject(String key) {
        if (getSdkVersion() >= 21) {
            file = getFile(context.getNoBackupFilesDir() + File.separator + key);
        } else {
            file = getFile(context.getFilesDir() + File.separator + key);
        }

        file.delete();
    }

    protected File getFile(String path) {
        return new File(path);
    }

    protected FileInputStream openInputStream(String path) throws FileNotFoundException {
        File file = new File(path);
        return new FileInputStream(file);
    }

    protected FileOutputStream openOutputStream(String path) throws FileNotFoundException {
        File file = new File(path);
        return new FileOutputStream(file);
    }

    /**
     * T is inferred as RuntimeException at the call site, which lets the compiler accept throwing
     * any Throwable. The method never returns; its RuntimeException return type only lets callers
     * write "throw rethrowUnchecked(...)" to end control flow.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The ObjectInputStream constructor reads the stream header, so an empty or non-serialized
     * file fails in createReader, before readObject is called.
     */
    public class ObjectReader {
        private ObjectInputStream objectStream;

        public ObjectReader(FileInputStream inputStream) throws IOException {
            objectStream = new ObjectInputStream(inputStream);
        }

        public Object readObject() throws IOException, ClassNotFoundException {
            return objectStream.readObject();
        }

        public void close() throws IOException {
            objectStream.close();
        }
    }

    /**
     * The ObjectOutputStream constructor writes the stream header at once, so even a failed
     * writeObject leaves a file that holds a header.
     */
    public class ObjectWriter {
        private ObjectOutputStream objectStream;

        public ObjectWriter(FileOutputStream outputStream) throws IOException {
            objectStream = new ObjectOutputStream(outputStream);
        }

        public void close() throws IOException {
            objectStream.close();
        }

        public void writeObject(Object obj) throws IOException {
            objectStream.writeObject(obj);
        }
    }
}
