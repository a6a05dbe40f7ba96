/*
 * Smooths accelerometer readings for callers of getAverageValues. Each axis first passes through
 * its own LowPassFilter, and the results feed a MovingAverage whose history, sum and average this
 * class updates in place.
 */
package com.pritemex.snowfalllibrary;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Smooths accelerometer readings with a filter per axis followed by a moving average.
 *
 */
class AccelerometerListener implements SensorEventListener
{
	float[] rawValues = new float[3];
	float[] filteredValues = new float [3];
	LowPassFilter[] lowPassFilters = new LowPassFilter [] {new LowPassFilter(), new LowPassFilter(), new LowPassFilter()};
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	private MovingAverage averager = new MovingAverage(this);
	
	public float[] getAverageValues()
	{
		// Returns a fresh copy, so callers cannot change the averager's array.
		return new float[] {averager.average[0], averager.average[1], averager.average[2]};
	}
	
	private boolean started = false;
	
	AccelerometerListener()
	{
		// With an empty history, reset leaves every average at zero until samples arrive.
		averager.reset();
	}
	
	@Override
	public void onSensorChanged(final SensorEvent event) 
	{
		final float[] values = new float[3];
		// Precondition: event.values holds at most three entries, otherwise arraycopy throws.
		System.arraycopy(event.values, 0, values, 0, event.values.length);
		final int type = event.sensor.getType();
		// Only accelerometer events are handled; any other sensor type is ignored.
		switch(type)
		{
			case Sensor.TYPE_ACCELEROMETER:
			{
				// Filter the accelerometer data to attenuate harsh variations in motion.
				float[] filteredValues = new float[3];
				for(int i = 0; i < 3; ++i)
				{
					final LowPassFilter filter = lowPassFilters[i];
					final double measurement = values[i];
					// One scalar Kalman step. For example, with covariance 1, process noise 0 and
					// measurement noise 1, the gain is 0.5, so the value moves halfway toward the
					// measurement and the covariance drops to 0.5.
					filter.errorCovariance += filter.processNoise;
					filter.gain = filter.errorCovariance / (filter.errorCovariance + filter.measurementNoise);
					filter.value = (measurement - filter.value) * filter.gain + filter.value;
					filter.errorCovariance = (1.0 - filter.gain) * filter.errorCovariance;
					filteredValues[i] = (float)lowPassFilters[i].value;
				}
				
				averager.history.add(filteredValues);
				// Periodically rebuild the running sum from the whole history.
				if(++averager.sampleCount % 3000 == 0)
				{
					// Recompute sums the whole history, including the sample just added, and sets
					// the averages. The break skips the incremental add and trimming for this
					// sample.
					averager.recompute();
					break;
				}
				for(int i = 0; i < 3; ++i)
				{
					averager.sum[i] += filteredValues[i];
				}
				// Drop the oldest samples that no longer fit into the window.
				while(averager.history.size() > averager.windowSize)
				{
					filteredValues = (float[])averager.history.poll();
					for(int i = 0; i < filteredValues.length; ++i)
					{
						averager.sum[i] -= filteredValues[i];
					}
				}
				for(int i = 0; i < filteredValues.length; ++i)
				{
					// The average is the sum divided by the current history size, for example a
					// sum of 5 over 10 samples gives 0.5.
					averager.average[i] = averager.sum[i] / averager.history.size();
				}
				break;
			}
		}
	}
}
