/*
 * Preference click handler that shows the what's-new dialog through the settings screen and
 * returns true to mark the click handled.
 */
package com.pritemex.snowfalllibrary;

import android.preference.Preference;

final class WhatIsNewListener implements Preference.OnPreferenceClickListener{
    private final SnowfallSettings settings;

    WhatIsNewListener(SnowfallSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SnowfallSettings.showWhatIsNewDialog(settings);
        return true;
    }
}
