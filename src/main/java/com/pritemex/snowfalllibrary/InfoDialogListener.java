/*
 * Preference click handler that shows the settings screen's info dialog and returns true to mark
 * the click handled.
 */
package com.pritemex.snowfalllibrary;

import android.preference.Preference;

final class InfoDialogListener implements Preference.OnPreferenceClickListener{
    private final SnowfallSettings settings;

    InfoDialogListener(SnowfallSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SnowfallSettings.showInfoDialog(settings);
        return true;
    }
}
