/*
 * Keeps the history, running sum and per-axis average that AccelerometerListener reads and updates
 * directly. The owner does the incremental adding and trimming, while reset and recompute rebuild
 * the state from scratch.
 */
package com.pritemex.snowfalllibrary;

import java.util.Iterator;
import java.util.LinkedList;

final class MovingAverage
{
	final AccelerometerListener owner;
	MovingAverage(final AccelerometerListener owner)
	{
		this.owner = owner;
		average = new float[3];
		history = new LinkedList();
		sampleCount = 0;
		windowSize = 10;
		average = new float[3];
		sum = new float[3];
	}
	
	float[] average;
	LinkedList history;
	int sampleCount;
	float[] sum;
	int windowSize;
	
	final void reset()
	{
		windowSize = 10;
		while(history.size() > windowSize)
		{
			history.poll();
		}
		recompute();
	}
	
	final void recompute()
	{
		// A fresh zeroed array means the sum reflects only the current history.
		sum = new float[sum.length];
		final Iterator iterator = history.iterator();
		while(iterator.hasNext())
		{
			float[] entry = (float[])iterator.next();
			{
				for(int j = 0; j < entry.length; ++j)
				{
					sum[j] += entry[j];
				}
			}
		}
		
		// An empty history divides by one, giving zero averages instead of NaN.
		int denominator = (history.size() == 0) ? 1:history.size();
		for(int i = 0; i < sum.length; ++i)
		{
			average[i] = sum[i] / denominator;
		}
	}
}
