/*
 * Draws the wallpaper background texture and cross-fades to a new image when the stored
 * last-modified date changes. update loads the first image on the GL thread through loadBackground
 * and setBackground, and hands later loads to a single worker thread. updateFade runs queued
 * GlTask work, advances the fade and frees the old texture when the fade ends. draw blends the old
 * and new layers while both exist, and drawLayer places each layer from the scroll offset.
 */
package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Handles drawing and fading the background
 */
public final class BackgroundRenderer {

    private TextureRenderer previousTexture;
    private TextureRenderer currentTexture;
    /**
     * Counts consecutive GL errors after a cropped draw; a successful draw resets it to 0.
     */
    private int errorCount;
    private TextureSize currentInfo;
    /**
     * Non-null only while an old image is kept for blending. The first setBackground copies the
     * still-null currentInfo here, so the first image appears without a fade.
     */
    private TextureSize previousInfo;

    private ExecutorService executor;



    /**
     * Alpha of the new layer: 0 when an image is set, raised by updateFade, and Float.MAX_VALUE
     * when no fade is running.
     */
    private float fadeProgress;

    /**
     * Holds GlTask items that updateFade runs with the GL object at the start of each call.
     */
    final Queue taskQueue;
    int pendingCount;
    volatile boolean loading;
    volatile Object lock;


    public BackgroundRenderer(){
        executor = Executors.newSingleThreadExecutor();
        taskQueue = new ConcurrentLinkedQueue();
        previousTexture = new TextureRenderer();
        currentTexture = new TextureRenderer();
        errorCount = 0;
        currentInfo = null;
        previousInfo = null;
        lastModifiedDate = Integer.MIN_VALUE;
        fadeProgress = Float.MAX_VALUE;
        pendingCount = 0;
        loading = false;
        lock = new Object();
    }

    /**
     * Example, not centred: a 720x1280 screen and a 1440x1280 image in a 2048-wide texture give
     * bitmapScale 1, availableWidth 2 and excessWidth 1, so textureX equals xOffset. The 720-pixel
     * tile becomes a 1024-texel crop at 1.422 texels per pixel.
     */
    private void drawLayer(GL11 gl, int width, int height, float xOffset, TextureRenderer renderer, TextureSize textureSize, Context context){
        if (textureSize != null) {
            // Replaces the offset with 0.53 of the screen width; in the example this gives
            // textureX 381.6 and a crop starting at texel 542.
            if(SnowfallPrefs.isCenterImage(context)){
                xOffset = width * 0.53f;
            }
            String background = SnowfallPrefs.getBackgroundName(context);

            float oneBitmapHeight = textureSize.getHeight();
            float oneBitmapWidth = textureSize.getWidth();
            float oneScreenHeight = height;
            float oneScreenWidth = width;
            float texelsPerPixel = textureSize.getTextureWidth() / oneBitmapWidth;
            float centeredOffset = 0.0f;

            // For the default image in landscape, centeredOffset 0.5 doubles availableWidth and
            // moves textureX left by half the image width.
            if("background.jpg".equals(background) && oneScreenWidth > oneScreenHeight){
                centeredOffset = 0.5f;
            }

            float bitmapScale = oneBitmapHeight / oneScreenHeight;
            float availableWidth = oneBitmapWidth / oneScreenWidth * (centeredOffset * 2.0f + 1.0f);
            float excessWidth = availableWidth - bitmapScale;

            float textureX;
            // A negative excess means the scaled image is narrower than the screen. textureX then
            // rises from excessWidth times the screen width to 0 as xOffset goes from 0 to the
            // width.
            if (excessWidth < 0) {
                textureX = (excessWidth * ((oneScreenWidth - xOffset))) + (centeredOffset * -oneBitmapWidth);
            } else {
                textureX = (excessWidth * ((xOffset))) + (centeredOffset * -oneBitmapWidth);
            }

            float textureTileWidth = oneScreenWidth * bitmapScale;
            int textureCropX = (int) (textureX * texelsPerPixel);
            int textureCropTileWidth = (int) (textureTileWidth * texelsPerPixel);
            int textureCropHeight = textureSize.getTextureHeight();

            // Clamp to edge on both axes so crops at the rim do not wrap around.
            gl.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

            if (!SnowfallRenderer.clearScreen) {
                // The crop starts at the last texture row and has a negative height, so rows are
                // read in reverse order.
                renderer.drawCroppedTexture(gl, textureCropX, textureCropHeight, textureCropTileWidth, -textureCropHeight, width, height);
                if (gl.glGetError() != GL10.GL_NO_ERROR) {
                    // The post-increment compares the old count, so the sixth error in a row sets
                    // SnowfallRenderer.clearScreen. The same frame then draws through the matrix
                    // path below.
                    if (errorCount++ == 5) {
                        SnowfallRenderer.clearScreen = true;
                    }
                } else {
                    errorCount = 0;
                }
            }
            if (SnowfallRenderer.clearScreen) {
                gl.glPushMatrix();

                gl.glLoadIdentity();
                // The texture matrix selects the same band as the crop: it translates by textureX
                // over the image width and scales by the tile width over the image width, e.g.
                // 381.6/1440 and 720/1440.
                gl.glScalef(oneScreenWidth, oneScreenHeight, 0.0f);
                gl.glMatrixMode(GL10.GL_TEXTURE);
                gl.glLoadIdentity();
                gl.glTranslatef(textureX / oneBitmapWidth, 0.0f, 0.0f);
                gl.glScalef(textureTileWidth / oneBitmapWidth, 1.0f, 1.0f);
                gl.glMatrixMode(GL10.GL_MODELVIEW);

                renderer.drawStrip(gl);
                gl.glPopMatrix();
            }
        }
    }

