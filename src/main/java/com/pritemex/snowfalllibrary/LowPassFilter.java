package com.pritemex.snowfalllibrary;

/**
 * State of one axis' scalar Kalman filter; AccelerometerListener runs the update step.
 */
final class LowPassFilter
{
	double value = 0.0;
	double gain = 0.0;
	double errorCovariance = 1.0;
	double processNoise = 0.1;
	double measurementNoise = 1.0;
}
