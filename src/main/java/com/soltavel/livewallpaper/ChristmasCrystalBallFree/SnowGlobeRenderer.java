/*
 * Renders a snow-globe scene with OpenGL ES 1.x on a GLSurfaceView: a gradient backdrop, a ground
 * strip, optional distant trees, a foreground tree with 42 flashing lights and a star, an optional
 * tinted overlay, and falling snow. The constructor lays out the lights and builds the quads.
 * onSurfaceCreated marks all six textures for loading, and onSurfaceChanged sets the projection,
 * scale factors and orientation. Each onDrawFrame paces the frame, loads any pending textures,
 * paints everything back to front, then advances the light timer, the snow and the eased
 * horizontal scroll. setScrollTarget, onTouch and applyPreferences feed input and settings in;
 * applyPreferences must run before the first frame, because onDrawFrame divides by targetFps.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SnowGlobeRenderer implements GLSurfaceView.Renderer {
    /**
     * Width in pixels of the star bitmap, written by loadTexture whenever the star_light resource
     * is decoded.
     */
    public static int starWidth;
    private Random random;
    private int crystalColor;
    private int backgroundColor;
    private boolean snowing;
    private boolean lightEnabled;
    private boolean crystalColorEnabled;
    private boolean lightColorEnabled;
    private boolean bgTreeEnabled;
    private boolean tornadoEnabled;
    private boolean locked;
    private int snowSpeed;
    private float[] crystalRgba;
    /**
     * Drives the Sequence, Stepping, Chaser and Flash conditions in the light loop; the shown code
     * never changes it.
     */
    private int frameCounter;
    private float brightness;
    private float flashTimer;
    private int targetFps;
    private long lastFrameTime;
    private int snowTextureMode = 1;
    private int snowCount = 80;
    /**
     * One RGBA colour in the 0..1 range, filled by applyPreferences from the lightColor preference
     * and used when lightColorEnabled is set.
     */
    private float[][] lightColors = new float[1][4];
    /**
     * x,y offset of each tree light, filled once by the constructor and applied on top of the z of
     * -5 at draw time.
     */
    private float[][] lightPositions = new float[42][2];
    /**
     * Group number 1 to 4 for each light; the group decides which clause of the animation test
     * turns that light on.
     */
    private int[] lightTypes = new int[42];
    /**
     * Kept between frames: a light's visibility is only recomputed when the flash timer crosses
     * zero, so lights stay as they are in between.
     */
    private boolean[] lightVisible = new boolean[42];
    private String animationMode = "Random";
    /**
     * Units per second removed from flashTimer, which restarts at 100 after each cycle.
     */
    private float flashSpeed = 100f;
    private Context context;
    private SnowRenderer snowField;
    private ColorQuad backgroundLayer;
    private TexturedQuad pedestal;
    private TexturedQuad treeSprite;
    private TexturedQuad lightSprite;
    private TexturedQuad bgTreeSprite;
    private TexturedQuad starSprite;
    private ColorQuad crystalLayer;

    private float deltaTime;
    private float scale;
    private float scaleY;
    private float aspect;
    private float fieldOfView;
    /**
     * The whole scene is moved 10 units away from the eye before anything is drawn.
     */
    private float cameraZ = -10;
    private float scrollX;
    /**
     * Scroll position that scrollX eases toward at the end of each frame.
     */
    private float scrollTarget;
    private boolean landscape;
    private float scrollStep = 0;
    private int[] lightColorValue = new int[1];
    /**
     * Reload flags by index: 0 snow, 1 lights, 2 background trees, 3 ground field, 4 star, 5
     * foreground tree.
     */
    private boolean[] texturePending = new boolean[6];
    private int snowTexture;
    private int lightTexture;
    private int treeTexture;
    private int fieldTexture;
    private int starTexture;
    private int tree1Texture;

    /**
     * Only builds CPU-side state, because no GL context is current yet; textures wait for the
     * flags set here and are loaded by onDrawFrame.
     */
    public SnowGlobeRenderer(Context context) {
        
        this.context = context;        
        for (int i = 0; i<texturePending.length; i++) {
            texturePending[i] = true;
        }

        // The snow field holds three times snowCount flakes, so 240 with the default of 80.
        snowField = new SnowRenderer(snowCount * 3, snowTextureMode);

        snowField.setSpeed(this.snowSpeed);

        // landscape and scaleY still hold their defaults here; setLandscape resizes this layer
        // once onSurfaceChanged knows the real surface.
        backgroundLayer = new ColorQuad(landscape, scaleY);
        backgroundLayer.setLowerColors(0.0f, 0.45f, 0.63f, 1.0f);
        pedestal = new TexturedQuad(1.4f, 0.25f, 7.0f, 1.0f,false,false);
        
        treeSprite = new TexturedQuad(0.5112f, 0.9f, 0.568f, 1.0f,true,false);
        lightSprite = new TexturedQuad(0.1f, 0.1f, 1.0f, 1.0f,false,false);
        starSprite = new TexturedQuad(0.45f, 0.45f, 1.0f, 1.0f,false,false);
        // Start of the layout walk. Rows of 7, 8, 7, 6, 5, 4, 3 and 2 lights add up to exactly the
        // 42 slots, and each new row starts a little higher and further right.
        float lightX = -4.33125f;
        float lightY = -7.875f;
        int cycleValue = 2;
        int offsetValue = 9;
        float deltaStep = 0.3375f;
        float rowOffset = 0.3375f;
        int lightType = 1;

        // Lay the lights out row by row on the tree, zigzagging up and down inside a row
        for (int i = 0; i < lightPositions.length; i++) {
            // A new row starts when cycleValue catches up with offsetValue. For example,
            // cycleValue is 2 at i=0 and rises by one per light, so it reaches 9 at i=7: lightY
            // then jumps up by 1.715625, lightX resets to -3.834375, and offsetValue drops to 8,
            // which becomes the length of the next row.
            if (offsetValue == cycleValue) {
                lightY += 1.715625f;
                offsetValue--;
                lightX = -4.171875f + rowOffset;
                rowOffset += 0.5625f;
                // Only the second row's start trims the offset. rowOffset ends at 0.534375 instead
                // of 0.9, so row 3 starts at x = -3.6375.
                if (offsetValue == 8) {
                    rowOffset -= 0.36562502f;
                }
                cycleValue = 0;
            } else {
                // While offsetValue is above 6 (the first three rows), lights are 1.155 apart; in
                // the shorter rows higher up they are 1.2075 apart.
                if (offsetValue > 6) {
                    lightX += 0.5775f * 2f;
                } else {
                    lightX += 0.6037500f * 2f;
                }

                // deltaStep flips sign after each use, so y alternates up and down by 0.3375 along
                // a row. From y = -7.875, the first lights sit at -7.5375, -7.875, -7.5375 and so
                // on.
                lightY += deltaStep;

                deltaStep *= -1;
            }
            cycleValue++;

            lightPositions[i][0] = lightX;
            lightPositions[i][1] = lightY;

            // Indices 22, 28, 33 and 40 are the first lights of rows 4, 5, 6 and 8. Each
            // adjustment turns the running type into 4 there, for example 3 becomes 4 at i=22 and
            // 2 becomes 4 at i=28, so the 1-2-3-4 cycle restarts from type 1 on the next light.
            if (i == 22) {
                lightType++;
            } else if (i == 28) {
                lightType += 2;
            } else if (i == 33) {
                lightType = 4;
            } else if (i == 40) {
                lightType++;
            }

            lightTypes[i] = lightType;
            // Types cycle 1, 2, 3, 4 and then wrap back to 1.
            if (lightType == 4) {
                lightType = 1;
            } else {
                lightType++;
            }
        }
}
    
    

    /**
     * Creates one GL texture from a drawable resource on the current context. The mipmap flag only
     * chooses a LINEAR or NEAREST minification filter, and filter does the same for magnification.
     * wrap repeats the texture along S, while T is always clamped. It throws if GL returns texture
     * name 0.
     */
    private static int loadTexture(Context context, int resourceId, boolean filter, boolean mipmap, boolean wrap) {
        int[] textureBuffer = new int[1];
        GLES10.glGenTextures(1, textureBuffer, 0);
        if (textureBuffer[0] != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Turns off density scaling so the uploaded texture keeps the resource's pixel size;
            // starWidth relies on this.
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
            // Records the star bitmap's width before the bitmap is recycled below.
            if (resourceId == R.drawable.star_light) {
                starWidth = bitmap.getWidth(); //Star texture width
            }
            GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, textureBuffer[0]);

            if (mipmap) {
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
            } else {
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_NEAREST);
            }
            if (filter) {
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
            } else {
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_NEAREST);
            }

            if (wrap) {
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_REPEAT);// <- Use for the texture field for ground for a repeating pattern
            } else {
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
            }
            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
        // Runs both when glGenTextures failed and after a normal upload, but only throws in the
        // failure case.
        if (textureBuffer[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }
        return textureBuffer[0];
    }

    /**
     * Called from onSurfaceChanged after scaleY has been computed, so the sizes passed here
     * reflect the new surface. The pedestal is rebuilt because its width is fixed when it is
     * constructed.
     */
    private void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
        backgroundLayer.setSize(isLandscape, scaleY);
        if (crystalLayer != null) {
            crystalLayer.setSize(isLandscape, scaleY);
        }
        if (isLandscape) {
            // In landscape the ground strip widens with scaleY, for example to 1.707 when scaleY
            // is 1.0667.
            pedestal = new TexturedQuad(1.6f * this.scaleY, 0.25f, 7.0f, 1.0f,false, false);
        } else {
            pedestal = new TexturedQuad(1.4f, 0.25f, 7.0f, 1.0f, false, false);
        }
    }

    private static void deleteTexture(GL10 gl, int id) {
            int[] textures = new int[1];
            textures[0] = id;
            gl.glDeleteTextures(1, textures, 0);
    }
    /**
     * Splits a packed ARGB int into RGBA floats from 0 to 1 by dividing each 0..255 channel by
     * 255. For example, a channel of 128 becomes about 0.502.
     */
    private static float[] colorToFloats(int color) {
        return new float[]{
            Color.red(color) / 255f,
            Color.green(color) / 255f,
            Color.blue(color) / 255f,
            Color.alpha(color) / 255f
        };
    } 
    
    /**
     * Maps a scroll fraction to a target offset; with scale 1.5, a percent of 1 gives 0.375. While
     * locked the call is ignored and the target stays at 0.
     */
    public final void setScrollTarget(float percent) {
        if (!locked) {
            scrollTarget = percent * 0.25f * scale;
        }
    }
    
    public final void onTouch(float x, float y) {
        if (snowField != null) {
            snowField.setForces(x, y);
        }
    }

    /**
     * Reads the settings into renderer state. Texture changes are not loaded here but flagged in
     * texturePending, so the GL work happens in the next onDrawFrame. Numeric settings are parsed
     * from strings, so text that is not a number, or that is out of short range for the speeds,
     * throws NumberFormatException.
     */
    public final void applyPreferences(SharedPreferences prefs) {        
        targetFps = Integer.parseInt(prefs.getString("runtimeFPS", "40"));
        crystalColor = 0x55185074;
        // colorToFloats returns a new array on every call, so this branch runs on every call to
        // applyPreferences and refreshes crystalRgba.
        if (crystalRgba == null || crystalRgba != colorToFloats(crystalColor)) {
            crystalRgba = colorToFloats(crystalColor);
            if (crystalColorEnabled==true) {
                if (crystalLayer == null) {
                    crystalLayer = new ColorQuad(landscape, scaleY);
                }
                // RGB is multiplied by alpha because onDrawFrame draws with the blend function
                // ONE, ONE_MINUS_SRC_ALPHA, which expects premultiplied colour.
                crystalLayer.setAllColors(crystalRgba[0]*crystalRgba[3],crystalRgba[1]*crystalRgba[3],crystalRgba[2]*crystalRgba[3],crystalRgba[3]);
            }
        }
        // backgroundColor starts at 0, so the first call always pushes this fixed colour into the
        // lower gradient of the backdrop; later calls skip the work.
        if (backgroundColor != 0xFF00395D) {
            backgroundColor = 0xFF00395D;
            float[] rgba = colorToFloats(backgroundColor);
            backgroundLayer.setLowerColors(rgba[0],rgba[1],rgba[2],rgba[3]);
        }
        
        // Stored into lightColors, which is used only while lightColorOffset is set; the default
        // is an opaque red.
        lightColorValue[0] = prefs.getInt("lightColor", 0xFFFF4F4F);
        float[] rgba = colorToFloats(lightColorValue[0]);
        lightColors[0][0] = rgba[0];
        lightColors[0][1] = rgba[1];
        lightColors[0][2] = rgba[2];
        lightColors[0][3] = rgba[3];

        // Locking also snaps scrollX to 0 at once instead of easing there.
        locked = prefs.getBoolean("lock", false);
        if (locked) {
            scrollTarget = 0.0f;
            scrollX = 0.0f;
        }
        snowing = prefs.getBoolean("snowing", true);
        lightEnabled = prefs.getBoolean("light", true);
        
        // Only a real change to the setting flags index 2, so onDrawFrame deletes the old
        // background tree texture and reloads it only when the trees are on.
        if (bgTreeEnabled != prefs.getBoolean("bgTree", true)) {
            bgTreeEnabled = prefs.getBoolean("bgTree", true);
            texturePending[2] = true;
        }
            
        // This relies on crystalRgba having been set above in the same call. The field starts
        // false and the preference defaults to true, so the first call usually creates the overlay
        // here.
        if (crystalColorEnabled != prefs.getBoolean("crystalColorO", true)) {
            crystalColorEnabled = prefs.getBoolean("crystalColorO", true);
                if (crystalColorEnabled==true) {
                    if (crystalLayer == null) {
                        crystalLayer = new ColorQuad(landscape, scaleY);
                    }
                    crystalLayer.setAllColors(crystalRgba[0]*crystalRgba[3],crystalRgba[1]*crystalRgba[3],crystalRgba[2]*crystalRgba[3],crystalRgba[3]);
                }
            }
        lightColorEnabled = prefs.getBoolean("lightColorO", false);  

        // Parsed as a short, so values must fit between -32768 and 32767.
        if (flashSpeed != Short.parseShort(prefs.getString("mFlashSpeed", "120"))) {
            flashSpeed = Short.parseShort(prefs.getString("mFlashSpeed", "120"));
        }
       
        // The new speed is passed on to the snow field straight away; otherwise it would only be
        // stored.
        if (snowSpeed != Short.parseShort(prefs.getString("mSnowSpeed", "10"))) {
            snowSpeed = Short.parseShort(prefs.getString("mSnowSpeed", "10"));
            if (snowField != null) {
                snowField.setSpeed(snowSpeed);
            }
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
            // The frame time is measured from the previous frame's start and clamped to 0..0.035
            // s, so a long pause such as the very first frame or a stall moves the animation by at
            // most 35 ms.
            deltaTime = 0;
            if (lastFrameTime != 0) {
            deltaTime = (System.currentTimeMillis() - lastFrameTime) / 1000.0f;
            if (deltaTime > 0.035f) {
                deltaTime = 0.035f;
            } else if (deltaTime < 0.0f) {
                deltaTime = 0.0f;
            }
        }
        lastFrameTime = System.currentTimeMillis();

        // Sleeps off the rest of the frame budget. At 40 fps the budget is 0.025 s, so a 0.010 s
        // delta sleeps 15 ms and is raised to 0.025. Because lastFrameTime was set before the
        // sleep, the sleep is counted again in the next frame's delta.
        if (deltaTime < 1.0f/targetFps) {
            
        	    try {
                Thread.sleep((long) ((1.0f/targetFps-deltaTime)*1000));
                deltaTime += (1.0f/targetFps-deltaTime);
                } catch (InterruptedException e) {
                e.printStackTrace();
                }
        	} 
        	else if (deltaTime < 0.016f) {
                // This branch is only reachable when targetFps is above 62.5, for example 0.015 s
                // at 100 fps. It then caps the rate at about 62.5 fps by sleeping up to 16 ms.
                try {
                Thread.sleep((long) ((0.016f-deltaTime)*1000));          
                deltaTime = 0.016f;
                } catch (InterruptedException e) {
                e.printStackTrace();
                }
        	}

        // Textures load here on the GL thread rather than in the constructor, because GL calls
        // need the current context. After onSurfaceCreated the stored ids are -1, so only a reload
        // in the same context (background trees) deletes the old texture first.
        if (texturePending[0]) { //Load snow texture
            if (snowTexture != -1) {
                deleteTexture(gl, snowTexture);
                snowTexture = -1;
            }
            snowTexture = loadTexture(context, R.drawable.snow1, true, true, false);
            if (snowField != null) {
                snowField.setMode(snowTextureMode);
            }
            texturePending[0] = false;
        }
        
        if (texturePending[1]) { //Load light texture
            if (lightTexture != -1) {
                deleteTexture(gl, lightTexture);
                lightTexture = -1;
            }
            lightTexture = loadTexture(context, R.drawable.light, false, false, false);
            texturePending[1] = false;
        }
        
        if (texturePending[2]) { //Load background tree texture
            if (treeTexture != -1) {
                deleteTexture(gl, treeTexture);
                treeTexture = -1;
            }
            // The old texture is always deleted, but a new one is loaded and the sprite built only
            // when the background trees are on; drawing below is guarded by the same flag.
            if (bgTreeEnabled == true) {
                treeTexture = loadTexture(context, R.drawable.bg_tree, false, false, false);
                bgTreeSprite = new TexturedQuad(0.4f, 0.8f, 1f, 0.9f, true, false);
            }
            texturePending[2] = false;
        }
        
        if (texturePending[3]) { //Load field texture
            if (fieldTexture != -1) {
                deleteTexture(gl, fieldTexture);
                fieldTexture = -1;
            }
            fieldTexture = loadTexture(context, R.drawable.field, true, true, true);
            texturePending[3] = false;
        }
        
        if (texturePending[4]) { //Load star texture
            if (starTexture != -1) {
                deleteTexture(gl, starTexture);
                starTexture = -1;
            }
            starTexture = loadTexture(context, R.drawable.star_light, false, false, false);
            texturePending[4] = false;
        }
        
        if (texturePending[5]) { //Load foreground tree texture
            if (tree1Texture != -1) {
                deleteTexture(gl, tree1Texture);
                tree1Texture = -1;
            }
            tree1Texture = loadTexture(context, R.drawable.christmas_tree1, false, false, false);
            texturePending[5] = false;
        }

        // Depth testing is off, which is set in onSurfaceChanged, so the order of the draws below
        // alone decides what covers what: backdrop, ground, distant trees, main tree, overlay,
        // lights, star, snow.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.0f, cameraZ);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // The gradient backdrop is drawn untextured and unblended so it fully covers the black
        // clear colour.
        gl.glDisable(GL10.GL_BLEND);
        gl.glPushMatrix();  //gradient background layer
        gl.glTranslatef(0.0f, 0.0f, 0.0f);
        backgroundLayer.draw(gl, false);
        gl.glPopMatrix();
        // From here on textures are multiplied by the current glColor, which is how lights and
        // star are tinted and faded.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GLES10.glTexEnvf(GLES10.GL_TEXTURE_ENV, GLES10.GL_TEXTURE_ENV_MODE, GLES10.GL_MODULATE);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glPushMatrix();  //pedestal for crystalball
        // Scrolling moves only in portrait mode. The ground and far trees move by 0.9 of scrollX,
        // the tree and lights by the full scrollX, and the snow by 0.8, which gives a parallax
        // effect. In landscape only the snow moves, by 0.5.
        if (!landscape) {
            gl.glTranslatef(-scrollX * 0.9f, 0.0f, 0.0f);
        }
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, fieldTexture);
        gl.glTranslatef(0.0f, -10.0f, -5.0f);
        pedestal.beginDraw(gl);
        pedestal.draw(gl);
        TexturedQuad.endDraw(gl);
        gl.glPopMatrix();
        if (bgTreeEnabled == true) {
            gl.glPushMatrix();
            if (!landscape) {
                gl.glTranslatef(-scrollX * 0.9f, 0.0f, 0.0f);
            }
            GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, treeTexture);
            bgTreeSprite.beginDraw(gl);  //trees drawn far away to create the forest in the back

            // The translations add up because there is no push or pop between draws. The four
            // trees end at x -9, -4, 10 and 4 with z -6.5, -5, -6.5 and -6, all at y -2.
            gl.glTranslatef(-9.0f, -2.0f, -6.5f);
            bgTreeSprite.draw(gl);
            gl.glTranslatef(5f, 0.0f, 1.5f);
            bgTreeSprite.draw(gl);
            gl.glTranslatef(14f, 0.0f, -1.5f);
            bgTreeSprite.draw(gl);
            gl.glTranslatef(-6f, 0.0f, 0.5f);
            bgTreeSprite.draw(gl);
            //two more trees in landscape mode
            if (landscape) {
                // The landscape extras land at x 14, z -3 and at x -15, z -5.
                gl.glTranslatef(10f, 0.0f, 3f);
                bgTreeSprite.draw(gl);
                gl.glTranslatef(-29f, 0.0f, -2f);
                bgTreeSprite.draw(gl);
            }
            TexturedQuad.endDraw(gl);
            gl.glPopMatrix();
        }
        gl.glPushMatrix();
        if (!landscape) {
            gl.glTranslatef(-scrollX, 0.0f, 0.0f);
        }
        gl.glTranslatef(0.0f, -1.9f, 0.0f);
        gl.glTranslatef(0.0f, 0.0f, -5.0f);
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, tree1Texture);
        treeSprite.beginDraw(gl);
        treeSprite.draw(gl);
        TexturedQuad.endDraw(gl);
        gl.glPopMatrix();

        // The tinted overlay lies over the tree but under the lights and star, which keep their
        // full colour. Texturing is switched off only for this draw.
        if (crystalColorEnabled == true) {
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glPushMatrix();  //sphere that contains all objects to emulate that you are looking through it. only draws if enabled.
            gl.glTranslatef(0.0f, 0.0f, 0.0f);
            crystalLayer.draw(gl, true);
            gl.glPopMatrix();
            gl.glEnable(GL10.GL_TEXTURE_2D);
        }
         // Lights
        if (lightEnabled) { //Light Draw and Animation code.
            // A new Random is made at the start of each flash cycle, on the frame where the timer
            // has run out.
            if (this.flashTimer <= 0) {
                this.random = new Random();
            }

                            // The timer restarts at 100, or loses flashSpeed times deltaTime each
                            // frame. At a speed of 120 and 0.025 s per frame it falls by 3 per
                            // frame and crosses zero after about 34 frames. The first frame only
                            // starts the countdown, so all lights stay off until the first
                            // crossing.
                            if (this.flashTimer <= 0) { //The timer before the next animation starts
                                            this.flashTimer = 100;
                            } else {
                                            this.flashTimer -= this.flashSpeed *this.deltaTime;
                            }
            GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, lightTexture);
            lightSprite.beginDraw(gl);

            for (int i = 0; i < lightPositions.length; i++) {
                gl.glPushMatrix();
                if (!landscape) {
                    gl.glTranslatef(-scrollX, 0.0f, 0.0f);
                }
                gl.glTranslatef(lightPositions[i][0], lightPositions[i][1], -5f);

                // Visibility is rebuilt only on the frame where the decrement pushes the timer to
                // zero or below; the next frame resets the timer to 100.
                if (this.flashTimer <= 0) { //Light data checker and setter for the animation modes
                    if (this.animationMode.equals("Random") && random == null) {
                        this.random = new Random();
                    }
                    this.lightVisible[i] = false;
                    // The same mode test is applied to each light group. Random lights each light
                    // with a 1-in-4 chance. Sequence lights group 4, 3, 2 or 1 when frameCounter
                    // is 1, 2, 3 or 4. Stepping lights groups 1 and 3 on odd counts and 2 and 4 on
                    // even counts. Flash lights everything at count 1, and Fading always lights
                    // everything. Without brackets the other tests still group this way, because
                    // && binds before ||.
                    if (this.lightTypes[i] == 1) { //The animation mode of each light number
                        // Chaser lights four 3-light windows spaced around the 42 lights. With
                        // frameCounter 5, lights 4-6, 15-17, 25-27 and 35-37 are on.
                        if ((this.animationMode.equals("Random") && this.random.nextInt(4) + 1 == 1) || (this.frameCounter == 4 && this.animationMode.equals("Sequence")) || (this.frameCounter % 2 == 1 && this.animationMode.equals("Stepping")) || (((this.frameCounter % lightPositions.length >= i - 1 && this.frameCounter % lightPositions.length <= i + 1) || ((this.frameCounter + 11) % lightPositions.length >= i - 1 && (this.frameCounter + 11) % lightPositions.length <= i + 1) || ((this.frameCounter + 21) % lightPositions.length >= i - 1 && (this.frameCounter + 21) % lightPositions.length <= i + 1) || ((this.frameCounter + 31) % lightPositions.length >= i - 1 && (this.frameCounter + 31) % lightPositions.length <= i + 1 )) && this.animationMode.equals("Chaser")) || (this.frameCounter == 1 && this.animationMode.equals("Flash")) || this.animationMode.equals("Fading")) {
                            this.lightVisible[i] = true;
                        }
                    } else if (this.lightTypes[i] == 2) { // The animation mode numbers
                        if (this.animationMode.equals("Random") && this.random.nextInt(4) + 1 == 1 || this.frameCounter == 3 && this.animationMode.equals("Sequence") || this.frameCounter % 2 == 0 && this.animationMode.equals("Stepping") || (((this.frameCounter % lightPositions.length >= i - 1 && this.frameCounter % lightPositions.length <= i + 1) || ((this.frameCounter + 11) % lightPositions.length >= i - 1 && (this.frameCounter + 11) % lightPositions.length <= i + 1) || ((this.frameCounter + 21) % lightPositions.length >= i - 1 && (this.frameCounter + 21) % lightPositions.length <= i + 1) || ((this.frameCounter + 31) % lightPositions.length >= i - 1 && (this.frameCounter + 31) % lightPositions.length <= i + 1 )) && this.animationMode.equals("Chaser")) || this.frameCounter == 1 && this.animationMode.equals("Flash") || this.animationMode.equals("Fading")) {
                            this.lightVisible[i] = true;
                        }
                    } else if (this.lightTypes[i] == 3) { // The animation mode numbers
                        if (this.animationMode.equals("Random") && this.random.nextInt(4) + 1 == 1 || this.frameCounter == 2 && this.animationMode.equals("Sequence") || this.frameCounter % 2 == 1 && this.animationMode.equals("Stepping") || (((this.frameCounter % lightPositions.length >= i - 1 && this.frameCounter % lightPositions.length <= i + 1) || ((this.frameCounter + 11) % lightPositions.length >= i - 1 && (this.frameCounter + 11) % lightPositions.length <= i + 1) || ((this.frameCounter + 21) % lightPositions.length >= i - 1 && (this.frameCounter + 21) % lightPositions.length <= i + 1) || ((this.frameCounter + 31) % lightPositions.length >= i - 1 && (this.frameCounter + 31) % lightPositions.length <= i + 1 )) && this.animationMode.equals("Chaser")) || this.frameCounter == 1 && this.animationMode.equals("Flash") || this.animationMode.equals("Fading")) {
                            this.lightVisible[i] = true;
                        }
                    } else if (this.animationMode.equals("Random") && this.random.nextInt(4) + 1 == 1 || this.frameCounter == 1 && this.animationMode.equals("Sequence") || this.frameCounter % 2 == 0 && this.animationMode.equals("Stepping") || (((this.frameCounter % lightPositions.length >= i - 1 && this.frameCounter % lightPositions.length <= i + 1) || ((this.frameCounter + 11) % lightPositions.length >= i - 1 && (this.frameCounter + 11) % lightPositions.length <= i + 1) || ((this.frameCounter + 21) % lightPositions.length >= i - 1 && (this.frameCounter + 21) % lightPositions.length <= i + 1) || ((this.frameCounter + 31) % lightPositions.length >= i - 1 && (this.frameCounter + 31) % lightPositions.length <= i + 1 )) && this.animationMode.equals("Chaser")) || this.frameCounter == 1 && this.animationMode.equals("Flash") || this.animationMode.equals("Fading")) {
                        this.lightVisible[i] = true;
                    }
                }
                if (lightVisible[i]) {

                    // Outside Fading mode the brightness is forced to full, so the colours below
                    // come out at their plain values.
                    if (!this.animationMode.equals("Fading")) {
                        this.brightness = 100;
                    }
                    // At full brightness the default colour is (0.31, 1, 0.31, 1), a green tint. A
                    // custom colour is scaled by brightness/100 in both RGB and alpha.
                    float lightbrightness = 0.31f * this.brightness / 100; //calculates the brighness for the glowy light textures in the tree
                    if (lightColorEnabled == true) {
                    	gl.glColor4f(this.lightColors[0][0]*this.brightness / 100, this.lightColors[0][1]*this.brightness / 100, this.lightColors[0][2]*this.brightness / 100, this.brightness / 100);
                    } else {
                    	gl.glColor4f(lightbrightness, 1f*this.brightness / 100, lightbrightness, this.brightness / 100);
                    }
                    lightSprite.draw(gl);
                }
                gl.glPopMatrix();
            } 
            TexturedQuad.endDraw(gl);
            // The star is drawn every frame, except in Flash mode where it shows only when
            // frameCounter is 1.
            if ((this.frameCounter == 1 && this.animationMode.equals("Flash")) || !this.animationMode.equals("Flash")) {
                gl.glPushMatrix();
                if (!landscape) {
                    gl.glTranslatef(-scrollX, 0.0f, 0.0f);
                }
                if (!this.animationMode.equals("Fading")) {
                    this.brightness = 100;
                }
                GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, starTexture);

                // The star sits at the top of the tree, 6.85 units up, in the same z plane of -5
                // as the lights.
                gl.glTranslatef(0.0f, 6.85f, -5f);
                gl.glColor4f(1f*this.brightness / 100, 1f*this.brightness / 100, 1f*this.brightness / 100, this.brightness / 100);

                starSprite.beginDraw(gl);
                starSprite.draw(gl);
                TexturedQuad.endDraw(gl);

                gl.glPopMatrix();
            }
        }
        // Resets the tint left by the lights and star so the snow is drawn untinted.
        gl.glColor4f(1f, 1f, 1f, 1f);
        if (snowCount > 0 && snowField != null) {
            gl.glPushMatrix();
            if (landscape) {
                gl.glTranslatef(-scrollX * 0.5f, 0.0f, 0.0f);
            } else {
                gl.glTranslatef(-scrollX * 0.8f, 0.0f, 0.0f);
            }
            GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, snowTexture);
            snowField.setupPointers(gl);  //Snow
            snowField.draw(gl, deltaTime);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

            // The snow's drift limit follows the same factor as its own translation above (0.5 in
            // landscape, 0.8 in portrait). With scale 1 in portrait it is 6.0, and it is 0 while
            // locked.
            float maxMovedDistance = 0f;
            if (!locked) {
                maxMovedDistance = landscape ? 7.5f * scale * 0.5f : 7.5f * scale * 0.8f; 
            }
            snowField.updateFlakes(deltaTime, tornadoEnabled, snowing, maxMovedDistance, fieldOfView);

            gl.glPopMatrix();
        }

        // The easing step is 1.2 units per second, 0.03 at 0.025 s per frame. It is applied after
        // drawing, so the new scrollX shows in the next frame.
        scrollStep = 1.2f * deltaTime;

        if (scrollX + scrollStep < scrollTarget) {
            // When the gap is over 1 unit, the step is the gap times scrollStep, so long moves
            // speed up. Otherwise it moves a fixed scrollStep. A gap of 0.375 at a step of 0.03
            // takes about 13 frames to close.
            if ((scrollTarget - scrollX) * scrollStep > scrollStep) {
                scrollX += (scrollTarget - scrollX) * scrollStep;
            } else {
                scrollX += scrollStep;
            }
        } else if (scrollX - scrollStep > scrollTarget) {
            if ((scrollX - scrollTarget) * scrollStep > scrollStep) {
                scrollX -= (scrollX - scrollTarget) * scrollStep;
            } else {
                scrollX -= scrollStep;
            }
        } else {
            // Within one step of the target the position snaps to it exactly, so it never
            // overshoots back and forth.
            scrollX = scrollTarget;
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // The scale factors compare the surface with an 800x480 reference, so exactly that size
        // gives 1. At 1280x720 both scale and scaleY are 1280/1200 ≈ 1.067. At 720x1280, scale is
        // 768/720 ≈ 1.067 and scaleY is 720/768 = 0.9375.
        scale = 1.0f;
        aspect = 1.0f;
        scaleY = 1.0f;
        if (width>height) {
            scale = width / ((height/480f) * 800f);
            scaleY = width / ((height/480f) * 800f);
            setLandscape(true);
        } else {
            scale = (height/800f * 480f) / width;
            scaleY = width / ((height/800f * 480f)); 
            setLandscape(false);
        }

        aspect = (float) width / height;
        float angle =  45.0f / 2.0f; 
        // For a 0.5625 aspect, tan(22.5°) = 0.414 times the aspect gives 0.233; tanh then tan
        // return about 0.233. The value is passed to the snow update each frame.
        fieldOfView = (float) Math.tan(Math.tanh(aspect * Math.tan(Math.toRadians(angle))));

        // The 45° vertical field and the 0.1..100 depth range contain every object, which all lie
        // between z -10 and -21.5 after the camera shift.
        GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 100.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        // With depth testing off, back-to-front draw order is what layers the scene. The vertex
        // array is enabled once here for all quads and snow.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glCullFace(GL10.GL_BACK);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnable(GL10.GL_BLEND);

        
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new GL context holds none of the old textures: forget their names and load all six again.
        for (int i = 0; i<texturePending.length; i++) {
            texturePending[i] = true;
        }
        snowTexture = lightTexture = treeTexture = fieldTexture = starTexture = tree1Texture = -1;
        // onDrawFrame replaces this blend function with ONE, ONE_MINUS_SRC_ALPHA on every frame.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        GLES10.glTexEnvf(GLES10.GL_TEXTURE_ENV, GLES10.GL_TEXTURE_ENV_MODE, GLES10.GL_MODULATE);
    }
}
