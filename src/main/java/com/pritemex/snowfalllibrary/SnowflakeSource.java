package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;

/**
 * Chooses the RenderThread's EGL config.
 */
public interface SnowflakeSource extends GLSurfaceView.EGLConfigChooser
{
}
