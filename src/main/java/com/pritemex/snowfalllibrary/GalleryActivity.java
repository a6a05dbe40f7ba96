/*
 * Shows images from a BackgroundCache built over the images directory in a Gallery, or an
 * empty-state view when there are none. The cache is created in onCreate, refreshed and bound to
 * the adapter on each start, and cleared in onDestroy.
 */
package com.pritemex.snowfalllibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;

/**
 * Activity to show all images available to user.
 */
public class GalleryActivity extends Activity
{
	BackgroundCache cache;

	@Override
    public void onCreate(final Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        cache = new BackgroundCache(SnowfallPrefs.getImagesDir(this));
        
        setContentView(LayoutIds.galleryLayout);
        
		getApplication();
	}
	
	@Override
	protected void onDestroy()
	{
		cache.clear();
		super.onDestroy();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// The refresh runs before the adapter is built, so the gallery sees current contents.
		cache.refresh(false);
		Gallery gallery = (Gallery)findViewById(ViewIds.gallery);
		gallery.setAdapter(new GalleryAdapter(this, this));
        gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		
		// An empty cache hides the gallery view and shows the placeholder instead.
		if(cache.size() == 0)
		{
			findViewById(ViewIds.emptyView).setVisibility(View.VISIBLE);
			findViewById(ViewIds.galleryView).setVisibility(View.GONE);
		}
	}
}
