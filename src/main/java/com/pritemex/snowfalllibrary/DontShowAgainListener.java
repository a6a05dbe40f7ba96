/*
 * Dialog button handler: when it has an editor, it commits a true "dontshowagain" flag, then
 * cancels the dialog, which triggers any cancel listener the dialog has.
 */
package com.pritemex.snowfalllibrary;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DontShowAgainListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;

	DontShowAgainListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        if (this.editor != null) {
            this.editor.putBoolean("dontshowagain", true);
            this.editor.commit();
        }
        dialog.cancel();
    }
}
