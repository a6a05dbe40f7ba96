/*
 * Dialog button handler that, when given an editor, stores 0 as date_last_launch and commits it
 * synchronously, then cancels the dialog; a null editor only cancels.
 */
package com.pritemex.snowfalllibrary;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ResetDateListener implements DialogInterface.OnClickListener{
    private final SharedPreferences.Editor editor;

    ResetDateListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (editor != null) {
            editor.putLong("date_last_launch", 0L);
            editor.commit();
        }
        dialog.cancel();
    }
}
