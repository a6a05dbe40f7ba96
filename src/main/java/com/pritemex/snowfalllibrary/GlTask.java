/*
 * One unit of GL work that SnowfallRenderer runs at the start of a frame.
 */
package com.pritemex.snowfalllibrary;

import javax.microedition.khronos.opengles.GL11;

public interface GlTask {
    void runGl(GL11 gl11);
}
