/*
 * Holds an attribute array with one entry, the gallery item background attribute, and its index,
 * zero.
 */
package com.pritemex.snowfalllibrary;

/**
 *
 * Ids for styles
 *
 */

public final class StyleableIds 
{
	public static final int galleryBackgroundIndex;
	public static final int[] galleryAttributes;
	
	static 
	{
		
		
		galleryBackgroundIndex = 0;
		galleryAttributes = new int[] {
			android.R.attr.galleryItemBackground
		};
		
	}
}
