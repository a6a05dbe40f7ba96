/*
 * Dismisses the cancelled dialog, then finishes the owning SnowfallActivity, so backing out of the
 * dialog also closes the screen.
 */
package com.pritemex.snowfalllibrary;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SnowfallActivity owner;

	DialogCancelListener(SnowfallActivity sfa) {
        this.owner = sfa;
    }

	@Override
	public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.owner.finish();
    }
}
