package com.pritemex.snowfalllibrary;

/**
 * Size level values by the index stored under snowflake_size_key; level 2 is the normal size.
 */
final class SnowflakeSizeLevels
{
	private static final int[] values = new int[] {1, 2, 3, 4, 5};

	static int[] getValues()
	{
		return values;
	}
}
