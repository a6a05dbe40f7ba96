/*
 * Robolectric tests of the launcher activity. When a live wallpaper chooser resolves, the first
 * launch starts a change-wallpaper preview for SnowfallService and stores version 14. It also
 * shows a dialog whose positive button starts the preview again and finishes the activity. If the
 * preview intent cannot be started, the launcher falls back to the chooser. If no chooser
 * resolves, the launcher shows a message saying so.
 */
package com.pritemex.snowfalllibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
	@Before
	public void resetPrefs() throws Exception
	{
		Fixtures.resetPrefs();
	}

	/** Installs a live wallpaper chooser, as most devices have. */
	private static void installChooser()
	{
		// Registers one activity for ACTION_LIVE_WALLPAPER_CHOOSER with Robolectric's package
		// manager, so the launcher's lookup for that intent finds it. Tests that skip this call
		// see no chooser at all.
		final ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "LiveWallpaperChooser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
	}

	private static String message(final AlertDialog dialog)
	{
		// The dialog message as plain text, so it can be compared with a string resource.
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void launcherPreviewsTheWallpaperAndOkOpensTheChooserAndCloses()
	{
		installChooser();
		final SnowfallActivity activity = Robolectric.buildActivity(SnowfallActivity.class).setup().get();
		// The first intent the launcher starts is the wallpaper preview.
		final Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		// The component is expected under the app package com.pritemex.snowfall, not this test's
		// package com.pritemex.snowfalllibrary.
		assertEquals(new ComponentName("com.pritemex.snowfall", SnowfallService.class.getName()), preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertEquals(14, PreferenceManager.getDefaultSharedPreferences(activity).getInt("stored_version_id_key", 0));

		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message only has to start with the formatted text, so the launcher may append more
		// after it.
		assertTrue(message(dialog).startsWith(activity.getString(StringIds.wallpaperSetMessage, "Snowfall")));
		// Drops the preview intent already recorded, so the next read sees only what the positive
		// button starts.
		shadowOf(activity).clearNextStartedActivities();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the click posted on the main looper before checking what it started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());

		// A second launch with the stored version in place still starts the preview, but only
		// once.
		final SnowfallActivity again = Robolectric.buildActivity(SnowfallActivity.class).setup().get();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(again).getNextStartedActivity().getAction());
		assertNull("a later launch opens the preview once", shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void withoutAPreviewTheChooserOpens()
	{
		installChooser();
		// With activity checking on, Robolectric throws when an intent resolves to nothing. The
		// preview intent is not registered, so the launcher must catch that and open the chooser
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		final SnowfallActivity activity = Robolectric.buildActivity(SnowfallActivity.class).setup().get();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void withoutAChooserTheLauncherSaysSo()
	{
		// installChooser is not called, so no chooser resolves and the launcher must show the
		// missing-chooser message.
		final SnowfallActivity activity = Robolectric.buildActivity(SnowfallActivity.class).setup().get();
		assertEquals(activity.getString(StringIds.wallpaperChooserMissing), message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
