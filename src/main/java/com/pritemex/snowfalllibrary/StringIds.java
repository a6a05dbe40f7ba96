/*
 * Holds the string resource ids used by the library's Java code. They are final ints assigned in
 * the static initializer, so they are not compile-time constants and cannot serve as switch case
 * labels.
 */
package com.pritemex.snowfalllibrary;

/**
 *
 * Ids for strings
 *
 */
public final class StringIds
{
	public static final int appName;

	public static final int rateMessage;

	public static final int rateTitle;

	public static final int rateButton;

	public static final int dontShowAgainButton;

	public static final int remindLaterButton;

	public static final int wallpaperChooserMissing;

	public static final int wallpaperSetMessage;

	public static final int whatIsNewTitle;

	public static final int whatIsNewText;

	public static final int infoMessage;

	public static final int infoTitle;

	public static final int batterySavingOn;

	public static final int batterySavingOff;

	public static final int cropWarningMessage;

	public static final int cropWarningTitle;

	public static final int confirmButton;

	public static final int cancelButton;


	static 
	{
		// Pinned in res/values/public.xml.
		appName = 2131034112;
		// Values rise by one in declaration order. Each must match the resource pinned under that
		// name, or a lookup returns a different string or finds none.
		rateMessage = 2131034113;
		rateTitle = 2131034114;
		rateButton = 2131034115;
		dontShowAgainButton = 2131034116;
		remindLaterButton = 2131034117;
		wallpaperChooserMissing = 2131034118;
		wallpaperSetMessage = 2131034119;
		whatIsNewTitle = 2131034120;
		whatIsNewText = 2131034121;
		infoMessage = 2131034122;
		infoTitle = 2131034123;
		batterySavingOn = 2131034124;
		batterySavingOff = 2131034125;
		cropWarningMessage = 2131034126;
		cropWarningTitle = 2131034127;
		confirmButton = 2131034128;
		cancelButton = 2131034129;
		
	}

}
