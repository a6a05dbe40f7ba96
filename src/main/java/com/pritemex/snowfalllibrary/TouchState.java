package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;

/**
 * Optional: wraps the GL object that the RenderThread hands to the renderer.
 */
public interface TouchState extends GLSurfaceView.GLWrapper
{
}
