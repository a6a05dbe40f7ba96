package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * The wallpaper's GL thread. It owns the EGL display, context and window surface, calls the
 * renderer and swaps, while a surface of some size is attached and drawing is not paused. Other
 * threads reach the renderer only through queued events, which run here.
 */
final class RenderThread extends Thread
{
	private final RendererHost host;
	private final GLSurfaceView.EGLConfigChooser configChooser;
	private final GLSurfaceView.EGLContextFactory contextFactory;
	private final GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
	private final GLSurfaceView.GLWrapper glWrapper;

	// Guarded by this.
	private final LinkedList<Runnable> events = new LinkedList<Runnable>();
	private SurfaceHolder holder = null;
	/** The holder that the GL thread has a window surface for. */
	private SurfaceHolder attached = null;
	private int width = 0;
	private int height = 0;
	private boolean sizeChanged = false;
	private boolean paused = false;
	private boolean done = false;

	RenderThread(final RendererHost host, final GLSurfaceView.EGLConfigChooser configChooser, final GLSurfaceView.EGLContextFactory contextFactory, final GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, final GLSurfaceView.GLWrapper glWrapper)
	{
		super("RenderThread");
		this.host = host;
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.surfaceFactory = surfaceFactory;
		this.glWrapper = glWrapper;
	}

	@Override
	public final void run()
	{
		final EGL10 egl = (EGL10)EGLContext.getEGL();
		final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, new int[2]);
		final EGLConfig config = configChooser.chooseConfig(egl, display);
		final EGLContext context = contextFactory.createContext(egl, display, config);
		EGLSurface surface = null;
		GL10 gl = null;
		boolean resized = false;
		try
		{
			while(true)
			{
				final Runnable event;
				final SurfaceHolder target;
				final int frameWidth, frameHeight;
				synchronized(this)
				{
					while(!done && events.isEmpty() && holder == attached && (attached == null || paused || width <= 0 || height <= 0))
					{
						wait();
					}
					if(done)
					{
						return;
					}
					event = events.poll();
					target = holder;
					frameWidth = width;
					frameHeight = height;
					resized |= sizeChanged;
					sizeChanged = false;
				}
				if(event != null)
				{
					event.run();
				}
				else if(target != attached)
				{
					if(surface != null)
					{
						egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
						surfaceFactory.destroySurface(egl, display, surface);
						surface = null;
					}
					if(target != null)
					{
						surface = surfaceFactory.createWindowSurface(egl, display, config, target);
						egl.eglMakeCurrent(display, surface, surface, context);
						final GL contextGl = context.getGL();
						gl = (GL10)(glWrapper == null ? contextGl : glWrapper.wrap(contextGl));
						host.onSurfaceCreated(gl, config);
						resized = true;
					}
					synchronized(this)
					{
						attached = target;
						notifyAll();
					}
				}
				else
				{
					if(resized)
					{
						host.onSurfaceChanged(gl, frameWidth, frameHeight);
						resized = false;
					}
					host.onDrawFrame(gl);
					egl.eglSwapBuffers(display, surface);
				}
			}
		}
		catch(final InterruptedException exception)
		{
			// Ended from outside: release what is held below.
		}
		finally
		{
			if(surface != null)
			{
				egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				surfaceFactory.destroySurface(egl, display, surface);
			}
			contextFactory.destroyContext(egl, display, context);
			egl.eglTerminate(display);
			synchronized(this)
			{
				attached = null;
				notifyAll();
			}
		}
	}

	private synchronized void queueEvent(final Runnable event)
	{
		events.add(event);
		notifyAll();
	}

	/**
	 * Leaves the thread idle, without touching the renderer's listeners.
	 */
	final synchronized void stopLoop()
	{
		paused = true;
	}

	final void resumeDrawing()
	{
		host.resume();
		synchronized(this)
		{
			paused = false;
			// As GLSurfaceView after a pause: the renderer's surface-changed runs again before the
			// next frame, so it reads what the preferences became while it was hidden.
			sizeChanged = true;
			notifyAll();
		}
	}

	final void pauseDrawing()
	{
		synchronized(this)
		{
			paused = true;
		}
		host.pause();
	}

	final void setOffsets(final float xOffset, final float xOffsetStep)
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				host.onScroll(xOffset, xOffsetStep);
			}
		});
	}

	final void handleTouch(final MotionEvent motionEvent)
	{
		// The engine recycles its event once this returns.
		final MotionEvent copy = MotionEvent.obtain(motionEvent);
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				host.onTouch(copy);
				copy.recycle();
			}
		});
	}

	final synchronized void resize(final int width, final int height)
	{
		this.width = width;
		this.height = height;
		sizeChanged = true;
		notifyAll();
	}

	final synchronized void attachSurface(final SurfaceHolder holder)
	{
		this.holder = holder;
		notifyAll();
	}

	/**
	 * Returns once the GL thread has let go of the surface, which goes away after this call.
	 */
	final synchronized void detachSurface()
	{
		holder = null;
		notifyAll();
		while(attached != null && isAlive())
		{
			try
			{
				wait();
			}
			catch(final InterruptedException exception)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Ends the thread and waits for it.
	 */
	final void release()
	{
		synchronized(this)
		{
			done = true;
			notifyAll();
		}
		try
		{
			join();
		}
		catch(final InterruptedException exception)
		{
			Thread.currentThread().interrupt();
		}
	}
}
