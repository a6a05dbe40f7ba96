package com.pritemex.snowfalllibrary;

import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service. Every engine that it creates draws through the one renderer.
 */
public class SnowfallService extends WallpaperServiceBase
{
	RendererHost renderer;

	@Override
	public void onCreate()
	{
		super.onCreate();
		renderer = new SnowfallGLRenderer(this);
	}

	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		return new SnowfallWallpaperEngine(this);
	}
}
