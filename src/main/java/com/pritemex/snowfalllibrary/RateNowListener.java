/*
 * Handles the rating prompt's rate button: it records that the prompt should not show again, then
 * opens the rate link through an ACTION_VIEW intent.
 */
package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.pritemex.snowfalllibrary.rating.AppRateInfo;

final class RateNowListener implements DialogInterface.OnClickListener{
    private final SharedPreferences.Editor editor;
    private final AppRateInfo appRateInfo;
    private final Context context;

    RateNowListener(SharedPreferences.Editor editor, AppRateInfo appRateInfo, Context context) {
        this.editor = editor;
        this.appRateInfo = appRateInfo;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Editor may be null. The dontshowagain flag is then not stored, but the later link still
        // opens.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            // commit writes synchronously and its success flag is ignored, so a failed write still
            // goes on to open the link.
            editor.commit();
        }
        AppRateInfo.openLink(context, appRateInfo.getRateLink());
    }
}
