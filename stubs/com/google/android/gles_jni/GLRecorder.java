package com.google.android.gles_jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * The OpenGL ES 1.1 side of the stand-in driver (stubs/, see EGLImpl). Its GL takes every call
 * and answers where the caller reads back: a max texture size, texture names and no error. It
 * keeps what each frame called, with the arguments, and the points that it drew with their
 * positions; a run reads the last whole frame through frames(), lastCalls() and lastPoints(),
 * and the texture names generated so far through textures().
 * Nothing is rasterised.
 */
public final class GLRecorder implements InvocationHandler
{
	private static final int maxTextureSize = 2048;
	private static final GLRecorder recorder = new GLRecorder();
	private static final GL gl = (GL)Proxy.newProxyInstance(GLRecorder.class.getClassLoader(), new Class[] {GL11.class, GL11Ext.class}, recorder);

	private int nextTextureName = 1;
	private FloatBuffer vertexPointer;
	private int vertexSize;
	private List<String> calls = new ArrayList<String>();
	private List<float[]> points = new ArrayList<float[]>();
	private int frames = 0;
	private List<String> lastCalls = new ArrayList<String>();
	private List<float[]> lastPoints = new ArrayList<float[]>();

	static GL gl()
	{
		return gl;
	}

	static synchronized void endFrame()
	{
		recorder.frames++;
		recorder.lastCalls = recorder.calls;
		recorder.lastPoints = recorder.points;
		recorder.calls = new ArrayList<String>();
		recorder.points = new ArrayList<float[]>();
	}

	/** Frames swapped so far. */
	public static synchronized int frames()
	{
		return recorder.frames;
	}

	/** The GL calls of the last swapped frame, each as its name and its arguments. */
	public static synchronized List<String> lastCalls()
	{
		return recorder.lastCalls;
	}

	/** The points that the last swapped frame drew, each as its coordinates. */
	public static synchronized List<float[]> lastPoints()
	{
		return recorder.lastPoints;
	}

	/** Texture names generated so far, in every context. */
	public static synchronized int textures()
	{
		return recorder.nextTextureName - 1;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args)
	{
		final String name = method.getName();
		if(method.getDeclaringClass() == Object.class)
		{
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "GLRecorder";
		}
		synchronized(GLRecorder.class)
		{
			calls.add(name + Arrays.deepToString(args));
			if(name.equals("glGetIntegerv") && (Integer)args[0] == GL10.GL_MAX_TEXTURE_SIZE)
			{
				((int[])args[1])[(Integer)args[2]] = maxTextureSize;
			}
			else if(name.equals("glGenTextures"))
			{
				for(int i = 0; i < (Integer)args[0]; ++i)
				{
					((int[])args[1])[(Integer)args[2] + i] = nextTextureName++;
				}
			}
			else if(name.equals("glVertexPointer"))
			{
				vertexSize = (Integer)args[0];
				vertexPointer = ((FloatBuffer)args[3]).duplicate();
			}
			else if(name.equals("glDrawArrays") && (Integer)args[0] == GL10.GL_POINTS)
			{
				final FloatBuffer buffer = vertexPointer.duplicate();
				buffer.position(buffer.position() + (Integer)args[1] * vertexSize);
				for(int i = 0; i < (Integer)args[2]; ++i)
				{
					final float[] point = new float[vertexSize];
					buffer.get(point);
					points.add(point);
				}
			}
		}
		// Every other call succeeds; glGetError reads 0, no error.
		final Class<?> type = method.getReturnType();
		return type == boolean.class ? Boolean.TRUE : type == int.class ? Integer.valueOf(0) : null;
	}
}
