package com.sylarix.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView that knows whether its GL context exists: from the renderer's first
 * onSurfaceCreated until a pause that drops the context, or until the view leaves its window.
 */
public class GLSurfaceViewV17 extends GLSurfaceView {

    public interface Renderer extends GLSurfaceView.Renderer {
    }

    private volatile boolean mHaveContext = false;

    public GLSurfaceViewV17(Context context) {
        super(context);
    }

    /**
     * The renderer is wrapped so that a new context (onSurfaceCreated on the GL thread) is seen
     * here.
     */
    @Override
    public void setRenderer(final GLSurfaceView.Renderer renderer) {
        super.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                mHaveContext = true;
                renderer.onSurfaceCreated(gl, config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onSurfaceChanged(gl, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.onDrawFrame(gl);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!getPreserveEGLContextOnPause()) {
            mHaveContext = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHaveContext = false;
        super.onDetachedFromWindow();
    }

    public boolean haveContext() {
        return mHaveContext;
    }
}
