package com.pritemex.snowfalllibrary;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener{
    private final SnowfallSettings settings;
    private final String text;

    ConfirmListener(SnowfallSettings settings, String text) {
        this.settings = settings;
        this.text = text;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Import must finish before updateSummaries so the refreshed summaries show the new
        // background.
        SnowfallPrefs.importBackground(settings, text);
        settings.updateSummaries();
    }
}
