/*
 * Holds constant link pairs. Each pair is a market-scheme URI followed by a web URL for the same
 * package id. The arrays are public and passed to AppRateInfo.
 */
package com.pritemex.snowfall;

public final class StoreLinks
{
	public static final String[] valentineFreeLinks = new String[] { "market://details?id=com.pritemex.valentinedayfree", "http://play.google.com/store/apps/details?id=com.pritemex.valentinedayfree"};
	public static final String[] snowfallLinks = new String[] { "market://details?id=com.pritemex.snowfall", "http://play.google.com/store/apps/details?id=com.pritemex.snowfall"};
	public static final String[] snowfallFullLinks = new String[] { "market://details?id=com.pritemex.snowfall", "http://play.google.com/store/apps/details?id=com.pritemex.snowfall"};
}
