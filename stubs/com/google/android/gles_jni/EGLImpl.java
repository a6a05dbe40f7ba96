/*
 * Lets the renderer's EGL setup and its per-frame swaps succeed under Robolectric without a real
 * surface.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL driver (stubs/; no package serves one, and Robolectric has none).
 * EGLContext.getEGL() creates this class by name, so under Robolectric it is what the wallpaper
 * gets. It hands out one display, config and context, and a surface per window; eglSwapBuffers
 * paces frames like a 60 Hz display and ends the frame that GLRecorder keeps. Nothing is drawn.
 */
public class EGLImpl implements EGL10
{
	private static final long framePeriodNanos = 1000000000L / 60;

	private final EGLDisplay display = new EGLDisplayImpl(1);
	private final EGLConfig config = new EGLConfigImpl(1);
	private long nextSurface = 1;
	private long lastSwap = 0;

	public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig)
	{
		if(configs != null && configSize > 0)
		{
			configs[0] = config;
		}
		// In this stub, one config is reported whatever attribList asks for, while real EGL
		// returns only the configs that match it.
		numConfig[0] = 1;
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap)
	{
		return false;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList)
	{
		return new EGLContextImpl(1);
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList)
	{
		return EGL_NO_SURFACE;
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList)
	{
		return EGL_NO_SURFACE;
	}

	public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList)
	{
		return new EGLSurfaceImpl(nextSurface++);
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context)
	{
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface)
	{
		return true;
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value)
	{
		return false;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig)
	{
		return eglChooseConfig(display, null, configs, configSize, numConfig);
	}

	public EGLContext eglGetCurrentContext()
	{
		// In this stub, this returns EGL_NO_CONTEXT even after eglMakeCurrent, while real EGL
		// returns the context made current.
		return EGL_NO_CONTEXT;
	}

	public EGLDisplay eglGetCurrentDisplay()
	{
		return EGL_NO_DISPLAY;
	}

	public EGLSurface eglGetCurrentSurface(int readdraw)
	{
		return EGL_NO_SURFACE;
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay)
	{
		return display;
	}

	public int eglGetError()
	{
		return EGL_SUCCESS;
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor)
	{
		if(majorMinor != null)
		{
			majorMinor[0] = 1;
			majorMinor[1] = 0;
		}
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context)
	{
		return true;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value)
	{
		return false;
	}

	public String eglQueryString(EGLDisplay display, int name)
	{
		return "";
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value)
	{
		return false;
	}

	public boolean eglReleaseThread()
	{
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface)
	{
		synchronized(this)
		{
			final long wait = lastSwap + framePeriodNanos - System.nanoTime();
			if(wait > 0)
			{
				try
				{
					Thread.sleep(wait / 1000000, (int)(wait % 1000000));
				}
				catch(final InterruptedException exception)
				{
					Thread.currentThread().interrupt();
				}
			}
			lastSwap = System.nanoTime();
		}
		GLRecorder.endFrame();
		return true;
	}

	public boolean eglTerminate(EGLDisplay display)
	{
		return true;
	}

	public boolean eglWaitGL()
	{
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget)
	{
		return true;
	}
}
