package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;

/**
 * Creates and destroys the RenderThread's EGL window surface over the engine's SurfaceHolder.
 */
public interface SnowflakeMotion extends GLSurfaceView.EGLWindowSurfaceFactory
{
}
