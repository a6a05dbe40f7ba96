/*
 * Base preference screen for the wallpaper. Subclasses supply store links, and onCreate loads
 * defaults, migrates image files, runs the launch-count rating prompt, builds the preference list
 * and wires click listeners. A custom background takes steps: pickImage asks for an image, the
 * pick result makes a timestamped file and starts a cropper, and the crop result is checked for
 * aspect ratio before import. pendingImageFile carries the target across these steps and across
 * recreation. Shared-preference changes are observed only between onResume and onPause, and each
 * one refreshes the summaries.
 */
package com.pritemex.snowfalllibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pritemex.snowfalllibrary.rating.AppRateInfo;
import com.android.camera.CropImageIntentBuilder;

import java.io.File;

/**
 * Preferences Activity responsible for managing the settings of the wallpaper.
 * 
 */
public abstract class SnowfallSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener
{
	/**
	 * Shows a dialog describing what is new in this version.
	 */
	static void showWhatIsNewDialog(final SnowfallSettings settings)
	{
		// The dialog is shown at once; OK has no listener, so it only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(settings);
	    builder.setMessage(settings.getString(StringIds.whatIsNewText))
	    	.setTitle(StringIds.whatIsNewTitle)
	           .setPositiveButton(android.R.string.ok, null)
	           .setIcon(DrawableIds.appIcon);
	    builder.create().show();
	}
	
	protected static Class getGalleryClass()
	{
		// Static, so a subclass can only hide this method, not override it.
		return GalleryActivity.class;
	}
	
	/**
	 * Shows a simple informational dialog.
	 */
	static void showInfoDialog(final SnowfallSettings settings)
	{
		// As with the what-is-new dialog, OK simply dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(settings);
	    builder.setMessage(settings.getString(StringIds.infoMessage))
	    	.setTitle(StringIds.infoTitle)
	           .setPositiveButton(android.R.string.ok, null)
	           .setIcon(DrawableIds.appIcon);
	    builder.create().show();
	}
	
	/**
	 * onCreate calls this twice. A null play store link on the result removes the ad entries.
	 */
	public abstract AppRateInfo getStoreLinks();
	
	/**
	 * Request codes for startActivityForResult. They are constant variables, which lets them serve
	 * as case labels in onActivityResult.
	 */
	protected final int requestPickImage = 1;
	protected final int requestGalleryFile = 2;
	protected final int requestCrop = 3;
	
