/*
 * Wallpaper engine that forwards its surface, size, offset, touch and visibility callbacks to a
 * RenderThread, which draws with EGL. startRendering must run before those callbacks arrive,
 * because each handler uses renderThread without a null check; a second call throws. Any EGL
 * config chooser, context factory or window surface factory not yet set is replaced with a
 * default.
 */
package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class WallpaperEngineBase extends WallpaperService.Engine {
    private RenderThread renderThread;
    private GLSurfaceView.GLWrapper glWrapper;
    private GLSurfaceView.EGLConfigChooser configChooser;
    private GLSurfaceView.EGLContextFactory contextFactory;
    private GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    final WallpaperServiceBase service;

    /**
     * The qualified super call builds the Engine inner class for this service, and enabling touch
     * events lets onTouchEvent receive them.
     */
    public WallpaperEngineBase(WallpaperServiceBase outerService){
        outerService.super();
        this.service = outerService;
        setTouchEventsEnabled(true);
    }

    public void stopRendering(){
        renderThread.stopLoop();
    }

    public void startRendering(RendererHost rendererHost){
        if (renderThread != null) {
            throw new IllegalStateException("thread is not null");
        }
        if (configChooser == null) {
            configChooser = new DefaultConfigChooser();
        }
        if (contextFactory == null) {
            contextFactory = new DefaultContextFactory();
        }
        if (windowSurfaceFactory == null) {
            windowSurfaceFactory = new DefaultWindowSurfaceFactory();
        }
        this.renderThread = new RenderThread(rendererHost, configChooser, contextFactory, windowSurfaceFactory, glWrapper);
        this.renderThread.start();
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        return super.onCommand(action, x, y, z, extras, resultRequested);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The render thread is released after the engine's own teardown.
        renderThread.release();
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int
            xPixelOffset, int yPixelOffset) {
        // Only the horizontal offset and its step are forwarded.
        renderThread.setOffsets(xOffset, xOffsetStep);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        renderThread.resize(width, height);
        super.onSurfaceChanged(surfaceHolder, format, width, height);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        renderThread.attachSurface(holder);
        super.onSurfaceCreated(holder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // Detached inside the callback while the surface is still valid, since it must not be
        // drawn to after this callback returns.
        renderThread.detachSurface();
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        renderThread.handleTouch(event);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Drawing pauses while the wallpaper is hidden and resumes when it is shown.
        if (visible) {
            renderThread.resumeDrawing();
        } else {
            renderThread.pauseDrawing();
        }
        super.onVisibilityChanged(visible);
    }
}
