/*
 * Feeds the gallery's view from GalleryActivity's cache, reading its count and paths directly, so
 * the cache's current sort order is the display order. Each item is decoded at reduced size into a
 * reused ImageView.
 */
package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows each image of the gallery's cache on the theme's gallery item background.
 */
final class GalleryAdapter extends BaseAdapter
{
	private final Context context;
	private final GalleryActivity gallery;
	private final int itemBackground;

	GalleryAdapter(final Context context, final GalleryActivity gallery)
	{
		this.context = context;
		this.gallery = gallery;
		final TypedArray attributes = context.obtainStyledAttributes(StyleableIds.galleryAttributes);
		// Falls back to 0 when the theme lacks the attribute, and setBackgroundResource(0) then
		// leaves the item without a background.
		itemBackground = attributes.getResourceId(StyleableIds.galleryBackgroundIndex, 0);
		attributes.recycle();
	}

	@Override
	public final int getCount()
	{
		return gallery.cache.size();
	}

	@Override
	public final Object getItem(final int position)
	{
		return gallery.cache.getPath(position);
	}

	@Override
	public final long getItemId(final int position)
	{
		// The position doubles as the id, so ids change whenever the cache is rescanned or sorted
		// again.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent)
	{
		// A recycled view is reused as it is; a new one comes from the item layout, whose root
		// must be an ImageView or the cast fails.
		final ImageView view = (ImageView)(convertView != null ? convertView : LayoutInflater.from(context).inflate(LayoutIds.galleryItemLayout, parent, false));
		// Backgrounds are up to twice the display wide, so a quarter of each side is enough here.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		// For example, a 1440x1280 file decodes to 360x320. decodeFile gives null for an
		// unreadable file, which simply clears the image.
		view.setImageBitmap(BitmapFactory.decodeFile(gallery.cache.getPath(position), options));
		view.setBackgroundResource(itemBackground);
		return view;
	}
}
