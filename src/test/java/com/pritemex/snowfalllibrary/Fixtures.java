/*
 * Shared test helpers. They reset and write the default shared preferences and create JPEG files
 * with chosen modification times. They also read frame counts and last-frame data from a GL
 * recorder class by reflection.
 */
package com.pritemex.snowfalllibrary;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.khronos.egl.EGLContext;

/** Test helpers: preferences, image files, and what the stand-in GL driver recorded. */
final class Fixtures
{
	/** SnowfallPrefs keeps the first test's preferences; each test starts from its own. */
	static void resetPrefs() throws Exception
	{
		final Field prefs = SnowfallPrefs.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		// Passing null as the instance sets the static field.
		prefs.set(null, null);
	}

	static void put(final Context context, final String key, final Object value)
	{
		if(value instanceof Boolean)
		{
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, (Boolean)value).commit();
		}
		else
		{
			// Any value that is not a Boolean is cast to String, so other types fail with
			// ClassCastException; commit writes before returning.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, (String)value).commit();
		}
	}

	static File writeImage(final File file, final int width, final int height, final long modified) throws Exception
	{
		file.getParentFile().mkdirs();
		// A fresh BufferedImage is all black, so only its size varies between files.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		// Setting the time lets a test fix the order of a by-date BackgroundCache scan; for
		// example, a file stamped 2000 comes before one stamped 1000.
		file.setLastModified(modified);
		return file;
	}

	/** The driver stand-in lives beside EGLContext, outside Robolectric's sandbox. */
	private static Object driver(final String method) throws Exception
	{
		// Loads the class through EGLContext's loader, with initialization, to reach the recorder
		// class the GL calls use. Each helper below invokes one static no-argument method by name
		// and casts its result.
		return Class.forName("com.google.android.gles_jni.GLRecorder", true, EGLContext.class.getClassLoader()).getMethod(method).invoke(null);
	}

	static int frames() throws Exception
	{
		return (Integer)driver("frames");
	}

	static int textures() throws Exception
	{
		return (Integer)driver("textures");
	}

	@SuppressWarnings("unchecked")
	static List<float[]> lastPoints() throws Exception
	{
		return (List<float[]>)driver("lastPoints");
	}

	@SuppressWarnings("unchecked")
	static List<String> lastCalls() throws Exception
	{
		return (List<String>)driver("lastCalls");
	}

	/** Waits for count more frames to be swapped. */
	static void awaitFrames(final int count) throws Exception
	{
		// Counts from now: with 40 frames already drawn and count 3, it waits for 43, polling
		// every 5 ms for up to 10 s before the assertion decides.
		final int target = frames() + count;
		final long end = System.currentTimeMillis() + 10000;
		while(frames() < target && System.currentTimeMillis() < end)
		{
			Thread.sleep(5);
		}
		assertTrue("frames drawn", frames() >= target);
	}
}
