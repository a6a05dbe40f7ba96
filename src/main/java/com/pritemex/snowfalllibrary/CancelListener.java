/*
 * Dialog button handler that cancels the dialog and then opens the settings screen's image picker
 * again.
 */
package com.pritemex.snowfalllibrary;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener{
    private final SnowfallSettings settings;
    CancelListener(SnowfallSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        settings.pickImage();
    }
}
