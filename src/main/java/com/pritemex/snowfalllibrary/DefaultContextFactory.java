/*
 * Creates and destroys the single EGL context that RenderThread makes at the start of its run and
 * frees in its finally block.
 */
package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An OpenGL ES 1.x context that shares with no other.
 */
final class DefaultContextFactory implements GLSurfaceView.EGLContextFactory
{
	@Override
	public final EGLContext createContext(final EGL10 egl, final EGLDisplay display, final EGLConfig config)
	{
		// EGL_NO_CONTEXT shares no objects, and the null attribute list sets no client version, so
		// EGL gives its default 1.x context.
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
	}

	@Override
	public final void destroyContext(final EGL10 egl, final EGLDisplay display, final EGLContext context)
	{
		egl.eglDestroyContext(display, context);
	}
}
