/*
 * Preference click handler that opens the market link from the settings screen's store links.
 * Unlike the full-version link handler, it returns false, reporting the click as not handled.
 */
package com.pritemex.snowfalllibrary;

import android.preference.Preference;

import com.pritemex.snowfalllibrary.rating.AppRateInfo;

/**
 * Open the app store preference click listener
 */
final class RateAppListener implements Preference.OnPreferenceClickListener{
    private final SnowfallSettings settings;

    RateAppListener(SnowfallSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppRateInfo appRateInfo = settings.getStoreLinks();
        AppRateInfo.openLink(settings, appRateInfo.getMarketLink());
        return false;
    }
}
