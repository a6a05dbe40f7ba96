/*
 * GlTask that SnowfallRenderer queues when the intensity preference changes; run inside drawFrame,
 * it resizes or reseeds the flakes for the current virtual view size.
 */
package com.pritemex.snowfalllibrary;

import javax.microedition.khronos.opengles.GL11;

final class RefreshSnowflakesTask implements GlTask {
    private boolean unused;
    final SnowfallRenderer owner;

	RefreshSnowflakesTask(SnowfallRenderer sr) {
        this.owner = sr;
        this.unused = false;
    }

	@Override
	public final void runGl(GL11 gl11) {
        this.owner.initSnowflakes(this.owner.viewWidth, this.owner.viewHeight);
        this.unused = true;
    }
}
