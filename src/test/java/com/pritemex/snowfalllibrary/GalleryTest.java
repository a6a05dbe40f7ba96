/*
 * Robolectric tests of the image gallery screen, run over the images folder that SnowfallPrefs
 * names. One test writes two images with fixed modification times so it can check that the newest
 * is listed first. It then taps the first item and expects the screen to return that file's path
 * and finish. The other test starts on an empty folder and checks that the empty view shows
 * instead of the gallery.
 */
package com.pritemex.snowfalllibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	@Before
	public void resetPrefs() throws Exception
	{
		Fixtures.resetPrefs();
	}

	@Test
	public void galleryListsTheImagesNewestFirstAndReturnsTheTappedOne() throws Exception
	{
		final File dir = new File(SnowfallPrefs.getImagesDir(RuntimeEnvironment.getApplication()));
		// The times are epoch milliseconds, and b.jpg's is the later one, so b.jpg is the newest
		// file and should sit at position 0.
		Fixtures.writeImage(new File(dir, "a.jpg"), 960, 800, 1000000000000L);
		final File newest = Fixtures.writeImage(new File(dir, "b.jpg"), 960, 800, 1100000000000L);
		final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		final Gallery gallery = (Gallery)activity.findViewById(ViewIds.gallery);
		// Both written files are listed, so the gallery view shows and the empty view is hidden.
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(ViewIds.galleryView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(ViewIds.emptyView).getVisibility());

		// Position 0 is b.jpg, so the result extra must carry b.jpg's path.
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(newest.getPath(), shadowOf(activity).getResultIntent().getStringExtra("SELECTED_FILE_PATH"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyFolderShowsTheEmptyView()
	{
		// No image is written in this test, so the gallery has nothing to list.
		final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(ViewIds.emptyView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(ViewIds.galleryView).getVisibility());
	}
}
