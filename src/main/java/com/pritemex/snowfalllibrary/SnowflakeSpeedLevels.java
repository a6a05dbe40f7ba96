package com.pritemex.snowfalllibrary;

/**
 * Speed level values by the index stored under snowflake_speed_key; level 3 is the normal speed.
 */
final class SnowflakeSpeedLevels
{
	private static final int[] values = new int[] {1, 2, 3, 4, 5, 6, 7};

	static int[] getValues()
	{
		return values;
	}
}
