/*
 * Scroll modes: UNKNOWN until detected, NORMAL follows host offsets, FIX uses touch drag.
 */
package com.pritemex.snowfalllibrary;

public enum FixMode {
    UNKNOWN,
    NORMAL,
    FIX;

    private FixMode() {
    }
}
