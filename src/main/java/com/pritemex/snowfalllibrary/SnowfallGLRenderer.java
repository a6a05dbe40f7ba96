/*
 * Adapts GLSurfaceView callbacks and the host's lifecycle, scroll and touch calls to one
 * SnowfallRenderer. resume registers that renderer for fastest accelerometer updates and for
 * preference changes, and pause removes both, so the two calls must pair. onSurfaceChanged passes
 * the size to the renderer's setup and keeps it for every onDrawFrame.
 */
package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class SnowfallGLRenderer implements GLSurfaceView.Renderer, RendererHost {
	private int surfaceHeight;
	private int surfaceWidth;
	private SnowfallRenderer renderer;
    private Context context;

	public SnowfallGLRenderer(Context c) {
		this(c, new SnowfallRenderer());
	}

	private SnowfallGLRenderer(Context context, SnowfallRenderer snowfallRenderer) {
		renderer = snowfallRenderer;
        this.context = context;
        // With readAgain true the XML defaults are applied on every construction; under the
        // Android contract, values the user has already set are kept.
        PreferenceManager.setDefaultValues(context, XmlIds.preferencesXml, true);
	}

    @Override
    public final void pause() {
        ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this.renderer);
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this.renderer);
    }

    @Override
    public final void onScroll(float xStep, float yStep) {
        this.renderer.onScroll(xStep, yStep);
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
        this.renderer.onTouch(motionEvent);
    }

    @Override
    public final void resume() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this.renderer, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this.renderer);
    }

	@Override
	public final void onDrawFrame(GL10 gl) {
		// Uses the size stored by onSurfaceChanged, which GLSurfaceView calls before the first
		// onDrawFrame.
		renderer.drawFrame((GL11) gl, surfaceWidth, surfaceHeight);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		renderer.setupSurface(width, height, (GL11) gl, context);
		surfaceWidth = width;
		surfaceHeight = height;
	}

	@Override
	public final void onSurfaceCreated( GL10 gl,  EGLConfig eGLConfig) {
		// Fails early on the GL thread when the context lacks GL11Ext.
		if (!(gl instanceof GL11Ext)) {
			throw new RuntimeException("GL11Ext not supported");
		}
	}
}
