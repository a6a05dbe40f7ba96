/*
 * Holds one int constant, set once, that loads the preferences.
 */
package com.pritemex.snowfalllibrary;

public final class XmlIds
{
	public static final int preferencesXml;
	

	static 
	{
		preferencesXml = 2130968576;
		
	}
}
