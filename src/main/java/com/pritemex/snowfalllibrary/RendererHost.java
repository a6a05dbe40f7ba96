package com.pritemex.snowfalllibrary;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * What the RenderThread drives: the GL renderer calls on its own thread, plus the engine's
 * visibility, scroll and touch.
 */
public interface RendererHost extends GLSurfaceView.Renderer
{
	/** Visible: starts the sensor and preference listeners. */
	void resume();

	/** Invisible: stops the sensor and preference listeners. */
	void pause();

	void onScroll(float xStep, float yStep);

	void onTouch(MotionEvent motionEvent);
}
