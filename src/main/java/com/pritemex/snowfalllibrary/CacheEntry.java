/*
 * Holds a cached background's file name and modification time, tied to its owning BackgroundCache.
 */
package com.pritemex.snowfalllibrary;

import java.sql.Timestamp;

final class CacheEntry 
{
	final BackgroundCache cache;
	private CacheEntry(final BackgroundCache cache)
	{
		this.cache = cache;
	}
	
	CacheEntry(final BackgroundCache cache, final byte marker)
	{
		this(cache);
	}
	
	String fileName;
	Timestamp modified;
}
