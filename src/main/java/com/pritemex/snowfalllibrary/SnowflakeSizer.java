package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;

/**
 * Creates and destroys the RenderThread's EGL context.
 */
public interface SnowflakeSizer extends GLSurfaceView.EGLContextFactory
{
}
