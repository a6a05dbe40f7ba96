/*
 * Preference click handler that fetches the store links from the settings screen and opens the web
 * link; returning true reports the click as handled.
 */
package com.pritemex.snowfalllibrary;

import android.preference.Preference;

import com.pritemex.snowfalllibrary.rating.AppRateInfo;

final class FullVersionLinkListener implements Preference.OnPreferenceClickListener{
    private final SnowfallSettings settings;

    FullVersionLinkListener(SnowfallSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppRateInfo appRateInfo = settings.getStoreLinks();
        AppRateInfo.openLink(settings, appRateInfo.getWebLink());
        return true;
    }
}
