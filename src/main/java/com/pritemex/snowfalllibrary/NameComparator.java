/*
 * Orders CacheEntry objects by file name, ignoring case. Both arguments must be CacheEntry objects
 * with non-null file names.
 */
package com.pritemex.snowfalllibrary;

import java.util.Comparator;

final class NameComparator implements Comparator
{
	@Override
	public final int compare(final Object lhs, final Object rhs)
	{
		final CacheEntry left = (CacheEntry)lhs;
		final CacheEntry right = (CacheEntry)rhs;
		return left.fileName.compareToIgnoreCase(right.fileName);
	}
}
