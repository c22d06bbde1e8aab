/*
 * Drives a GL surface whose native side is created on the first frame drawn at a non-zero
 * landscape size, not when the surface is created. Each later frame may first read the screen into
 * a Bitmap if one was requested, then runs every runnable queued from other threads, then calls
 * the native render. On API 16 and above, the frame then waits up to 20 ms for onSynced to be
 * called SWAP_INTERVAL times. The capture request fields and the sync counter are shared with
 * other threads through this object's monitor.
 */
package com.sylarix.lib;

import android.graphics.Bitmap;
import android.os.Build;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("deprecation")
public class SylarixRenderer implements GLSurfaceViewV17.Renderer {

    /**
     * Zero from surface creation until onSurfaceChanged reports a size, which keeps onDrawFrame
     * idle.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * True from onSurfaceCreated until the next drawn frame runs nativeOnCreate.
     */
    private boolean init = false;
    private volatile boolean created = false;
	/**
	 * Number of onSynced calls that wake a frame waiting in onDrawFrame.
	 */
	private final int SWAP_INTERVAL = 2;
    private String versionInfo = "";

    private Runnable getPixelsCallback = null;
    private boolean createBitmap=false;
    private Bitmap bitmapOpenGl = null;

    /**
     * Filled from any thread and drained on the GL thread in onDrawFrame.
     */
    private final List<Runnable> mEventQueue = Collections.synchronizedList(new ArrayList<Runnable>());
    /**
     * <p>
     * Queue a runnable to be run on the OpenGL rendering thread. This can be used
     * to communicate with the Renderer on the rendering thread.
     * </p>
     *
     * @param r the runnable to be run on the GL rendering thread.
     */
    public void queueEvent(Runnable r) {
        if (r != null)
            mEventQueue.add(r);
    }

    public boolean initialized() {
        // After a surface is recreated this is false again until the next drawn frame has rerun
        // nativeOnCreate.
        return created && !init;
    }

    public String getVersionInfo() {
        // Height comes before width, so a 1280x720 surface is reported as "720x1280".
        return versionInfo + " " + screenHeight + "x" + screenWidth;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        screenWidth = 0; screenHeight = 0;
        init = true;

        String vendor = gl.glGetString(GL10.GL_VENDOR);
        String renderer = gl.glGetString(GL10.GL_RENDERER);
        String version = gl.glGetString(GL10.GL_VERSION);

        // A null GL string is shown as "-".
        versionInfo = "vendor=" + ((vendor!=null)?vendor:"-") +
                " renderer=" + ((renderer!=null)?renderer:"-") +
                " version=" + ((version!=null)?version:"-");
    }

    // Schedule/Unschedule
    private long syncCountForThisFrame;

    public synchronized void onRendered() { syncCountForThisFrame = 0; }
    /**
     * Pre-increment, so the second call after a reset reaches 2 and wakes the waiting frame.
     */
    public synchronized void onSynced() { if ((++syncCountForThisFrame) >= SWAP_INTERVAL) notify(); }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        screenWidth = w;
        screenHeight = h;
        // The size is stored even when it is not forwarded, so a portrait 720x1280 is kept here
        // but never sent to nativeResize.
        if (screenWidth == 0 || screenHeight == 0 || screenWidth < screenHeight) return;
        Sylarix.nativeResize(w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (screenWidth == 0 || screenHeight == 0 || screenWidth < screenHeight) return;

        // This frame only creates the native side and draws nothing.
        if (init) {
            Sylarix.nativeOnCreate();
            init = false;
            created = true;
        } else {

            Runnable callback = null;
            boolean capture;
            // The flag and callback are read and cleared together under the monitor, so each
            // request from createOpenGlBitmap is served exactly once.
            synchronized (this) {
                capture = createBitmap;
                if (capture) {
                    callback = getPixelsCallback;
                    createBitmap = false;
                    getPixelsCallback = null;
                }
            }
            if (capture) {
                // The bitmap is stored before the callback runs, so the callback can read it with
                // getOpenGlBitmap.
                bitmapOpenGl = getPixelsScreen(gl);
                callback.run();
            }

            while (true) {
                Runnable event;

                // The lock is held only to remove an event, so an event can queue another, and
                // this loop runs that one before rendering too.
                synchronized (mEventQueue) {
                    if (mEventQueue.isEmpty())
                        break;
                    event = mEventQueue.remove(0);
                }

                if (event != null)
                    event.run();
            }

            // draw scene
            Sylarix.nativeRender();

            if (Build.VERSION.SDK_INT >= 16) {
                synchronized (this) {
                    if (syncCountForThisFrame < SWAP_INTERVAL) {
                        try {
                            // wait releases the monitor so onSynced can notify, and an interrupt
                            // just ends the wait early.
                            this.wait(20);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
        }
    }

    public synchronized void createOpenGlBitmap(Runnable callback) {
        getPixelsCallback = callback;
        createBitmap = true;
    }
    /**
     * Null before any capture, or after a capture that failed.
     */
    public Bitmap getOpenGlBitmap() {
        return bitmapOpenGl;
    }



    private Bitmap getPixelsScreen(GL10 gl)
    {
        Bitmap bitmap = null;
        try{
            int x = 0;
            int y = 0;
            int W = screenWidth;
            int H = screenHeight;
            // y is 0, so both buffers hold W*H ints.
            int b[] = new int[W * (y + H)];
            int bt[] = new int[W * H];
            IntBuffer ib = IntBuffer.wrap(b);
            ((Buffer) ib).position(0);
            gl.glReadPixels(x, 0, W, y + H, GL10.GL_RGBA,
                    GL10.GL_UNSIGNED_BYTE, ib);
            for (int i = 0, k = 0; i < H; i++, k++)
            {
                // remember, that OpenGL bitmap is incompatible with
                // Android bitmap
                // and so, some correction need.
                for (int j = 0; j < W; j++)
                {
                    int pix = b[i * W + j];
                    // Bits 0-7 and 16-23 swap while alpha and green stay, so 0xFF112233 becomes
                    // 0xFF332211.
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0x00ff0000;
                    int pix1 = (pix & 0xff00ff00) | pr | pb;
                    // Rows are written upside down, because glReadPixels returns the bottom row
                    // first.
                    bt[(H - k - 1) * W + j] = pix1;
                }
            }

            bitmap = Bitmap.createBitmap(bt, W, H, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            // Any failure, including running out of memory for the arrays, leaves the result null.
            e.printStackTrace();
        }
        return bitmap;
    }
}
