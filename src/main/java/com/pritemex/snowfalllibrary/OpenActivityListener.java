package com.pritemex.snowfalllibrary;

import android.content.Intent;
import android.preference.Preference;

final class OpenActivityListener implements Preference.OnPreferenceClickListener{
    private final SnowfallSettings settings;

    OpenActivityListener(SnowfallSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent galleryIntent = new Intent(settings, SnowfallSettings.getGalleryClass());
        // The request code tags the result when the gallery activity returns to the settings screen.
        settings.startActivityForResult(galleryIntent, settings.requestGalleryFile);
        return true;
    }
}
