package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import javax.microedition.khronos.opengles.GL11;

/**
 * Loads the new background on BackgroundRenderer's executor, then queues itself to upload it on
 * the GL thread, where the renderer fades to it.
 */
final class LoadBackgroundTask implements Runnable, GlTask
{
	private final BackgroundRenderer background;
	private final Context context;
	private Pair<Bitmap, TextureSize> bitmapInfo;

	LoadBackgroundTask(final BackgroundRenderer background, final Context context)
	{
		this.background = background;
		this.context = context;
	}

	@Override
	public final void run()
	{
		try
		{
			bitmapInfo = background.loadBackground(context);
			if(bitmapInfo != null)
			{
				background.taskQueue.add(this);
			}
		}
		finally
		{
			background.loading = false;
		}
	}

	@Override
	public final void runGl(final GL11 gl11)
	{
		background.setBackground(gl11, bitmapInfo.first, bitmapInfo.second);
	}
}
