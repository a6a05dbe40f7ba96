/*
 * Mutable state of one flake in SnowfallRenderer's virtual units; drawFrame updates position and
 * velocity, while size is set at creation.
 */
package com.pritemex.snowfalllibrary;

final class Snowflake {
    float x;
    float y;
	float depth;
    float velocityX;
    float velocityY;
    float size;
    final SnowfallRenderer owner;

	Snowflake(SnowfallRenderer sr) {
        this.owner = sr;
        this.depth = 100.0f;
    }
}
