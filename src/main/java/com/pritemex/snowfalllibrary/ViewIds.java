/*
 * Holds view ids set during class initialization, so they are not compile-time constants and
 * cannot be switch case labels.
 */
package com.pritemex.snowfalllibrary;

/**
 *
 * Ids for views
 *
 */
public final class ViewIds
{
	public static final int gallery;

	public static final int emptyView;

	public static final int galleryView;


	static 
	{
		// Pinned in res/values/public.xml.
		gallery = 2131099648;
		emptyView = 2131099649;
		galleryView = 2131099650;
		
	}

}
