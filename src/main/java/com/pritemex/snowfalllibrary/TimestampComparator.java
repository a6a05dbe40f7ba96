package com.pritemex.snowfalllibrary;

import java.util.Comparator;

final class TimestampComparator implements Comparator
{
	final BackgroundCache holder;
	TimestampComparator(final BackgroundCache holder)
	{
		this.holder = holder;
	}
	
	@Override
	public final int compare(final Object lhs, final Object rhs)
	{
		final CacheEntry left = (CacheEntry)lhs;
		final CacheEntry right = (CacheEntry)rhs;
		// Sorts newest first: an entry modified earlier is placed after a later one; equal times
		// compare equal.
		return right.modified.compareTo(left.modified);
	}
}