    /**
     * Ignores a null info. Otherwise it frees the older previous texture first so at most two
     * textures exist, shifts current to previous, uploads the bitmap into a new renderer and
     * restarts the fade.
     */
    final void setBackground(GL11 gl, Bitmap bitmap, TextureSize info) {
        if (info != null) {
            this.previousTexture.deleteTexture(gl);
            this.previousInfo = this.currentInfo;
            this.previousTexture = this.currentTexture;
            this.currentTexture = new TextureRenderer();
            this.currentTexture.uploadTexture(gl, bitmap);
            this.currentInfo = info;
            this.fadeProgress = 0.0f;

            bitmap.recycle();
        }
    }

    /**
     * The constructor's Integer.MIN_VALUE makes the first isBackgroundChanged report a change
     * unless the stored date equals that value.
     */
    private int lastModifiedDate;
    private boolean isBackgroundChanged(Context context){
        return lastModifiedDate != SnowfallPrefs.getLastModifiedDate(context);
    }

    /**
     * Returns null when the date is unchanged or the name is null or empty. Falls back to
     * background.jpg when the chosen image fails to load. The date is recorded even if both loads
     * fail, so nothing is retried until the date changes again.
     */
    final Pair<Bitmap, TextureSize> loadBackground(Context context) {
        Pair<Bitmap, TextureSize> bitmapInfo = null;
        if (isBackgroundChanged(context)) {
            String imageName = SnowfallPrefs.getBackgroundName(context);
            if (imageName != null && imageName.length() != 0) {
                synchronized (this) {

                    WindowManager windowWm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowWm.getDefaultDisplay();
                    int displayWidth = display.getWidth();
                    int displayHeight = display.getHeight();

                    bitmapInfo = TextureRenderer.loadBitmap(imageName, context, displayWidth * 2, displayHeight);
                    if (bitmapInfo == null || bitmapInfo.second == null) {
                        bitmapInfo = TextureRenderer.loadBitmap("background.jpg", context, displayWidth * 2, displayHeight);
                    }

                    lastModifiedDate = SnowfallPrefs.getLastModifiedDate(context);
                }
            }
        }
        return bitmapInfo;
    }

    /**
     * Queued GL work runs first, on the thread that owns gl. With elapsedTime 0.1 each call adds
     * about 0.083, so about 12 calls reach 1 and the next call ends the fade.
     */
    public void updateFade(GL11 gl, float elapsedTime) {
        GlTask j;
        while ((j = (GlTask) this.taskQueue.poll()) != null) {
            j.runGl(gl);
        }
        if (Float.MAX_VALUE != fadeProgress) {
            if (fadeProgress < 1f) {
                fadeProgress += elapsedTime / 1.2f;
            } else {
                fadeProgress = Float.MAX_VALUE;
                this.previousTexture.deleteTexture(gl);
                this.previousInfo = null;

            }
        }
    }

    public void draw(GL11 gl, int width, int height, float xOffset, Context context) {
        if(!currentTexture.isLoaded()){
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }

        if (this.previousInfo == null) {
            gl.glDisable(GL10.GL_BLEND);
            gl.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
            drawLayer(gl, width, height, xOffset, this.currentTexture, this.currentInfo, context);

        } else {

            gl.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
            gl.glDisable(GL10.GL_BLEND);


            drawLayer(gl, width, height, xOffset, this.previousTexture, this.previousInfo, context);


            // The old layer was drawn in replace mode. Modulate with colour alpha fadeProgress and
            // src-alpha blending then cross-fades the new layer over it.
            gl.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            gl.glColor4f(1.0f, 1.0f, 1.0f, fadeProgress);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            drawLayer(gl, width, height, xOffset, this.currentTexture, this.currentInfo, context);

        }
    }

    /**
     * Returns early unless the stored date changed and no load is running. While no texture is
     * loaded the image loads synchronously here; otherwise the load goes to the executor so the
     * current image keeps drawing.
     */
    public void update(GL11 gl, Context context) {

        if (!isBackgroundChanged(context)) {
            return;
        }

        if(loading){
            return;
        }

        if (!currentTexture.isLoaded()) {
            Pair<Bitmap, TextureSize> bitmapInfo = loadBackground(context);
            if (bitmapInfo != null) {
                setBackground(gl, bitmapInfo.first, bitmapInfo.second);
            }
        } else {
            loading = true;
            executor.execute(new LoadBackgroundTask(this, context));
        }
    }

}
