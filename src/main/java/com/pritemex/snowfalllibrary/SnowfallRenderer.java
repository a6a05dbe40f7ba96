/*
 * Simulates snow over a scrolling background with OpenGL ES 1.1, in a virtual space 240 units wide
 * in portrait or 320 tall in landscape. setupSurface must run before drawFrame: it stores the
 * context, sets the projection, creates the flake texture and background once, and seeds the
 * flakes. drawFrame runs queued GlTasks and advances scroll, wind, tilt-driven gravity and
 * per-flake motion. It then packs positions and sizes into flat arrays and draws them. onScroll
 * and onTouch only set scrollPosition, which drawFrame eases toward.
 */
package com.pritemex.snowfalllibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL11;

public final class SnowfallRenderer extends AccelerometerListener implements OnSharedPreferenceChangeListener {
	/**
	 * Lookup tables at one-degree steps, indexed 0 to 359 through degreeIndex, so angles resolve
	 * only to whole degrees.
	 */
	private static float[] SIN_TABLE = new float[360];
    private static float[] COS_TABLE = new float[360];
    static {
        for (int i = 0; i < 360; i++) {
            SIN_TABLE[i] = (float) Math.sin((i * Math.PI) / 180.0);
            COS_TABLE[i] = (float) Math.cos((i * Math.PI) / 180.0);
        }
    }
    /**
     * These are static, so they are shared by all renderers; setupSurface overwrites
     * maxTextureSize with the driver's GL_MAX_TEXTURE_SIZE.
     */
    public static boolean clearScreen = false;
    public static boolean useAlternateDraw = false;
    public static int maxTextureSize = 2048;

    private int counter = 0;
    /**
     * Filled by the preference listener and drained at the start of drawFrame;
     * ConcurrentLinkedQueue lets both sides use it without locking.
     */
    private final Queue<GlTask> pendingTasks = new ConcurrentLinkedQueue<GlTask>();
    boolean matrixPushed = false;
    private int displayRotation = 0;
    private FixMode fixMode = null;
    private int screenSize = 0;
    private float scale = 1;
    private TextureRenderer flakeBatch;
    /**
     * Holds x,y pairs, so its length must be twice the flake count, and snowSizes must equal that
     * count; initSnowflakes reallocates both.
     */
    private float[] snowPositions = new float[2000];
    private float[] snowSizes = new float[1000];
    private BackgroundRenderer background;
    private double targetFps = 30;
    private double lastFrameTime = currentTimeSeconds();

    private static double currentTimeSeconds() {
		return System.nanoTime() / 1000000000.0;
	}

	private double lastSleepTime = currentTimeSeconds();
    /**
     * first is the pixel scroll offset, which onTouch keeps between 0 and -screenSize; drawFrame
     * negates it into targetScroll.
     */
    private Pair scrollPosition = new Pair(0, 0);
    private Integer lastScrollOffset = null;
    /**
     * Float.MAX_VALUE marks "not yet set", so the first frame jumps straight to the target instead
     * of easing in from a huge value.
     */
    private float smoothedScroll = Float.MAX_VALUE;
    float viewWidth, viewHeight;
    /**
     * Drag anchor: each down subtracts rawX/rawY and each up adds them back, so during a move rawX
     * plus this is the total drag.
     */
    private float scrollOffsetX, scrollOffsetY;
	List snowflakes = new ArrayList<Snowflake>();
    float windPhase1 = 0;
    float windPhase2 = 0;
    float windPhase3 = 0;
    float windPhase4 = 0;
    float windPhase5 = 0;
	private Context context;
	/**
	 * Tuning values read from params.properties on the first frame; until then all are 0, which
	 * leaves flakes pulled by gravity with no wind or relaxation.
	 */
	float windStrength;
	float windFrequency;
	float gustFrequency;
	float swayFactor;
	float swayFrequency;
	float flutterFactor;
	float gravityFactor;
	float dragFactor;


	private static float parseFloatProperty(Properties props, String key) {
		// A missing key reads as 0; a non-numeric value throws, which drawFrame's catch swallows,
		// leaving the later fields unchanged.
		return Float.valueOf(props.getProperty(key, "0"));
	}

