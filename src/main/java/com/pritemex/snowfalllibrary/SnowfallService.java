package com.pritemex.snowfalllibrary;

import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service. Each engine that it creates draws through a renderer of its own.
 */
public class SnowfallService extends WallpaperServiceBase
{
	RendererHost renderer;

	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		// The engine reads the renderer as it is created.
		renderer = new SnowfallGLRenderer(this);
		return new SnowfallWallpaperEngine(this);
	}
}
