/*
 * Turns a tap in the gallery into the activity's result. The position indexes the same cache the
 * adapter shows, so the path returned is the one that was displayed.
 */
package com.pritemex.snowfalllibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the tapped image's path as SELECTED_FILE_PATH and closes the gallery.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
	private final GalleryActivity gallery;

	GalleryItemClickListener(final GalleryActivity gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		final Intent result = new Intent();
		result.putExtra("SELECTED_FILE_PATH", gallery.cache.getPath(position));
		// The result is set before finish so that it reaches the caller.
		gallery.setResult(Activity.RESULT_OK, result);
		gallery.finish();
	}
}