	/**
	 * Asks any GET_CONTENT handler for an image of any type, with the answer arriving under
	 * requestPickImage. It always returns true, so a click handler can return the result directly.
	 */
	protected final boolean pickImage()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, requestPickImage);
		return true;
	}
	
	/**
	 * Updates the summaries shown to describe current settings.
	 */
	public final void updateSummaries()
	{
		ListPreference listPreference = (ListPreference)findPreference("snow_intensity_key");
		// getEntry gives the label of the selected value, which becomes the summary.
		listPreference.setSummary(listPreference.getEntry());
		listPreference = (ListPreference)findPreference("snowflake_size_key");
		listPreference.setSummary(listPreference.getEntry());
		listPreference = (ListPreference)findPreference("snowflake_speed_key");
		listPreference.setSummary(listPreference.getEntry());
		// These three entries are enabled only while the default background is off, and the check
		// runs once per entry.
		findPreference("background_image_key").setEnabled(!SnowfallPrefs.isDefaultBackground(SnowfallSettings.this));
		findPreference("recently_used_key").setEnabled(!SnowfallPrefs.isDefaultBackground(SnowfallSettings.this));
		findPreference("easy_background_change_key").setEnabled(!SnowfallPrefs.isDefaultBackground(SnowfallSettings.this));
		CheckBoxPreference checkboxPreference = (CheckBoxPreference)findPreference("battery_saving_key");
		// The summary switches between two strings according to the checkbox state.
		checkboxPreference.setSummary(checkboxPreference.isChecked() ? StringIds.batterySavingOn : StringIds.batterySavingOff);
	}
	
	/**
	 * Used to replace the image used for background image.
	 */
	File pendingImageFile = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

	    // The pick and crop results go through this switch. The gallery result has no case and is
	    // handled after it.
	    switch(requestCode) 
	    { 
	    	// Just selected image from image picker, ensure it's valid.
	    	case requestPickImage:
	    	{
	            if(resultCode == RESULT_OK)
	            {  
	            	File output = null;
	            	// The output file is only created when external storage is mounted; otherwise
	            	// there is nowhere for the cropper to write, so it is not launched.
	            	if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
	            	{
		            	// The name is the current time in milliseconds plus .jpg, so a call at
		            	// 12345 ms gives <imagesDir>/12345.jpg. Parent directories are created
		            	// before the cropper writes there.
		            	output = new File(SnowfallPrefs.getImagesDir(SnowfallSettings.this) + "/" + System.currentTimeMillis() + ".jpg");
		        		SnowfallPrefs.ensureParentDirs(output);
	            	}
	            	// Launch cropper application.
	            	pendingImageFile = output;
	            	// pendingImageFile is assigned before this check, so a pick without storage
	            	// also clears any earlier target.
	            	if(pendingImageFile == null)
	            	{
	            		break;
	            	}
	            	final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	            	CropImageIntentBuilder cropImageIntentBuilder = new CropImageIntentBuilder(Uri.fromFile(pendingImageFile));
	            	cropImageIntentBuilder.setSourceImage(imageReturnedIntent.getData());
					cropImageIntentBuilder.scaleToOutput();
					// The requested output is twice the display width by the display height, so a
					// 720 by 1280 display asks for 1440 by 1280.
					cropImageIntentBuilder.setOutputX(display.getWidth() * 2);
					cropImageIntentBuilder.setOutputY(display.getHeight());
					cropImageIntentBuilder.scaleUpIfNeeded();
	            	// The cropper writes to pendingImageFile, and its result returns under
	            	// requestCrop.
	            	startActivityForResult(cropImageIntentBuilder.getIntent(this), requestCrop);
	            }
	            break;
	        }
	        // Just came back from image cropper, verify cropped image.
	        case requestCrop:
	        {
	            if(resultCode == RESULT_OK) 
	            {
	            	// Uses the path stored at pick time; onSaveInstanceState keeps it if the screen is
	            	// recreated while the cropper runs.
	            	final String path = pendingImageFile.getAbsolutePath();
	            	// Any exception while measuring or importing is caught and ignored.
	            	try
	            	{
	            		String importedFile = path.replace("file://", "");
	            		int width, height;
	            		
	            		BitmapFactory.Options options = new BitmapFactory.Options();
	            		// Decoding bounds only fills outWidth and outHeight without allocating
	            		// pixels.
	            		options.inJustDecodeBounds = true;
	            		BitmapFactory.decodeFile(importedFile, options);
	            		final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	            		// The target ratio is (display width + 10) / display height, so a 720 by
	            		// 1280 display gives 730/1280 ≈ 0.570.
	            		final float desiredAspectRatio = (float)(display.getWidth() + 10) / display.getHeight();
	            		
	            		width = options.outWidth;
	            		height = options.outHeight;
	            		
	            		// For example, a 1440 by 1280 crop gives 1.125 and is imported, while a
	            		// 600 by 1280 crop gives about 0.469 and triggers the warning.
	            		final float aspectRatio = (float)width / height;
	            		
	            		{	
	            			// The aspect ratio isn't correct, alert user about this.
	            			if(aspectRatio < desiredAspectRatio)
	            			{
	            				// The confirm button passes the cropped path to ConfirmListener,
	            				// and the neutral button only dismisses.
	            				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            			    builder.setMessage(getString(StringIds.cropWarningMessage))
	            			    	.setTitle(StringIds.cropWarningTitle)
	            			           .setPositiveButton(StringIds.confirmButton, new ConfirmListener(this, importedFile))
	            			           .setNeutralButton(android.R.string.cancel, null)
	            			           .setNegativeButton(StringIds.cancelButton, new CancelListener(this))
	            			           .setIcon(DrawableIds.appIcon);
	            			    AlertDialog alertDialog = builder.create();
	            			    alertDialog.show();
	            			    
	            			    // The buttons are read after show, since an AlertDialog creates
	            			    // them when it is shown. Setting every height to FILL_PARENT
	            			    // stretches all three to the row's height.
	            			    Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	            			    Button neutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
	            			    Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	            			    LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams)positive.getLayoutParams();
	            			    LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams)neutral.getLayoutParams();
	            			    LinearLayout.LayoutParams layout3 = (LinearLayout.LayoutParams)negative.getLayoutParams();
		            			 	
	            			    layout2.height = LinearLayout.LayoutParams.FILL_PARENT;
	            			    layout3.height = LinearLayout.LayoutParams.FILL_PARENT;
	            			    layout1.height = LinearLayout.LayoutParams.FILL_PARENT;
		            			}
		            			else
		            			{
		            				// A wide enough crop is imported at once, then the summaries
		            				// are refreshed.
		            				SnowfallPrefs.importBackground(this, importedFile);
		            				updateSummaries();
		            			}
		            	}
	            	}
	            	catch(final Exception exception)
	            	{
	            		
	            	}
	            }
	            break;
	        }
	    }
	    // The gallery returns the chosen path in the SELECTED_FILE_PATH extra, and a missing extra
	    // is ignored.
	    if(requestCode == requestGalleryFile && resultCode == Activity.RESULT_OK)
	    {
	    	String selectedPath = imageReturnedIntent.getStringExtra("SELECTED_FILE_PATH");
	    	if(selectedPath != null)
	    	{
	    		SnowfallPrefs.importBackground(this, selectedPath);
	    	}
	    }
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// Add preferences from res folder.
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
		{
			// Read here because on recreation onActivityResult runs after onCreate, so a crop
			// result still finds its target.
			pendingImageFile = (File)savedInstanceState.getSerializable("pendingImageFile");
		}
		// With readAgain true, defaults are reapplied on every creation, but only to keys that
		// have no value yet.
		PreferenceManager.setDefaultValues(this, XmlIds.preferencesXml, true);
		
		ImageFileMigrator.migrateImageFiles(this);
		
		AppRateInfo appRateInfo = getStoreLinks();
		
        // The rating state lives in a separate private file. launch_count grows on each creation
        // of this screen, including recreation, until dontshowagain is set.
        SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if(!prefs.getBoolean("dontshowagain", false))
        {
			SharedPreferences.Editor editor = prefs.edit();
	        
			// Increment launch counter
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
			
			// Get date of first launch
			long date_firstLaunch = prefs.getLong("date_last_launch", 0);
			if(date_firstLaunch == 0)
			{
				date_firstLaunch = System.currentTimeMillis();
				// This code writes the key only while it is zero, so it keeps the time first
				// recorded here.
				editor.putLong("date_last_launch", date_firstLaunch);
			}
			
			// Wait at least n days before opening
			if(launch_count >= 3)
			{
				// 1000*60*60*24*4 = 345,600,000 ms, or four days, and the product fits in int
				// before widening to long. From the third creation on, a stored time four or more
				// days old shows the prompt.
				long DAYS_TO_NEXT_APPRATER_PROMPT = 1000 * 60 * 60 * 24 * 4;
				if(System.currentTimeMillis() >= date_firstLaunch + DAYS_TO_NEXT_APPRATER_PROMPT)
				{
					RateDialogs.showRateDialog(this, editor, false, appRateInfo);
				}
			}
			
			// The commit runs after showRateDialog has returned, before any dialog button is
			// pressed.
			editor.commit();
        }
        
		// The findPreference calls below rely on the preferences being added here.
		addPreferencesFromResource(XmlIds.preferencesXml);
		// Set on the screen only, where onPreferenceChange accepts every value.
		getPreferenceScreen().setOnPreferenceChangeListener(this);
		updateSummaries();
		findPreference("background_image_key").setOnPreferenceClickListener(new PickImageListener(this));
		
		findPreference("what_is_new_key").setOnPreferenceClickListener(new WhatIsNewListener(this));
		
		findPreference("recently_used_key").setOnPreferenceClickListener(new OpenActivityListener(this));
    	
		Preference version = findPreference("version_key");
		// The existing title is used as a format string filled with the version name. The entry is
		// then removed from the about category, so it is not displayed.
		version.setTitle(String.format((String)version.getTitle(), SnowfallPrefs.getVersionName(this)));
		((PreferenceCategory)findPreference("about_key")).removePreference(version);
		
		findPreference("rateit_key").setOnPreferenceClickListener(new ResetRatingListener(this));
		
		findPreference("freeversion_limitations_key").setOnPreferenceClickListener(new InfoDialogListener(this));
		
		// With no store link, both ad entries are removed: the first from the screen root and the
		// second from the about category. Otherwise both get the galleryItemLayout widget and
		// share one RateAppListener.
		if(getStoreLinks().getPlayStoreLink() == null)
		{
			Preference ad1 = findPreference("ad_key1");
			getPreferenceScreen().removePreference(ad1);
			Preference ad2 = findPreference("ad_key2");
			((PreferenceCategory)findPreference("about_key")).removePreference(ad2);
		}
		else
		{
			Preference ad1 = findPreference("ad_key1");
			Preference ad2 = findPreference("ad_key2");
			ad1.setWidgetLayoutResource(LayoutIds.galleryItemLayout);
			ad2.setWidgetLayoutResource(LayoutIds.galleryItemLayout);
			RateAppListener listener = new RateAppListener(this);
			ad1.setOnPreferenceClickListener(listener);
			ad2.setOnPreferenceClickListener(listener);
		}
		
		// The concrete subclass removes this entry after super.onCreate returns.
		findPreference("buy_full_key").setOnPreferenceClickListener(new FullVersionLinkListener(this));
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// File is Serializable, so the target, even when null, survives recreation.
		outState.putSerializable("pendingImageFile", pendingImageFile);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// This pairs with the registration in onResume, so changes made while paused do not reach
		// this screen.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// Always accepts, so the new value is stored and onSharedPreferenceChanged follows.
		return true;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
	{
		// Toggling the default background saves the last-modified date and imports the image that
		// findLatestImage picks from the images directory.
		if("default_background_key".equals(key))
		{
			SnowfallPrefs.saveLastModifiedDate(this);
			SnowfallPrefs.importBackground(this, BackgroundCache.findLatestImage(SnowfallPrefs.getImagesDir(this)));
		}
		else if("transparency_key".equals(key))
		{
			
		}
		
		// Summaries refresh after every key change, whatever the key.
		updateSummaries();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
}
