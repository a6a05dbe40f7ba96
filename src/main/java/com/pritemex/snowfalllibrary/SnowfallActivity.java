package com.pritemex.snowfalllibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import java.util.List;

/**
 * Class responsible for opening the Live Wallpaper chooser and checking if it is available.
 * If it isn't, inform the user.
 */
public class SnowfallActivity extends Activity
{
	/*
	 *  Dialog that may appear to alert users to set their wallpaper, and describe what is new about
	 *  the latest version of the app.
	 */
	AlertDialog dialog;
	
	/**
	 * Try to open this app's wallpaper in the live wallpaper picker, if that fails, try to start the default
	 * system-wide Live wallpaper chooser.
	 */
	final void openWallpaperChooser()
	{
		// First ask the picker to preview SnowfallService directly. The class name must match the
		// wallpaper service declared in this package.
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		final String packageName = getPackageName();
		final String className = SnowfallService.class.getCanonicalName();
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
		try
		{
			startActivity(intent);
		}
		catch(final Exception exception)
		{
			// startActivity throws if no activity handles the direct action, so fall back to the
			// generic chooser; if that also fails, nothing is shown.
			intent = new Intent();
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			try
			{
				startActivity(intent);
			}
			catch(final Exception exception2)
			{
				
			}
		}
	}
	
	{
		// The dialog starts as null so onStop only dismisses a dialog that onStart created.
		dialog = null;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle icicle) 
    {
        super.onCreate(icicle);
        openWallpaperChooser();
        
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written on the first launch only; every launch opened the chooser above.
        if(!preferences.getBoolean("IS_SHOWN_V14", false))
        {
        	// commit writes synchronously, so the flag is stored even if the activity ends right
        	// after.
        	final SharedPreferences.Editor editor = preferences.edit();
        	editor.putBoolean("IS_SHOWN_V14", true);
        	editor.commit();
        	// requestWindowFeature must be called before any content view is set.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    }
    
	@Override
	protected void onStart()
	{
		super.onStart();
		final Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		final PackageManager packageManager = getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
		// implicit startActivity calls require.
		final int PACKAGE_INFO_FLAGS = PackageManager.MATCH_DEFAULT_ONLY;
		final List wallpapers = packageManager.queryIntentActivities(intent, PACKAGE_INFO_FLAGS);
		
		// An empty result means no live wallpaper chooser is installed, so the user only gets an
		// informational dialog.
		boolean isChooserAvailable = (wallpapers.size() > 0);
		if(!isChooserAvailable)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(getString(StringIds.wallpaperChooserMissing))
		    	.setTitle(StringIds.appName)
		           .setPositiveButton(android.R.string.ok, null)
		           .setIcon(DrawableIds.appIcon)
		           .setCancelable(false);
		    dialog = builder.create();
		    dialog.show();
		}
		
		if(isChooserAvailable)
		{
			// Image files are migrated only when the chooser exists.
			ImageFileMigrator.migrateImageFiles(this);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    // The message is the wallpaper instructions, a blank line, then the what's-new title
		    // and text.
		    builder.setMessage(getString(StringIds.wallpaperSetMessage, getString(StringIds.appName)) + "\n\n" + getString(StringIds.whatIsNewTitle) + ":\n" + getString(StringIds.whatIsNewText))
		    	.setTitle(StringIds.appName)
		           .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
		           .setIcon(DrawableIds.appIcon)
		           .setOnCancelListener(new DialogCancelListener(this))
		           .setCancelable(false);
		    // The two conditions exclude each other, so at most one dialog is stored per start.
		    dialog = builder.create();
		    dialog.show();
		}
	}

	@Override
	protected void onStop()
	{
		// Dismiss here so the dialog window is not left attached after the activity stops.
		// Clearing the field lets the next onStart begin fresh.
		if(dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		
		super.onStop();
	}
}
