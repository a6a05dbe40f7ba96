/*
 * Snow intensity levels; each value is the flake count initSnowflakes creates, from 100 to 1000.
 */
package com.pritemex.snowfalllibrary;

public enum IntensityLevel {
    EASY(100),
	MIDDLE(200),
    STRONG(300),    
	VERYHEAVY(600),
	THUNDERSNOW(1000);

	private int value;

    private IntensityLevel(int i) {
        this.value = i;
    }

	public final int getValue() {
        return this.value;
    }
}
