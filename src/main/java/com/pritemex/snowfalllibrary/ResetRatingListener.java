/*
 * Preference click handler that opens the rating dialog with the store links and an editor on the
 * private apprater preferences. It then writes 0 as date_last_launch and commits it.
 */
package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.pritemex.snowfalllibrary.rating.AppRateInfo;

/**
 * Show the rating dialog and reset its launch date
 */
final class ResetRatingListener implements Preference.OnPreferenceClickListener{
    private final SnowfallSettings settings;

    ResetRatingListener(SnowfallSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = this.settings;
        AppRateInfo appRateInfo = settings.getStoreLinks();
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        RateDialogs.showRateDialog(context, editor, true, appRateInfo);
        // Uses the same editor passed to the dialog, so this commit also saves anything already
        // put on it.
        editor.putLong("date_last_launch", 0L);
        editor.commit();
        return true;
    }
}
