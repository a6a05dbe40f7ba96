/*
 * Supplies RenderThread's EGL config: one 16-bit colour config with no depth buffer, and an
 * exception when the display offers none.
 */
package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Takes the first RGB 565 config; the wallpaper needs no depth buffer.
 */
final class DefaultConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	@Override
	public final EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display)
	{
		final int[] attributes = new int[] {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE};
		final EGLConfig[] configs = new EGLConfig[1];
		final int[] count = new int[1];
		// At most one config is written, and count[0] stays 0 when nothing matches, so both a
		// failed call and an empty result end in the exception.
		if(!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0)
		{
			throw new IllegalArgumentException("No EGL config matches");
		}
		return configs[0];
	}
}
