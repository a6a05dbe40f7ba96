/*
 * Preference click handler that starts image picking on the settings screen and passes on
 * pickImage's result as whether the click was handled.
 */
package com.pritemex.snowfalllibrary;

import android.preference.Preference;

/**
 * Pick the background image preference click listener
 */
final class PickImageListener implements Preference.OnPreferenceClickListener{
    private final SnowfallSettings settings;

    PickImageListener(SnowfallSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return settings.pickImage();
    }
}
