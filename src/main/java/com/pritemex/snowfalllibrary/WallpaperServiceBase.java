package com.pritemex.snowfalllibrary;

import android.service.wallpaper.WallpaperService;

/**
 *
 * Service for the application, which will manage the Live Wallpaper service. 
 *
 */
public class WallpaperServiceBase extends WallpaperService
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		// Each call returns a new engine; the system may request several at once, such as one for
		// preview and one for the home screen.
		return new WallpaperEngineBase(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
