/*
 * Dialog button handler that imports the image at the stored path as the background, then
 * refreshes the settings summaries so the new choice shows.
 */
package com.pritemex.snowfalllibrary;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener{
    private final SnowfallSettings settings;
    private final String imagePath;

    ConfirmListener(SnowfallSettings settings, String imagePath) {
        this.settings = settings;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        SnowfallPrefs.importBackground(settings, imagePath);
        settings.updateSummaries();
    }
}
