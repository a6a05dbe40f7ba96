/*
 * Makes and frees the window surface RenderThread draws into; RenderThread releases the old
 * surface before making one for a newly attached SurfaceHolder.
 */
package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A window surface over the native window, the engine's SurfaceHolder.
 */
final class DefaultWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory
{
	@Override
	public final EGLSurface createWindowSurface(final EGL10 egl, final EGLDisplay display, final EGLConfig config, final Object nativeWindow)
	{
		// nativeWindow is the SurfaceHolder handed over by attachSurface, and the null attribute
		// list keeps EGL's default surface attributes.
		return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
	}

	@Override
	public final void destroySurface(final EGL10 egl, final EGLDisplay display, final EGLSurface surface)
	{
		// RenderThread unbinds the surface with eglMakeCurrent before it calls this.
		egl.eglDestroySurface(display, surface);
	}
}
