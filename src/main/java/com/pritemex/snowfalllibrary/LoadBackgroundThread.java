package com.pritemex.snowfalllibrary;

import android.content.Context;

/**
 * Started by a double tap: makes the least recently used image of the images folder the
 * background, so the renderer fades to it.
 */
final class LoadBackgroundThread extends Thread
{
	private final BackgroundRenderer background;
	private final Context context;

	LoadBackgroundThread(final BackgroundRenderer background, final Context context)
	{
		this.background = background;
		this.context = context;
	}

	@Override
	public final void run()
	{
		final BackgroundCache cache = new BackgroundCache(SnowfallPrefs.getImagesDir(context));
		cache.refresh(false);
		// Newest first, and importing touches the image, so taps go round the whole folder.
		if(cache.size() > 1)
		{
			// The background's lock keeps the imported copy whole while a load reads it.
			synchronized(background)
			{
				SnowfallPrefs.importBackground(context, cache.getPath(cache.size() - 1));
			}
		}
	}
}
