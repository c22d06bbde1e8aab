// The host's part: draws the game's GL frames, which Robolectric never does.
package engine;

import android.opengl.GLSurfaceView;

import com.sylarix.lib.SylarixActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part: Robolectric draws no GL frames, so this calls the renderer's surface and frame
 * methods on the GL thread (through GLSurfaceView.queueEvent), as a device's GL thread would. The
 * renderer's queue (Sylarix.runOnRender) drains in those frames.
 */
public final class FramePump {
    public static final int WIDTH = 1280, HEIGHT = 720;

    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> method.getReturnType() == String.class ? "host" : null);
    private static final Set<GLSurfaceView.Renderer> surfaces = Collections.newSetFromMap(new WeakHashMap<>());

    private FramePump() {}

    /** Draws the given number of frames of the activity's GL view, creating its surface first. */
    public static void pump(SylarixActivity activity, int frames) {
        final GLSurfaceView.Renderer renderer;
        try {
            // the renderer as the view holds it (GLSurfaceViewV17 wraps it to see the surface)
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            renderer = (GLSurfaceView.Renderer) field.get(activity.getGLView());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        final CountDownLatch done = new CountDownLatch(1);
        activity.getGLView().queueEvent(() -> {
            try {
                if (surfaces.add(renderer)) {
                    renderer.onSurfaceCreated(GL, null);
                    renderer.onSurfaceChanged(GL, WIDTH, HEIGHT);
                }
                for (int i = 0; i < frames; i++) renderer.onDrawFrame(GL);
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("GL thread did not draw");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
