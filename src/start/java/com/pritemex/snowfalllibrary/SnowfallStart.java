/*
 * Drives the app as a device would. It makes a live wallpaper chooser resolvable, starts the
 * launcher and prints the intent and dialog it produced, then prints the settings preference tree.
 * Last, it takes one wallpaper engine through creation, surface, visibility and teardown callbacks
 * and reports the frames the GL recorder counted.
 */
package com.pritemex.snowfalllibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (mvn -q -Pstart test): Robolectric plays Android, the host, and this does the
 * host's part only: it opens the launcher, the settings screen and the live wallpaper, and prints
 * what they show. The GL driver is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class SnowfallStart
{
	@Test
	public void start() throws Exception
	{
		// A device with a live wallpaper chooser.
		final ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "LiveWallpaperChooser";
		// Registering this ResolveInfo makes the package manager resolve the live wallpaper
		// chooser intent on this device.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);

		final SnowfallActivity launcher = Robolectric.buildActivity(SnowfallActivity.class).setup().get();
		final Intent sent = shadowOf(launcher).getNextStartedActivity();
		// The printed extra is the live wallpaper component the started intent carries, or null if
		// it has none.
		System.out.println("== Launcher sent: " + sent.getAction() + " " + sent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		System.out.println("== Launcher dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Builds the app's SnowfallSettings subclass in com.pritemex.snowfall, so its preference
		// screen is the one printed.
		final SnowfallSettings settings = Robolectric.buildActivity(com.pritemex.snowfall.SnowfallSettings.class).setup().get();
		System.out.println("== Settings:");
		print(settings.getPreferenceScreen(), "");

		final SnowfallService service = Robolectric.setupService(SnowfallService.class);
		final WallpaperService.Engine engine = service.onCreateEngine();
		final SurfaceHolder holder = engine.getSurfaceHolder();
		// The calls follow the framework's order: create, surface created, then a 480x800 size,
		// which RenderThread needs before it draws anything.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
		// Frames are counted from here, once the size is known, up to the moment drawing pauses;
		// the one-second sleep sets the window.
		final int before = Fixtures.frames();
		engine.onVisibilityChanged(true);
		Thread.sleep(1000);
		engine.onVisibilityChanged(false);
		System.out.println("== Wallpaper 480x800: " + (Fixtures.frames() - before) + " frames in a second, " + Fixtures.lastPoints().size() + " flakes in the last");
		// The surface goes first: detachSurface waits for the GL thread to release it, and
		// onDestroy then ends that thread and joins it.
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		System.out.println("== Wallpaper hidden and destroyed");
	}

	private static void print(final PreferenceGroup group, final String indent)
	{
		for(int i = 0; i < group.getPreferenceCount(); ++i)
		{
			final Preference preference = group.getPreference(i);
			// Prints one title per line, with nested groups two spaces deeper and the summary
			// after a colon when there is one.
			System.out.println(indent + preference.getTitle() + (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
			if(preference instanceof PreferenceGroup)
			{
				print((PreferenceGroup)preference, indent + "  ");
			}
		}
	}
}
