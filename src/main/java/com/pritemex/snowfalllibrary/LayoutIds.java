/*
 * Holds four public int constants, each set once in the static initializer and passed where
 * layouts are expected, such as setContentView.
 */
package com.pritemex.snowfalllibrary;

/**
 *
 * Ids for layouts
 *
 */
public final class LayoutIds
{
	public static final int wallpaperLayout;

	public static final int galleryLayout;

	public static final int galleryItemLayout;

	public static final int listItemLayout;


	static 
	{
		wallpaperLayout = 2130903042;
		galleryLayout = 2130903043;
		galleryItemLayout = 2130903044;
		listItemLayout = 2130903045;
		
	}

}
