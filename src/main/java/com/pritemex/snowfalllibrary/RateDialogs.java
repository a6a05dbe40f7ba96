/*
 * Builds and shows the app rating prompt, whose buttons act through listeners holding the caller's
 * editor and rating info.
 */
package com.pritemex.snowfalllibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.pritemex.snowfalllibrary.rating.AppRateInfo;

final class RateDialogs
{	
	/**
	 * The remind-later button is added only when askedByUser is false. All listeners share
	 * the caller's editor.
	 */
	static void showRateDialog(final Context holder, final SharedPreferences.Editor editor, final boolean askedByUser, final AppRateInfo appRateInfo)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(holder);
	    // Both title and message format the app name into their strings. setCancelable is called
	    // twice; the later true wins, so the back key can dismiss the dialog.
	    builder.setMessage(holder.getString(StringIds.rateMessage, holder.getString(StringIds.appName)))
	           .setIcon(DrawableIds.appIcon)
	           .setCancelable(false)
	           .setTitle(holder.getString(StringIds.rateTitle, holder.getString(StringIds.appName)))
	           .setPositiveButton(StringIds.rateButton, new RateNowListener(editor, appRateInfo, holder))
	           .setNeutralButton(StringIds.dontShowAgainButton, new DontShowAgainListener(editor))
	           .setCancelable(true);
	    if(!askedByUser)
	    {
	    	builder.setNegativeButton(StringIds.remindLaterButton, new ResetDateListener(editor));
	    }
	    // The call returns right after show, before any button is pressed.
	    builder.create().show();
	}
}