	private static int degreeIndex(double angle) {
        // Converts to whole degrees and wraps into 0..359; Java's % keeps the dividend's sign,
        // hence the fix-up. Example: -0.5 rad is -28.6 degrees, truncated to -28, giving 332.
        int i = (int) Math.toDegrees(angle) % 360;
        if (i < 0) {
            i += 360;
        }
        return i;
    }

    private void reloadBackground(GL11 gl11) { background.update(gl11, context); }

	private static float sinRadians(double angle) {
        return SIN_TABLE[degreeIndex(angle)];
    }

	final void initSnowflakes(float width, float height) {
        // Create snowflakes (sprites) if necessary
        int value = SnowfallPrefs.getSnowIntensity(this.context).getValue();
        // Example: going from 100 to 200 flakes makes the arrays 400 and 200 long and appends 100
        // random flakes, while existing flakes keep their places; shrinking drops flakes from the
        // end.
        if (this.snowflakes.size() != value) {
            this.snowPositions = new float[value * 2];
            this.snowSizes = new float[value];
            while (this.snowflakes.size() < value) {
                Snowflake snowflake = new Snowflake(this);
                snowflake.size = 4.0f * (float) Math.random() + 2.0f;
                snowflake.velocityX = (float) (Math.random() - 0.5d) * 3.0f;
                snowflake.x = (float) ((width * Math.random()));
                snowflake.y = (float) ((height * Math.random()));
                this.snowflakes.add(snowflake);
            }
            while (this.snowflakes.size() > value) {
                this.snowflakes.remove(this.snowflakes.size() - 1);
            }
        } else {
            // Same count: every flake is kept but scattered anew over the current view, as after a
            // surface resize.
            Iterator it = this.snowflakes.iterator();
            while (it.hasNext()) {
                Snowflake snowflake = (Snowflake) it.next();
                snowflake.x = (float) (Math.random() * width);
                snowflake.y = (float) (Math.random() * height);
            }
        }
    }

	public final void onScroll(float xStep, float yStep) {
        // Converts the host's fractional offset to pixels; for example, screenSize 720 and xStep
        // 0.5 give -360.
        int offset = -(int) (this.screenSize * xStep);
        // While the mode is UNKNOWN, the second argument, clamped to 0.1..0.5, becomes onTouch's
        // drag factor. The first time two successive offsets differ, NORMAL is stored and applied
        // in this same call; in FIX mode neither branch runs.
        if (FixMode.UNKNOWN == this.fixMode) {
            this.dragScrollFactor = yStep;
            if (this.dragScrollFactor < 0.1f) {
                this.dragScrollFactor = 0.1f;
            }
            if (this.dragScrollFactor > 0.5f) {
                this.dragScrollFactor = 0.5f;
            }
            if (!(this.lastScrollOffset == null || this.lastScrollOffset.equals(Integer.valueOf(offset)))) {
                this.fixMode = FixMode.NORMAL;
                SnowfallPrefs.saveFixMode(this.context, this.fixMode);
            }
            this.lastScrollOffset = Integer.valueOf(offset);
        }
        if (FixMode.NORMAL == this.fixMode) {
            this.scrollPosition = new Pair(Integer.valueOf(offset), Integer.valueOf(0));
        }
    }

