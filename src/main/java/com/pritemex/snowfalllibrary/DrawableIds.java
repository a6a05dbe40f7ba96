/*
 * Holds one public int constant, set once in the static initializer.
 */
package com.pritemex.snowfalllibrary;

/**
 *
 * Simple ids class
 *
 */
public final class DrawableIds
{

	public static final int appIcon;


	static 
	{
		appIcon = 2130837510;
		
	}
	
}
