package com.pritemex.snowfalllibrary.rating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The store links of one app. Each array holds the market: URI first and the web URL second; the
 * rating prompt reads the rate links, the full-version entry the full links.
 */
public final class AppRateInfo
{
	private final String[] rateLinks;
	private final String[] fullLinks;

	public AppRateInfo(final String[] rateLinks, final String[] fullLinks)
	{
		this.rateLinks = rateLinks;
		this.fullLinks = fullLinks;
	}

	public String getMarketLink()
	{
		return rateLinks[0];
	}

	/**
	 * Opened by the rate button of the rating prompt.
	 */
	public String getRateLink()
	{
		return rateLinks[0];
	}

	/**
	 * The web page of the app in the store; null hides the ad entries.
	 */
	public String getPlayStoreLink()
	{
		return rateLinks[1];
	}

	/**
	 * The web page of the full version.
	 */
	public String getWebLink()
	{
		return fullLinks[1];
	}

	public static void openLink(final Context context, final String link)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
