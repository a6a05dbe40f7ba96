package com.pritemex.snowfalllibrary;

/**
 * Contains the size of a texture and the size of the bitmap used to create it
 */
public final class TextureSize {
    /**
     * Width and height are the source bitmap in pixels. The texture fields hold the power-of-two
     * size that loadBitmap scaled it to. BackgroundRenderer divides textureWidth by width to turn
     * bitmap pixels into texels, for example 1024/1000 = 1.024.
     */
    private int width;
    private int height;
    private int textureWidth;
    private int textureHeight;

    /**
     * Get the width of the source bitmap
     *
     * @return Width of the bitmap before scaling
     */
    public int getWidth() {
        return width;
    }

    /**
     * Set the width of the source bitmap
     *
     * @param width Width of the bitmap before scaling
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets the height of the source bitmap
     *
     * @return Height of the bitmap before scaling
     */
    public int getHeight() {
        return height;
    }

    /**
     * Set the height of the source bitmap
     *
     * @param height Height of the bitmap before scaling
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gets the width of the texture
     *
     * @return Width of the scaled bitmap used for the texture
     */
    public int getTextureWidth() {
        return textureWidth;
    }

    /**
     * Sets the width of the texture
     *
     * @param textureWidth Width of the scaled bitmap used for the texture
     */
    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    /**
     * Gets the height of the texture
     *
     * @return Height of the scaled bitmap used for the texture
     */
    public int getTextureHeight() {
        return textureHeight;
    }

    /**
     * Sets the height of the texture
     *
     * @param textureHeight Height of the scaled bitmap used for the texture
     */
    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }
}
