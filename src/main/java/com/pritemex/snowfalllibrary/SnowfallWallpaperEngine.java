/*
 * Wallpaper engine tied to a SnowfallService: the constructor calls startRendering with the
 * service's renderer, then stopRendering; visibility changes go to the base class.
 */
package com.pritemex.snowfalllibrary;

final class SnowfallWallpaperEngine extends WallpaperEngineBase {
    final SnowfallService service;

	SnowfallWallpaperEngine(SnowfallService service) {
		super(service);
        this.service = service;
        this.startRendering(service.renderer);
        this.stopRendering();
	}

	@Override
	public final void onVisibilityChanged(boolean pVisible) {
        super.onVisibilityChanged(pVisible);
    }
}
