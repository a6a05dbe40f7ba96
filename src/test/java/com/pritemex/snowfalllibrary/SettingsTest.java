/*
 * Robolectric tests of the settings screen, built as com.pritemex.snowfall.SnowfallSettings and
 * used through SnowfallSettings. They cover the entry summaries and which entries exist, and the
 * default-background toggle. They cover choosing a background by picking and cropping an image or
 * by choosing one in the gallery. They also cover the rate prompt, whose state lives in its own
 * preferences file. Each test resets preferences and mounts external storage first. Helpers click
 * entries through their listeners and press dialog buttons, idling the main looper after each
 * press. They also feed activity results back to the screen, so each step of a flow can be
 * checked.
 */
package com.pritemex.snowfalllibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * Milliseconds in a day, 24 * 60 * 60 * 1000 = 86,400,000, used to backdate the rate prompt's
	 * last-launch time.
	 */
	private static final long day = 24L * 60 * 60 * 1000;

	@Before
	public void resetPrefs() throws Exception
	{
		Fixtures.resetPrefs();
		// Storage is mounted for every test, so the cropper path is the default.
		// withoutExternalStorageNoCropperStarts unmounts it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static com.pritemex.snowfall.SnowfallSettings open()
	{
		// The value is assigned to SnowfallSettings variables, so the app-package class must be a
		// subtype of SnowfallSettings.
		return Robolectric.buildActivity(com.pritemex.snowfall.SnowfallSettings.class).setup().get();
	}

	private static void click(final SnowfallSettings settings, final String key)
	{
		final Preference preference = settings.findPreference(key);
		// Calls the entry's click listener directly rather than clicking a view. An entry without
		// a listener makes this throw.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	private static void press(final AlertDialog dialog, final int button)
	{
		dialog.getButton(button).performClick();
		// Handlers for dialog buttons can post work, so the main looper is idled before the caller
		// checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(final AlertDialog dialog)
	{
		return shadowOf(dialog).getMessage().toString();
	}

	private static SharedPreferences rater()
	{
		// The rate prompt's own preferences file, opened with mode 0, the private mode.
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	private static String background(final Activity activity)
	{
		// The stored background path. It is null until a background has been set.
		return PreferenceManager.getDefaultSharedPreferences(activity).getString("background_image_key", null);
	}

	@Test
	public void settingsOpenWithSummariesAndTheAboutEntriesThatThisBuildKeeps()
	{
		final SnowfallSettings settings = open();
		assertEquals("Light", settings.findPreference("snow_intensity_key").getSummary());
		assertEquals("Normal", settings.findPreference("snowflake_size_key").getSummary());
		assertEquals("Normal", settings.findPreference("snowflake_speed_key").getSummary());
		assertEquals("Full frame rate", settings.findPreference("battery_saving_key").getSummary());
		assertTrue(settings.findPreference("background_image_key").isEnabled());
		// These three keys are absent from this build's preference screen.
		assertNull(settings.findPreference("version_key"));
		assertNull(settings.findPreference("freeversion_limitations_key"));
		assertNull(settings.findPreference("buy_full_key"));

		click(settings, "what_is_new_key");
		assertEquals(settings.getString(StringIds.whatIsNewText), message(ShadowAlertDialog.getLatestAlertDialog()));

		click(settings, "ad_key1");
		// The first ad entry opens the market page for com.pritemex.snowfall.
		assertEquals(Uri.parse("market://details?id=com.pritemex.snowfall"), shadowOf(settings).getNextStartedActivity().getData());
	}

	@Test
	public void theDefaultBackgroundDisablesTheImageEntriesAndItsToggleReimportsTheLatestImage() throws Exception
	{
		final SnowfallSettings settings = open();
		final File dir = new File(SnowfallPrefs.getImagesDir(settings));
		Fixtures.writeImage(new File(dir, "old.jpg"), 960, 800, 1000000000000L);
		// new.jpg has the later time, so it is the latest image.
		final File latest = Fixtures.writeImage(new File(dir, "new.jpg"), 960, 800, 1100000000000L);

		// Turning the default background on disables the three image entries. It also imports the
		// latest image again, which bumps new.jpg's modification time past the time set above and
		// stores a background.
		Fixtures.put(settings, "default_background_key", true);
		assertFalse(settings.findPreference("background_image_key").isEnabled());
		assertFalse(settings.findPreference("recently_used_key").isEnabled());
		assertFalse(settings.findPreference("easy_background_change_key").isEnabled());
		assertTrue("the latest image was imported", latest.lastModified() > 1100000000000L);
		assertNotNull(background(settings));
	}

	/** Picks an image of width x height and returns the cropper's intent, or null if none started. */
	private static Intent pick(final SnowfallSettings settings, final int width, final int height) throws Exception
	{
		click(settings, "background_image_key");
		// The background entry must start a GET_CONTENT request for any image type.
		final Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Writes the picked image into the cache as picked.jpg with the requested size and hands
		// its file Uri back as the pick result.
		final Uri picked = Uri.fromFile(Fixtures.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), width, height, 1000000000000L));
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// The cropper's intent, or null when the screen started nothing after the pick.
		return shadowOf(settings).getNextStartedActivity();
	}

	/** Plays the cropper, which writes width x height to its output, and returns to settings. */
	private static void crop(final SnowfallSettings settings, final Intent crop, final int width, final int height) throws Exception
	{
		// The cropper must be given the picked file as its source.
		assertEquals(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg")), crop.getData());
		final Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Does what the cropper app does: it writes the cropped image to the output Uri that the
		// screen chose.
		Fixtures.writeImage(new File(output.getPath()), width, height, System.currentTimeMillis());
		// The result intent is empty, so the screen has to find the crop at the output it chose
		// itself.
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	private static void pickAndCrop(final SnowfallSettings settings, final int width, final int height) throws Exception
	{
		crop(settings, pick(settings, width, height), width, height);
	}

	@Test
	public void aWideCroppedImageBecomesTheBackground() throws Exception
	{
		final SnowfallSettings settings = open();
		// Taken before the crop, to show that setting a background changes the stored date.
		final int modified = SnowfallPrefs.getLastModifiedDate(settings);
		pickAndCrop(settings, 960, 800);
		// A 960 x 800 crop is accepted without a warning. The stored path only has to start with
		// the app's images/wlp.jpg, so a suffix may follow.
		assertTrue(background(settings).startsWith(Environment.getDataDirectory() + "/data/com.pritemex.snowfall/images/wlp.jpg"));
		assertNotEquals(modified, SnowfallPrefs.getLastModifiedDate(settings));
	}

	@Test
	public void aCropReturningToARecreatedScreenStillBecomesTheBackground() throws Exception
	{
		final ActivityController<com.pritemex.snowfall.SnowfallSettings> controller = Robolectric.buildActivity(com.pritemex.snowfall.SnowfallSettings.class).setup();
		final Intent crop = pick(controller.get(), 960, 800);
		// The screen is recreated between pick and crop, so the new instance must still act on the
		// crop result.
		crop(controller.recreate().get(), crop, 960, 800);
		// After recreate, get() returns the new activity, whose preferences must now hold a
		// background.
		assertNotNull(background(controller.get()));
	}

	@Test
	public void withoutExternalStorageNoCropperStarts() throws Exception
	{
		// With storage unmounted, pick() finds no cropper started and returns null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(pick(open(), 960, 800));
	}

	@Test
	public void aNarrowCroppedImageAsksFirst() throws Exception
	{
		final SnowfallSettings settings = open();
		// A 200 x 800 crop triggers the warning, and no background is stored yet.
		pickAndCrop(settings, 200, 800);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(StringIds.cropWarningMessage), message(warning));
		assertNull(background(settings));

		// The negative button starts a fresh image pick.
		press(warning, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(settings).getNextStartedActivity().getAction());

		// The same warning's positive button accepts the narrow crop as the background.
		press(warning, DialogInterface.BUTTON_POSITIVE);
		assertNotNull(background(settings));
	}

	@Test
	public void theImageChosenInTheGalleryBecomesTheBackground() throws Exception
	{
		final SnowfallSettings settings = open();
		// The recently used entry opens GalleryActivity, and the result extra below matches the
		// one the gallery returns.
		click(settings, "recently_used_key");
		final Intent gallery = shadowOf(settings).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		final File chosen = Fixtures.writeImage(new File(SnowfallPrefs.getImagesDir(settings), "chosen.jpg"), 960, 800, 1000000000000L);
		// The chosen file sits in the images folder, and its path comes back under
		// SELECTED_FILE_PATH.
		shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("SELECTED_FILE_PATH", chosen.getPath()));
		assertNotNull(background(settings));
	}

	@Test
	public void theRatePromptShowsFromTheThirdLaunchFourDaysOn()
	{
		// Two launches are too few for the prompt.
		open();
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The third launch fails with a last launch three days back.
		rater().edit().putLong("date_last_launch", System.currentTimeMillis() - 3 * day).commit();
		open();
		assertNull("three days are not enough", ShadowAlertDialog.getLatestAlertDialog());

		// The fourth launch, five days back, shows the prompt, so the wait lies between three and
		// five days. launch_count is 4, one per open.
		rater().edit().putLong("date_last_launch", System.currentTimeMillis() - 5 * day).commit();
		final SnowfallSettings settings = open();
		final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(StringIds.rateMessage, "Snowfall"), message(prompt));
		assertEquals(4, rater().getLong("launch_count", 0));

		// The negative button, remind later, resets the last-launch time to 0.
		press(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("remind later", 0, rater().getLong("date_last_launch", -1));
		// The positive button opens the market page and sets dontshowagain.
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse("market://details?id=com.pritemex.snowfall"), shadowOf(settings).getNextStartedActivity().getData());
		assertTrue(rater().getBoolean("dontshowagain", false));

		// Setting the last launch to 1 ms after the epoch would meet the wait. The prompt still
		// stays away, and launch_count stays at 4, so launches are no longer counted once
		// dontshowagain is set.
		rater().edit().putLong("date_last_launch", 1).commit();
		// Clears the last dialog, so the null check covers only the next launch.
		ShadowAlertDialog.reset();
		open();
		assertNull("stopped for good", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, rater().getLong("launch_count", 0));
	}

	@Test
	public void dontShowAgainStopsThePrompt()
	{
		// A count of 2 and an old last launch mean the next open, the third, shows the prompt at
		// once.
		rater().edit().putLong("launch_count", 2).putLong("date_last_launch", 1).commit();
		open();
		// The neutral button is the one that sets dontshowagain.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(rater().getBoolean("dontshowagain", false));
	}

	@Test
	public void theRateItEntryShowsThePromptOnDemand()
	{
		final SnowfallSettings settings = open();
		click(settings, "rateit_key");
		final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(StringIds.rateMessage, "Snowfall"), message(prompt));
		// The prompt shown on demand hides its remind-later button.
		assertEquals("no remind-later button", View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(0, rater().getLong("date_last_launch", -1));
	}
}