	public final void setupSurface(int width, int height, GL11 gl, Context context) {
        this.context = context;
        int[] v = new int[1];
        gl.glGetIntegerv(GL11.GL_MAX_TEXTURE_SIZE, v, 0);
        maxTextureSize = v[0];
        ImageFileMigrator.migrateImageFiles(context);
        this.fixMode = SnowfallPrefs.getFixMode(context);
        this.screenSize = width;
        // Example: 720x1280 gives scale 3 and a 240x426.7 view; 1280x720 gives scale 2.25 and a
        // 568.9x320 view.
        if (width < height) {
            this.scale = ((float) width) / 240.0f;
            this.viewWidth = 240.0f;
            this.viewHeight = (((float) height) * 240.0f) / ((float) width);
        } else {
            this.scale = ((float) height) / 320.0f;
            this.viewHeight = 320.0f;
            this.viewWidth = (((float) width) * 320.0f) / ((float) height);
        }
        if (this.matrixPushed) {
            gl.glMatrixMode(GL11.GL_PROJECTION);
            gl.glPopMatrix();
            gl.glMatrixMode(GL11.GL_MODELVIEW);
            gl.glPopMatrix();
        }
        initSnowflakes(this.viewWidth, this.viewHeight);
        gl.glShadeModel(GL11.GL_FLAT);
        gl.glFrontFace(GL11.GL_CCW);
        gl.glEnable(GL11.GL_TEXTURE_2D);
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL11.GL_PROJECTION);
        gl.glLoadIdentity();
        // The projection is in pixels with y pointing up, so drawFrame scales the modelview by
        // scale to map virtual units, and a falling flake's y shrinks.
        gl.glOrthof(0.0f, (float) width, 0.0f, (float) height, 0.0f, 1.0f);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL11.GL_BLEND);
        this.matrixPushed = false;
        if (this.flakeBatch == null) {
            // load the snow texture once
            this.flakeBatch = new TextureRenderer();
            Pair<Bitmap, TextureSize> loadBitmap = TextureRenderer.loadBitmap("snowflake.png", this.context, 0, 0);
            if (loadBitmap != null) {
                this.flakeBatch.uploadTexture(gl, loadBitmap.first);
            }
        }
        
        if (this.background == null) {
            this.background = new BackgroundRenderer();
            reloadBackground(gl);
        }
        this.displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
    }

	private long lastTapTime = 0;
    private float touchDownX = -100, touchDownY = -100;
    public final void onTouch(MotionEvent motionEvent) {
        // Two downs within 600 ms form a double tap, which starts LoadBackgroundThread at minimum
        // priority when easy background change is on.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - this.lastTapTime < 600 && this.background != null && SnowfallPrefs.isEasyBackgroundChange(this.context)) {
                Thread loadBackgroundThread = new LoadBackgroundThread(this.background, this.context);
                loadBackgroundThread.setPriority(Thread.MIN_PRIORITY);
                loadBackgroundThread.start();
            }
            this.lastTapTime = System.currentTimeMillis();
            this.touchDownX = motionEvent.getX();
            this.touchDownY = motionEvent.getY();
        }
        // An up more than screenSize/10 from its down (72 px at 720) counts as a drag and clears
        // lastTapTime, so no double tap follows.
        if (MotionEvent.ACTION_UP == motionEvent.getAction() && (Math.abs(motionEvent.getX() - this.touchDownX) > ((double) (this.screenSize / 10)) || Math.abs(motionEvent.getY() - this.touchDownY) > ((double) (this.screenSize / 10)))) {
            this.lastTapTime = 0;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.scrollOffsetX -= motionEvent.getRawX();
            this.scrollOffsetY -= motionEvent.getRawY();
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.scrollOffsetX += motionEvent.getRawX();
            this.scrollOffsetY += motionEvent.getRawY();
        }
        // Runs unless host offsets are in use. Example with factor 1/6 and no earlier drag: a down
        // at rawX 600 sets the anchor to -600, and a move to 300 gives -50.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && !FixMode.NORMAL.equals(this.fixMode)) {
        	int value = (int) ((motionEvent.getRawX() + this.scrollOffsetX) * this.dragScrollFactor);
            if (value > 0) {
                value = 0;
                this.scrollOffsetX = -motionEvent.getRawX();
            }
            // When clamping, the anchor is rewritten to match the bound, so a reverse drag
            // responds at once; at 720 px and 1/6 it becomes -4320 - rawX.
            if (value < (-this.screenSize)) {
                value = -this.screenSize;
                this.scrollOffsetX = (((float) value) / (this.dragScrollFactor)) - motionEvent.getRawX();
            }
            this.scrollPosition = new Pair((int) value, Integer.valueOf(0));
        }
    }

	/** number of frames used for smoothing of fps */
	private final int sampleCount = 60; 
	/** timestamps of the last frames */
	private double frameTimes[] = new double[sampleCount];
	/** factor between touch drag distance and scroll offset */
	private float dragScrollFactor = 0.16666667f;
	/** current writing position in the frameTimes ringbuffer */
	int frameIndex = 0; 


	public final void drawFrame(GL11 gl, int screenWidth, int screenHeight ) {
        GlTask ft;
        // Drained first so that a flake refresh resizes the arrays before this frame fills them.
        while (true) {
            ft = this.pendingTasks.poll();
            if (ft == null) {
                break;
            }
            ft.runGl(gl);
        }
		double sleepTime = 1d / targetFps;
        double delta ;
        delta = currentTimeSeconds() - this.lastFrameTime;
        this.lastFrameTime = currentTimeSeconds();
        
	    // Caps a stall at two target frames (2/30 s) so flakes do not leap after a pause.
	    if (delta > 2.0d * sleepTime) {
	        delta = 2.0d * sleepTime;
	    }
    
        this.background.updateFade(gl, (float) delta );
        // Simulation step in frame units: at 30 fps and speed factor 1, (1/30) * 30 * 0.2 = 0.2.
        float deltaTime = (float) (delta * 30 * 0.2f * SnowfallPrefs.getSnowflakeSpeed(this.context));
        float targetScroll = -((Integer) this.scrollPosition.first).intValue();
        // Exponential easing: each frame closes a deltaTime share of the remaining gap, 20% at the
        // step above.
        if (Float.MAX_VALUE == this.smoothedScroll) {
            this.smoothedScroll = targetScroll;
        } else {
            this.smoothedScroll = (this.smoothedScroll + (deltaTime * 1.0f * (targetScroll - this.smoothedScroll)));
        }
        reloadBackground(gl);
        //clear screen
        if (clearScreen) {
            gl.glClear(GL11.GL_COLOR_BUFFER_BIT);
        }
        //draw background
        this.background.draw(gl, screenWidth, screenHeight, this.smoothedScroll, this.context);

		// Scales with screen area relative to 480000 px and with the size preference; 800x600 with
		// a preference value of 2 gives 2.0.
		float snowflakeSize = 2.0f * (float) Math.sqrt(screenWidth * screenHeight / 480000.0f) * ((SnowfallPrefs.getSnowflakeSize(this.context) - 1 - 1.0f) / 3.0f + 1.0f);

        // lastPropsLoad starts 100 s in the past, so the first frame loads the file.
        if (currentTimeSeconds() - this.lastPropsLoad > 5) {
            try (InputStream inputStream = context.getAssets().open("params.properties")) {
            	Properties props = new Properties();
            	props.load(inputStream);
            	System.out.println("The properties are now loaded");
				System.out.println("properties: " + props);


				windStrength      = parseFloatProperty(props, "z1");
				windFrequency     = parseFloatProperty(props, "z2");
				gustFrequency     = parseFloatProperty(props, "z3");
				swayFactor        = parseFloatProperty(props, "z4");
				swayFrequency     = parseFloatProperty(props, "z5");
				flutterFactor     = parseFloatProperty(props, "z6");
				gravityFactor     = parseFloatProperty(props, "z7");
				dragFactor        = parseFloatProperty(props, "z8");
				
			}catch (Exception exception ){
				"Can not load prop:".concat(Log.getStackTraceString(exception));
			}
			// Moves the next load about a billion seconds ahead, so the five-second check does not
			// pass again for this renderer.
			lastPropsLoad = currentTimeSeconds() + 1000000000;
		}

        float snowflakeSpeedFactor = SnowfallPrefs.getSnowflakeSpeed(this.context);
        // Each phase advances by its base step times a random 1..2 and the speed factor, e.g. 0.13
        // to 0.26 at speed 1.
        this.windPhase2 = (float) (this.windPhase2 + (0.13f * (1 + Math.random()) * snowflakeSpeedFactor));
        this.windPhase3 = (float) (this.windPhase3 + (0.17f * (1 + Math.random()) * snowflakeSpeedFactor));
        this.windPhase4 = (float) (this.windPhase4 + (0.09f * (1 + Math.random()) * snowflakeSpeedFactor));
        this.windPhase5 = (float)(windPhase5 + snowflakeSpeedFactor * (0.11f * (1 + Math.random())));


		float[] valuesAccelAndMag = super.getAverageValues();

		float snowAccelX;
        float snowAccelY;
        float accelX;
        float accelY;
        // A squared x-y acceleration below 1 means the device lies nearly flat; in that case, or
        // with gravity off, flakes fall straight down.
        float squareLength = (valuesAccelAndMag[0] * valuesAccelAndMag[0]) + (valuesAccelAndMag[1] * valuesAccelAndMag[1]);
        boolean lyingFlat = squareLength < 1.0f;
        if (SnowfallPrefs.isGravityEnabled(this.context) && !lyingFlat) {
            float cosCurrentPitchRadians = COS_TABLE[10];
            float sinCurrentPitchRadians = SIN_TABLE[10];
            // Tilts the y axis 10 degrees toward z: y' = sin10 * z + cos10 * y, using the lookup
            // tables.
            valuesAccelAndMag[1] = (sinCurrentPitchRadians * valuesAccelAndMag[2]) + (cosCurrentPitchRadians * valuesAccelAndMag[1]);
            accelX = valuesAccelAndMag[0];
            accelY = valuesAccelAndMag[1];
            // rotate the gravity vector to the display orientation
            switch (this.displayRotation) {
                case 0:
                    break;
                // Rotation 1 maps (x, y) to (-y, x) and rotation 3 maps it to (y, -x); an unknown
                // value zeroes the vector, and the zero guard below turns that into no pull.
                case 1: {
                    float swap = accelX;
                    accelX = -accelY;
                    accelY = swap;
                    break;
                }
                case 2:
                    accelX = -accelX;
                    accelY = -accelY;
                    break;
                case 3: {
                    float swap = -accelX;
                    accelX = accelY;
                    accelY = swap;
                    break;
                }
                default:
                    accelY = 0.0f;
                    accelX = 0.0f;
                    break;
            }
        } else {
            // The default pull (0, 1) is subtracted each step, so velocityY shrinks and flakes
            // move down the y-up projection.
            accelX = 0.0f;
            accelY = 1.0f;
        }
        float squareRoot = (float) Math.sqrt((double) ((accelX * accelX) + (accelY * accelY)));
        if (squareRoot == 0.0f) {
            squareRoot = 1.0f;
        }
        float normX = accelX / squareRoot;
        float normY = accelY / squareRoot;
        // viewWidth cancels, leaving smoothedScroll / snowflakeSize * 1.1; e.g. 360 and 2 give
        // 198, so a size-6 flake shifts 396 units and a size-3 flake 198.
        float scrollFactor = (this.smoothedScroll / (this.viewWidth * snowflakeSize)) * this.viewWidth * 1.1f;
        // Random walk held within -5..5 and added only to local copies of two phases, so the
        // fields never accumulate it.
        this.horizontalJitter += (float) (((Math.random() * 2.0d) - 1.0d) * deltaTime * 5.0d);
        if (this.horizontalJitter < -5.0f) {
            this.horizontalJitter = -5.0f;
        }
        if (this.horizontalJitter > 5.0f) {
            this.horizontalJitter = 5.0f;
        }
        float windPhase2 = this.horizontalJitter + this.windPhase2;
        float windPhase5 = this.horizontalJitter + this.windPhase5;
        Iterator<?> iterator = this.snowflakes.iterator();
        while (iterator.hasNext()) {
            Snowflake snowflake = (Snowflake) iterator.next();
            snowflake.x += snowflake.velocityX * deltaTime;
            snowflake.y += snowflake.velocityY * deltaTime;
            float snowflakeWindX = windStrength * (sinRadians((snowflake.x * windFrequency) + windPhase2) * sinRadians((snowflake.y * gustFrequency) + this.windPhase3));
            float snowflakeWindY = swayFactor * (COS_TABLE[degreeIndex((snowflake.x * swayFrequency) + windPhase5)] *
                    sinRadians((snowflake.y * flutterFactor) + this.windPhase4));
            // Velocity relaxes toward the wind at a rate divided by size, so bigger flakes react
            // more slowly; x uses gravityFactor as its rate and y uses dragFactor.
            snowAccelX = (-normX - (snowflake.velocityX - snowflakeWindX) / snowflake.size * gravityFactor) * deltaTime;
            snowAccelY = (-normY - (snowflake.velocityY - snowflakeWindY) / snowflake.size * dragFactor) * deltaTime;
            snowflake.velocityX = snowAccelX + snowflake.velocityX;
            snowflake.velocityY += snowAccelY;
            // % keeps negative signs, so -3 against a height of 426.7 stays -3, and the check
            // below makes it 423.7.
            snowflake.y %= this.viewHeight;
            snowflake.x %= this.viewWidth;
            if (snowflake.y < 0.0f) {
                snowflake.y += this.viewHeight;
            }
            if (snowflake.x < 0.0f) {
                snowflake.x += this.viewWidth;
            }
        }
        int posIndex = 0;
        int sizeIndex = 0;
        Iterator<?> iterator1 = this.snowflakes.iterator();
        while (iterator1.hasNext()) {
            Snowflake snowflake = (Snowflake) iterator1.next();
            float xPos = (snowflake.x - ((scrollFactor * snowflake.size) / 3.0f)) % this.viewWidth;
            if (xPos < 0.0f) {
                xPos += this.viewWidth;
            }
            this.snowPositions[posIndex++] = xPos;
            this.snowPositions[posIndex++] = snowflake.y;
            this.snowSizes[sizeIndex] = (snowflake.size * snowflakeSize) * 1.5f;
            sizeIndex++;
        }
        //draw snow
        gl.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
        gl.glEnable(GL11.GL_BLEND);
        // Adds the source times (1 - destination colour), which brightens the background without
        // passing white.
        gl.glBlendFunc(GL11.GL_ONE_MINUS_DST_COLOR, GL11.GL_ONE);
        float alpha = SnowfallPrefs.getTransparency(this.context) / 100.0f;
        gl.glColor4f(alpha, alpha, alpha, alpha);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glScalef( this.scale, this.scale, this.scale);
        gl.glEnable(GL11.GL_TEXTURE_2D);
        this.flakeBatch.bindTexture(gl);
        if (useAlternateDraw) {
            gl.glLoadIdentity();
            this.flakeBatch.drawQuads(gl, this.snowPositions, this.snowSizes);
            gl.glDisable(GL11.GL_TEXTURE_2D);
        } else {
            this.flakeBatch.drawPoints(gl, this.snowPositions, this.snowSizes);
        }
        gl.glPopMatrix();
        
        
      //log fps
        frameTimes[frameIndex] = currentTimeSeconds();
        // otherIndex holds the timestamp from 60 frames ago; until the buffer fills, that slot is
        // 0 and the figure is near zero.
        int otherIndex = (frameIndex + 1) % sampleCount;
        double smallFps = sampleCount / (frameTimes[frameIndex] - frameTimes[otherIndex]);
        if(frameIndex == 0){
        	String s = String.format(" FPS: %.01f", smallFps) + " " + String.format("%.01f", 30d / (frameTimes[frameIndex] - frameTimes[(frameIndex+sampleCount-30)%sampleCount]) ) ;
        }
        frameIndex = otherIndex;
        
		if (SnowfallPrefs.isBatterySaving(this.context)) {
            // Paces frames to 1/targetFps from the previous wake-up; the loop re-checks because
            // sleep can end early, and an interrupt just loops again.
            double sleepSecs = 1.0d / targetFps;
            while (true) {
                double delta2 = currentTimeSeconds() - this.lastSleepTime;
                if (delta2 < sleepSecs){
                    double delay = (sleepSecs - delta2) * 1000.0d;
                    long millis = (long) delay;
                    try {
                        Thread.sleep(millis, (int) ((delay - (millis)) * 1000000.0d));
                    } catch (InterruptedException e) {
                    }
                } else {
                    this.lastSleepTime = currentTimeSeconds();
                    return;
                }
            }
        }
    }//end draw
	
	
	long lastTouchTime = 0;
    int unusedCount = 0;
    float horizontalJitter = 0;

    private double lastPropsLoad = currentTimeSeconds() - 100;

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only intensity needs an event, since the other settings are read every frame; the
		// refresh is queued because it rebuilds arrays that drawFrame uses.
		if ("snow_intensity_key".equals(key)) {
            this.pendingTasks.add(new RefreshSnowflakesTask(this));
        }
	}
}
