/*
 * Robolectric tests of the live wallpaper engine, driven through the lifecycle calls the system
 * makes. Setup creates the engine, creates its surface and sets it to 480 x 800. Each test then
 * makes it visible, and teardown hides it, destroys the surface and then the engine. Frames are
 * paced by the EGL class under stubs. Fixtures reports frame counts, texture counts, and the GL
 * calls and flake points of the last frame. The tests read these to check what the renderer drew.
 * Preferences are changed while the engine runs, to check that the renderer picks them up.
 */
package com.pritemex.snowfalllibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	private SnowfallService service;
	private WallpaperService.Engine engine;
	private SurfaceHolder holder;

	@Before
	public void createEngine() throws Exception
	{
		Fixtures.resetPrefs();
		// The engine comes from the service, so the service must be set up first.
		service = Robolectric.setupService(SnowfallService.class);
		engine = service.onCreateEngine();
		holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// 480 x 800 is the surface size that the wrapped() sizes below are halves of.
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
	}

	@After
	public void destroyEngine()
	{
		// Teardown reverses setup: hide, destroy the surface, then destroy the engine.
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
	}

	private static boolean renderThreadAlive()
	{
		// Looks for a live thread named RenderThread among all the JVM's threads. It is used to
		// check that destroying the engine ends rendering.
		for(final Thread thread : Thread.getAllStackTraces().keySet())
		{
			if(thread.getName().equals("RenderThread") && thread.isAlive())
			{
				return true;
			}
		}
		return false;
	}

	private void touch(final int action, final float x)
	{
		// Sends a touch at the given x and y 400 with no meta state, with the same down and event
		// time.
		engine.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 400, 0));
	}

	/** The x of the background's crop rectangle in the last frame. */
	private static int cropX() throws Exception
	{
		int x = -1;
		for(final String call : Fixtures.lastCalls())
		{
			// Keeps the last matching call of the frame. The prefix is 31 characters, so the
			// number read runs from index 31 to the next comma. For example, a call that starts
			// with the prefix and then "120, " gives 120. The result is -1 when no call matches.
			if(call.startsWith("glTexParameteriv[3553, 35741, ["))
			{
				x = Integer.parseInt(call.substring(31, call.indexOf(',', 31)));
			}
		}
		return x;
	}

	private static int backgroundLayers() throws Exception
	{
		int layers = 0;
		for(final String call : Fixtures.lastCalls())
		{
			// Each glDrawTexiOES call in the last frame counts as one background layer. A
			// cross-fade draws two.
			layers += call.startsWith("glDrawTexiOES") ? 1 : 0;
		}
		return layers;
	}

	@Test
	public void visibleEngineDrawsMovingFlakesOverTheBackgroundUntilHidden() throws Exception
	{
		engine.onVisibilityChanged(true);
		Fixtures.awaitFrames(3);
		final List<float[]> first = Fixtures.lastPoints();
		// With default preferences, the frame holds one point per flake of the EASY level.
		assertEquals(IntensityLevel.EASY.getValue(), first.size());
		assertEquals(1, backgroundLayers());
		Fixtures.awaitFrames(3);
		final List<float[]> later = Fixtures.lastPoints();
		int moved = 0;
		for(int i = 0; i < first.size(); ++i)
		{
			// Counts flakes whose y changed between two samples three frames apart. More than half
			// must have moved.
			moved += (first.get(i)[1] != later.get(i)[1]) ? 1 : 0;
		}
		assertTrue("flakes move", moved > first.size() / 2);

		engine.onVisibilityChanged(false);
		// Waits out a frame already in progress before taking the count, so the next 300 ms must
		// add none.
		Thread.sleep(100);
		final int frames = Fixtures.frames();
		Thread.sleep(300);
		assertEquals("no frames while invisible", frames, Fixtures.frames());

		engine.onSurfaceDestroyed(holder);
		// Once the engine is destroyed, no render thread may remain.
		engine.onDestroy();
		assertFalse(renderThreadAlive());
	}

	@Test
	public void changingTheIntensityResizesTheFlakeSet() throws Exception
	{
		engine.onVisibilityChanged(true);
		Fixtures.awaitFrames(2);
		// The value "4" must select THUNDERSNOW, and the flake set is resized while the engine is
		// visible.
		Fixtures.put(service, "snow_intensity_key", "4");
		Fixtures.awaitFrames(2);
		assertEquals(IntensityLevel.THUNDERSNOW.getValue(), Fixtures.lastPoints().size());
	}

	@Test
	public void theQuadPathDrawsTwoTrianglesForEachFlake() throws Exception
	{
		// The flag is static and shared by all tests, so the finally block restores it even when
		// the assertion fails.
		SnowfallRenderer.useAlternateDraw = true;
		try
		{
			engine.onVisibilityChanged(true);
			Fixtures.awaitFrames(2);
			// Two triangles of three vertices per flake make 6 vertices each. For example, n EASY
			// flakes give one glDrawArrays call with count 6n.
			assertTrue(Fixtures.lastCalls().contains("glDrawArrays[4, 0, " + 6 * IntensityLevel.EASY.getValue() + "]"));
		}
		finally
		{
			SnowfallRenderer.useAlternateDraw = false;
		}
	}

	@Test
	public void eachEngineHasItsOwnRendererThatReadsTheIntensityChosenWhileHidden() throws Exception
	{
		engine.onVisibilityChanged(true);
		Fixtures.awaitFrames(2);
		// The texture count before the second engine exists. A larger count later shows that the
		// new engine made its own textures.
		final int textures = Fixtures.textures();
		// Android adds the home screen's engine beside the preview's.
		final WallpaperService.Engine preview = engine;
		engine = service.onCreateEngine();
		holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
		engine.onVisibilityChanged(true);
		Fixtures.awaitFrames(4);
		assertTrue("the home engine makes its own textures", Fixtures.textures() > textures);

		preview.onVisibilityChanged(false);
		preview.onSurfaceDestroyed(preview.getSurfaceHolder());
		preview.onDestroy();
		// After the preview engine is gone, the remaining engine must apply intensity "1" as
		// MIDDLE.
		Fixtures.put(service, "snow_intensity_key", "1");
		Fixtures.awaitFrames(2);
		assertEquals(IntensityLevel.MIDDLE.getValue(), Fixtures.lastPoints().size());

		engine.onVisibilityChanged(false);
		Thread.sleep(100);
		// The change is made while the engine is hidden and must be read when it shows again.
		Fixtures.put(service, "snow_intensity_key", "3");
		engine.onVisibilityChanged(true);
		Fixtures.awaitFrames(2);
		assertEquals(IntensityLevel.VERYHEAVY.getValue(), Fixtures.lastPoints().size());
	}

	@Test
	public void touchDragScrollsUntilTheLauncherSendsOffsets() throws Exception
	{
		engine.onVisibilityChanged(true);
		Fixtures.awaitFrames(2);
		// No scrolling yet, so the crop starts at x 0.
		assertEquals(0, cropX());

		touch(MotionEvent.ACTION_DOWN, 400);
		// Dragging left from 400 to 100 must move the crop to the right.
		touch(MotionEvent.ACTION_MOVE, 100);
		touch(MotionEvent.ACTION_UP, 100);
		Fixtures.awaitFrames(20);
		final int dragged = cropX();
		assertTrue("drag scrolls", dragged > 0);

		// Two different launcher offsets: the launcher scrolls, and touch drag stops scrolling.
		engine.onOffsetsChanged(0f, 0.5f, 0, 0, 0, 0);
		engine.onOffsetsChanged(0.5f, 0.5f, 0, 0, 0, 0);
		Fixtures.awaitFrames(20);
		assertTrue("offsets scroll", cropX() > dragged + 50);
		// Neither the drag nor the offsets change the stored fix mode from NORMAL.
		assertEquals(FixMode.NORMAL, SnowfallPrefs.getFixMode(service));
	}

	@Test
	public void doubleTapWithEasyBackgroundChangeFadesToAnotherImage() throws Exception
	{
		final File dir = new File(SnowfallPrefs.getImagesDir(service));
		final File older = Fixtures.writeImage(new File(dir, "1.jpg"), 960, 800, 1000000000000L);
		// 2.jpg is imported as the background, and easy background change is turned on, so a
		// double tap has another image, 1.jpg, to switch to.
		SnowfallPrefs.importBackground(service, Fixtures.writeImage(new File(dir, "2.jpg"), 960, 800, 1000000000000L).getPath());
		Fixtures.put(service, "easy_background_change_key", true);
		final String chosen = PreferenceManager.getDefaultSharedPreferences(service).getString("background_image_key", null);
		engine.onVisibilityChanged(true);
		Fixtures.awaitFrames(2);

		// Down, up, down at the same x form a double tap.
		touch(MotionEvent.ACTION_DOWN, 200);
		touch(MotionEvent.ACTION_UP, 200);
		touch(MotionEvent.ACTION_DOWN, 200);
		int frames = 0;
		// Waits up to 120 frames, about two seconds at the 60 Hz pacing, for the cross-fade to
		// start.
		while(backgroundLayers() < 2 && frames++ < 120)
		{
			Fixtures.awaitFrames(1);
		}
		assertEquals("the old and new backgrounds cross-fade", 2, backgroundLayers());
		assertNotEquals(chosen, PreferenceManager.getDefaultSharedPreferences(service).getString("background_image_key", null));
		// 1.jpg's time moving past the value it was written with shows that it was imported as the
		// new background.
		assertTrue("the imported image is now the newest", older.lastModified() > 1000000000000L);
	}

	private static float wrapped(final float distance, final float size)
	{
		// Subtracts the nearest multiple of size, which gives a value between -size/2 and size/2.
		// For example, a distance of 230 with size 240 rounds to 1 and gives -10. A flake that
		// wrapped across the screen edge then counts as a small move.
		return distance - size * Math.round(distance / size);
	}

	@Test
	public void gravityFollowsTheAccelerometerUntilHidden() throws Exception
	{
		final SensorManager sensors = (SensorManager)service.getSystemService(Context.SENSOR_SERVICE);
		final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Fixtures.put(service, "gravity_key", true);
		engine.onVisibilityChanged(true);
		// The phone lies on its side: gravity pulls along x.
		for(int i = 0; i < 50; ++i)
		{
			// Fifty readings of 9.8 along x, so any smoothing of the sensor settles on sideways
			// gravity.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {9.8f, 0f, 0f}).build());
		}
		Fixtures.awaitFrames(120);
		final List<float[]> before = Fixtures.lastPoints();
		Fixtures.awaitFrames(10);
		final List<float[]> after = Fixtures.lastPoints();
		float dx = 0, dy = 0;
		for(int i = 0; i < before.size(); ++i)
		{
			dx += wrapped(after.get(i)[0] - before.get(i)[0], 240);
			dy += wrapped(after.get(i)[1] - before.get(i)[1], 400);
		}
		// The flakes must move toward negative x overall, with less than half as much motion along
		// y.
		assertTrue("flakes fall sideways: " + dx + ", " + dy, dx < 0 && Math.abs(dy) < -dx / 2);

		engine.onVisibilityChanged(false);
		// Hiding the engine must unregister its accelerometer listener.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void batterySavingCapsTheFrameRate() throws Exception
	{
		Fixtures.put(service, "battery_saving_key", true);
		engine.onVisibilityChanged(true);
		Fixtures.awaitFrames(2);
		final int frames = Fixtures.frames();
		Thread.sleep(1000);
		// With battery saving on, one second may add at most 33 frames. That leaves slack over 30,
		// while the 60 Hz pacing alone would allow about 60.
		assertTrue("at most 30 frames a second", Fixtures.frames() - frames <= 33);
	}
}
