/*
 * Owns one GL texture and the direct float buffers used to draw it: as a cropped screen-filling
 * image through the draw-texture extension, as a unit quad strip under the current matrices, as
 * point sprites, or as untextured triangles. loadBitmap decodes an image and scales it to
 * power-of-two sides, and uploadTexture turns the result into the texture. Each draw method binds
 * textureIds[0], so uploadTexture must run before any draw, and deleteTexture makes isLoaded false
 * again.
 */
package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;
import android.util.Pair;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class TextureRenderer {
    /**
     * Holds the four x,y,z corners of the unit square in strip order, for drawStrip.
     */
    private FloatBuffer vertexBuffer;
    /**
     * Despite its name, drawPoints uses this as the vertex position array. Its 2000 floats hold
     * 1000 x,y pairs, and the texCoords put here is overwritten.
     */
    private FloatBuffer texCoordBuffer;
    private FloatBuffer pointSizeBuffer;
    private FloatBuffer polyBuffer;
    private FloatBuffer stripBuffer;
    private float[] vertexCoords = new float[]{
            0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F,
            1.0F, 0.0F, 0.0F,
            1.0F, 1.0F, 0.0F
    };
    private float[] texCoords = new float[]{
            0.0F, 0.0F,  0.0F, 1.0F,  1.0F, 0.0F, 1.0F
    };

    /**
     * Texture coordinates for the strip: vertex y 0 gets t 1 and y 1 gets t 0, so the image is
     * flipped vertically relative to the quad.
     */
    private float[] pointCoords = new float[]{
            0.0f, 1.0f,  0.0f, 0.0f,
            1.0f, 1.0f,  1.0f, 0.0f
    };

    private int[] textureIds = null;

    /**
     * Uses direct buffers in native byte order because GL reads them outside the Java heap.
     */
    public TextureRenderer() {
        ByteBuffer bb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = bb.asFloatBuffer();
        this.vertexBuffer.put(vertexCoords);
        this.vertexBuffer.position(0);

        bb = ByteBuffer.allocateDirect(2000 * 4);
        bb.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = bb.asFloatBuffer();
        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);

        bb = ByteBuffer.allocateDirect(1000 * 4);
        bb.order(ByteOrder.nativeOrder());
        this.pointSizeBuffer = bb.asFloatBuffer();

        bb = ByteBuffer.allocateDirect(pointCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.stripBuffer = bb.asFloatBuffer();
        this.stripBuffer.put(pointCoords);
        this.stripBuffer.position(0);
    }

    /**
     * Decrements, smears the top set bit into every lower bit, then adds 1. Example: 1440 gives
     * 1439, which smears to 2047 and returns 2048; 1024 stays 1024; 0 returns 0; values above 2^30
     * overflow to a negative result.
     */
    private static int roundUpPowerOfTwo(int i) {
        i--;
        // force to power of 2
        i |= i >> 1;
        i |= i >> 2;
        i |= i >> 4;
        i |= i >> 8;
        i |= i >> 16;
        return i + 1;
    }

    private static int min(int i1, int i2) {
        int result;
        if (i1 > i2) {
            result = i2;
        } else {
            result = i1;
        }
        return result;
    }

    /**
     * Opens an asset first and, if that throws, treats the path as a file. Any later failure,
     * including a decode that yields null, is caught and gives null. Limits of 0 or less mean the
     * bitmap's own size.
     */
    public static Pair<Bitmap, TextureSize> loadBitmap(String resourcePath, Context context, int maxWidth, int maxHeight) {
        Pair<Bitmap, TextureSize> textureInfo = null;
        Bitmap bitmap = null;
        Bitmap scaledBitmap = null;
        try {
            InputStream open = null;
            try {
                open = context.getAssets().open(resourcePath);
            } catch (IOException e3) {
                open = new FileInputStream(resourcePath);
            }
            try {
                bitmap = BitmapFactory.decodeStream(open, null, null);
            } catch (Exception e) {
                return textureInfo;
            }
            open.close();
            TextureSize textureSize = new TextureSize();
            textureSize.setWidth(bitmap.getWidth());
            textureSize.setHeight(bitmap.getHeight());
            if(maxWidth <= 0){
                maxWidth = bitmap.getWidth();
            }
            if(maxHeight <= 0){
                maxHeight = bitmap.getHeight();
            }
            // Each side is the smallest of the rounded-up limit, the rounded-up bitmap side and
            // SnowfallRenderer.maxTextureSize. Example: an 800x600 bitmap with a 1440x1280 limit
            // and a cap of at least 1024 becomes 1024x1024, while TextureSize keeps 800x600.
            int width = roundUpPowerOfTwo(maxWidth);
            int height = roundUpPowerOfTwo(maxHeight);
            int width2 = roundUpPowerOfTwo(textureSize.getWidth());
            int height2 = roundUpPowerOfTwo(textureSize.getHeight());
            maxWidth = min(min(width, width2), SnowfallRenderer.maxTextureSize);
            maxHeight = min(min(height, height2), SnowfallRenderer.maxTextureSize);
            textureSize.setTextureWidth(maxWidth);
            textureSize.setTextureHeight(maxHeight);
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, textureSize.getTextureWidth(), textureSize.getTextureHeight(), true);
            textureInfo = new Pair<Bitmap, TextureSize>(scaledBitmap, textureSize);
        } catch (Exception e2) {
            Log.getStackTraceString(e2);
        } finally {
            // Recycles the decoded original, but not when scaling handed back that same object.
            if (bitmap != null && bitmap != scaledBitmap) {
                bitmap.recycle();
            }
        }



        return textureInfo;

    }

    public boolean isLoaded(){
        return textureIds != null;
    }

    /**
     * Clears the ids, so a second call does nothing.
     */
    public void deleteTexture(GL10 gl){
        if (textureIds != null) {
            gl.glDeleteTextures(textureIds.length, textureIds, 0);
        }

        textureIds = null;
    }


    /**
     * Replaces any old texture with one using linear min and mag filtering.
     * Recycles bitmap, so callers must not use it afterwards.
     */
    public void uploadTexture(GL10 gl, Bitmap bitmap) {
        deleteTexture(gl);
        this.textureIds = new int[1];
        gl.glGenTextures(1, this.textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Only level 0 is uploaded, which is enough for the non-mipmap linear filters set above.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        bitmap.recycle();
    }

    public void drawQuads(GL10 gl, float[] positions, float[] sizes) {

        if (polyBuffer == null) {
            // Holds 12000 floats, six vertices for each of 1000 points; more points overflow the put below.
            ByteBuffer bb = ByteBuffer.allocateDirect(6000 * 4 * 2);
            bb.order(ByteOrder.nativeOrder());
            this.polyBuffer = bb.asFloatBuffer();
        }

        // Twelve floats, six x,y vertices, per point.
        float[] polys = new float[positions.length * 6];
        float resultx;
        float resulty;
        float minx = 10000000000.0f;
        float maxx = -10000000000.0f;
        int k = 0;
        for (int i = 0; i < positions.length; i += 2) {
            resultx = positions[i];
            resulty = positions[i + 1];

            if (resultx < minx) {
                minx = resultx;
            }

            if (resultx > maxx) {
                maxx = resultx;
            }
            // The negated half size only changes the winding. Each point becomes two triangles
            // forming a square of side sizes[i/2] around it, e.g. (10,20) with size 4 spans x 8 to
            // 12 and y 18 to 22.
            float size = -sizes[i / 2] / 2.0f;
            polys[k++] = resultx - size;
            polys[k++] = resulty - size;
            polys[k++] = resultx + size;
            polys[k++] = resulty - size;
            polys[k++] = resultx + size;
            polys[k++] = resulty + size;

            polys[k++] = resultx - size;
            polys[k++] = resulty - size;
            polys[k++] = resultx + size;
            polys[k++] = resulty + size;
            polys[k++] = resultx - size;
            polys[k++] = resulty + size;
        }
        new StringBuilder("minx = ").append(minx).append("maxx = ").append(maxx);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        this.polyBuffer.position(0);
        this.polyBuffer.put(polys);
        this.polyBuffer.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.polyBuffer);
        // Texturing is off, so the triangles take the current colour.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, positions.length * 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }



    /**
     * Uses the OES draw-texture extension: the crop rectangle is in texels, and the result fills
     * displayWidth by displayHeight from the window origin, ignoring the matrices. gl must
     * implement GL11Ext or the cast throws.
     */
    public void drawCroppedTexture(GL11 gl, int cropx, int cropy, int width, int height, int displayWidth, int displayHeight) {
        int cropRect[] = {cropx, cropy, width, height};

        gl.glBindTexture(GL11.GL_TEXTURE_2D, textureIds[0]);
        gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect, 0);
        ((GL11Ext) gl).glDrawTexiOES(0, 0, 0, displayWidth, displayHeight);
    }

    public void bindTexture(GL10 gl){
        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
    }


    /**
     * Draws one point sprite per x,y pair, sized from sizes, which needs positions.length/2
     * entries. At most 1000 points fit the shared buffers.
     */
    public void drawPoints(GL10 gl, float[] positions, float[] sizes) {


        gl.glEnable(GL11.GL_POINT_SPRITE_OES);
        gl.glEnableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);


        // Gives each sprite texture coordinates spanning the whole texture.
        gl.glTexEnvf(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL11.GL_TRUE);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        texCoordBuffer.position(0);
        texCoordBuffer.put(positions);
        texCoordBuffer.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

        pointSizeBuffer.position(0);
        pointSizeBuffer.put(sizes);
        pointSizeBuffer.position(0);
        ((GL11) gl).glPointSizePointerOES(GL10.GL_FLOAT, 0, pointSizeBuffer);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);



        // The per-point size array enabled above supersedes this fixed size while it stays
        // enabled.
        gl.glPointSize(11);
        gl.glDrawArrays(GL10.GL_POINTS, 0, (positions.length / 2));

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
        gl.glDisable(GL11.GL_POINT_SPRITE_OES);


    }

    public void drawStrip(GL10 gl){
        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        // point to our buffers
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Set the face rotation
        gl.glFrontFace(GL10.GL_CW);

        // Point to our vertex buffer
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        // Texture coordinates come from stripBuffer, not texCoordBuffer.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, stripBuffer);

        // Draw the vertices as triangle strip
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCoords.length / 3);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }


}
