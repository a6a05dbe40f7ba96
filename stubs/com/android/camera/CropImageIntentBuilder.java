package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the outside crop-intent builder that the settings screen calls (stubs/, not the
 * real library). It builds the intent for the image cropper, which is another app: the cropper
 * writes the cropped image to the output Uri and returns RESULT_OK.
 */
public final class CropImageIntentBuilder
{
	private final Uri output;
	private Uri source;
	private boolean scale;
	private boolean scaleUpIfNeeded;
	private int outputX;
	private int outputY;

	public CropImageIntentBuilder(final Uri output)
	{
		this.output = output;
	}

	/** The image to crop. */
	public final void setSourceImage(final Uri source)
	{
		this.source = source;
	}

	/** Scales the crop to the output size. */
	public final void scaleToOutput()
	{
		scale = true;
	}

	public final void setOutputX(final int outputX)
	{
		this.outputX = outputX;
	}

	public final void setOutputY(final int outputY)
	{
		this.outputY = outputY;
	}

	/** Lets the cropper scale a small image up to the output size. */
	public final void scaleUpIfNeeded()
	{
		scaleUpIfNeeded = true;
	}

	/** The cropper's intent; the context is the caller that starts it. */
	public final Intent getIntent(final Context context)
	{
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("scale", scale);
		intent.putExtra("scaleUpIfNeeded", scaleUpIfNeeded);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		return intent;
	}
}
