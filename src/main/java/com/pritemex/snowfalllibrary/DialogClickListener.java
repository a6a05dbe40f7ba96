package com.pritemex.snowfalllibrary;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final SnowfallActivity owner;

	DialogClickListener(SnowfallActivity sfa) {
        this.owner = sfa;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // Opens the chooser, dismisses, then closes the activity, in the same order as the cancel
        // path.
        this.owner.openWallpaperChooser();
        dialog.dismiss();
        this.owner.finish();
    }
}
