/*
 * A public final class with only an empty public constructor.
 */
package com.pritemex.snowfalllibrary;

public final class ResourceIds
{
	public ResourceIds()
	{
		
	}
}
