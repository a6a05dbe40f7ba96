package com.pritemex.snowfalllibrary;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The image files of one images folder. A scan is kept until the folder is invalidated, which
 * importBackground does once it has touched an image there.
 */
final class BackgroundCache
{
	private static final Map<String, Integer> invalidations = new HashMap<String, Integer>();

	private final String dir;
	private final List<CacheEntry> entries = new ArrayList<CacheEntry>();
	/** The folder's invalidation count when it was scanned; null before the first scan. */
	private Integer scannedAt = null;

	BackgroundCache(final String dir)
	{
		this.dir = dir;
	}

	static synchronized void invalidate(final String dir)
	{
		invalidations.put(dir, invalidationCount(dir) + 1);
	}

	private static synchronized int invalidationCount(final String dir)
	{
		final Integer count = invalidations.get(dir);
		return count == null ? 0 : count;
	}

	/**
	 * The path of the most recently modified image of the folder, or null when it has none.
	 */
	static String findLatestImage(final String dir)
	{
		final BackgroundCache cache = new BackgroundCache(dir);
		cache.refresh(false);
		return cache.size() == 0 ? null : cache.getPath(0);
	}

	/**
	 * Scans the folder unless the last scan is still valid, then sorts by file name, or newest
	 * first when byName is false.
	 */
	final void refresh(final boolean byName)
	{
		final int count = invalidationCount(dir);
		if(scannedAt == null || scannedAt != count)
		{
			entries.clear();
			final File[] files = new File(dir).listFiles();
			if(files != null)
			{
				for(final File file : files)
				{
					if(file.isFile())
					{
						final CacheEntry entry = new CacheEntry(this, (byte)0);
						entry.fileName = file.getName();
						entry.modified = new Timestamp(file.lastModified());
						entries.add(entry);
					}
				}
			}
			scannedAt = count;
		}
		Collections.sort(entries, byName ? new NameComparator() : new TimestampComparator(this));
	}

	final int size()
	{
		return entries.size();
	}

	final String getPath(final int position)
	{
		return new File(dir, entries.get(position).fileName).getPath();
	}

	final void clear()
	{
		entries.clear();
		scannedAt = null;
	}
}
