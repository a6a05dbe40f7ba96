/*
 * Settings screen for the concrete wallpaper app. It supplies the library base class with this
 * app's store links and, once the base has built the screen, removes two entries from the about
 * category.
 */
package com.pritemex.snowfall;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.pritemex.snowfalllibrary.rating.AppRateInfo;

/**
 * Preferences Activity responsible for managing the settings of the wallpaper.
 * 
 */
public class SnowfallSettings extends com.pritemex.snowfalllibrary.SnowfallSettings
{
	@Override 
	public final AppRateInfo getStoreLinks()
	{
		// The same object answers onCreate's getPlayStoreLink check. That check decides whether
		// the base class keeps the ad entries.
		return new AppRateInfo(StoreLinks.snowfallLinks, StoreLinks.snowfallFullLinks);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// These removals must come after super.onCreate, because that call adds the preferences
		// and attaches click listeners to both entries.
		Preference premiumFeatures = findPreference("freeversion_limitations_key");
		((PreferenceCategory)findPreference("about_key")).removePreference(premiumFeatures);
		
		Preference fullApp = findPreference("buy_full_key");
		((PreferenceCategory)findPreference("about_key")).removePreference(fullApp);
	}
}
