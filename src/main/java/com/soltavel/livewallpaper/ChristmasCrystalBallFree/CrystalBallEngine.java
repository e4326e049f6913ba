/*
 * Runs one instance of the live wallpaper. It drives a SnowGlobeRenderer on a continuously
 * rendering GL surface and feeds it home-screen scroll offsets and accelerometer readings. State
 * lives in fields of the wallpaper service: sensor manager, accelerometer, shake flag, rotation,
 * landscape flag and x offset. The engine both reads and writes these fields. The "shake"
 * preference in "wallpapersettings" decides whether the accelerometer listener is registered, and
 * every preference change is also passed to the renderer. The listener follows the life cycle: it
 * is registered on resume and removed on pause and destroy, in each case only while shake is
 * enabled.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

final class CrystalBallEngine
extends net.rbgrn.android.glwallpaperservice.GLWallpaperService.GLEngine
implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener
{       
        SnowGlobeRenderer renderer;
        final ChristmasCrystalBall wallpaper;
        private SharedPreferences prefs;
        
        public CrystalBallEngine(ChristmasCrystalBall service) {
                service.super();
                wallpaper = service;
                
                renderer = new SnowGlobeRenderer(wallpaper);
                setEGLConfigChooser(false);
                setRenderer(renderer);
                
                setRenderMode(RENDERMODE_CONTINUOUSLY);
                
                prefs = wallpaper.getSharedPreferences("wallpapersettings", Context.MODE_PRIVATE);
                prefs.registerOnSharedPreferenceChangeListener(this);
                // Applies the stored settings once at start. onCreate has not run yet, so if the
                // service has no sensor manager the null checks skip registration, and onResume
                // registers the listener later.
                onSharedPreferenceChanged(prefs, null);
        }
        
        /**
         * Stores the display rotation on the service, using getRotation from API 8 and
         * getOrientation below that. It is called on every sensor event and surface change, so the
         * axis mapping follows the screen.
         */
        private void updateRotation() {
                Display display = ((WindowManager) wallpaper.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        wallpaper.rotation = display.getRotation ();
                } else {
                        wallpaper.rotation = display.getOrientation ();
                }
        }

        /**
         * Stops accelerometer updates while shake is on; onResume() registers them again.
         */
        @Override
        public final void onPause() {
                super.onPause();
                if (wallpaper.shakeEnabled) wallpaper.sensorManager.unregisterListener(this);
        }

        @Override
        public final void onResume() {
                super.onResume();
                if (wallpaper.shakeEnabled) wallpaper.sensorManager.registerListener(this, wallpaper.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        	// ignore
        }

        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {
                super.onCreate(surfaceHolder);
                // The sensor manager and accelerometer are kept on the service, where the pause,
                // resume and preference handlers find them.
                wallpaper.sensorManager = (SensorManager) wallpaper.getSystemService(Context.SENSOR_SERVICE);
                wallpaper.accelerometer = wallpaper.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        
        @Override
        public final void onDestroy() {
                super.onDestroy();
                // The preference listener is removed before the renderer is cleared, so no later
                // change reaches a null renderer.
                prefs.unregisterOnSharedPreferenceChangeListener(this);
                renderer = null;
                if (wallpaper.shakeEnabled) wallpaper.sensorManager.unregisterListener(this);
        }
                
        @Override
        public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {                
                wallpaper.xOffset = xOffset;
                
                // Maps the 0..1 offset to a scroll target from -30 to 30. For example, xOffset 0
                // gives -30, 0.75 gives 15 and exactly 0.5 gives 0. Both off-centre branches use
                // the same formula.
                if((wallpaper.xOffset - 0.5) > 0) {
                        renderer.setScrollTarget((float) ((wallpaper.xOffset - 0.5) * 60f));
                } else
                if((wallpaper.xOffset - 0.5) < 0) {
                        renderer.setScrollTarget((float) ((wallpaper.xOffset - 0.5) * 60f));
                } else {
                        renderer.setScrollTarget(0.0f);
                }
                
                // In the preview the target is forced back to 0, overriding the value set above.
                if(isPreview()) {
                        renderer.setScrollTarget(0.0f);
                }
        }
        
        @Override
        public final void onSensorChanged(SensorEvent sensorEvent) {
                if (sensorEvent.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
                // renderer is null after onDestroy, so events that arrive late are dropped.
                if (renderer != null) {
                	updateRotation ();
                        // Turns raw x and y into tilt relative to the screen. In landscape,
                        // ROTATION_90 passes (-y, x), ROTATION_270 passes (y, -x), ROTATION_180
                        // passes (-y, -x) and ROTATION_0 passes (x, y).
                        if (wallpaper.landscape) {
                        	if (wallpaper.rotation == Surface.ROTATION_270) { 
                                	renderer.onTouch (sensorEvent.values[1], -sensorEvent.values[0]); 
                        	} else if (wallpaper.rotation == Surface.ROTATION_180) { 
                                	renderer.onTouch (-sensorEvent.values[1], -sensorEvent.values[0]); 
                        	} else if (wallpaper.rotation == Surface.ROTATION_90) {
                            		renderer.onTouch (-sensorEvent.values[1], sensorEvent.values[0]); 
                        	}
                        	else if(wallpaper.rotation == Surface.ROTATION_0)
                        		renderer.onTouch(sensorEvent.values[0], sensorEvent.values[1]);
                        } else {
                        	// In portrait, ROTATION_0 keeps (x, y) and every other rotation
                        	// negates both values.
                        	if (wallpaper.rotation == Surface.ROTATION_0) {
                                	renderer.onTouch (sensorEvent.values[0], sensorEvent.values[1]);
                        	} else {
                                	renderer.onTouch (-sensorEvent.values[0], -sensorEvent.values[1]);
                    		}
                    	}
                }
        }
        
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Acts only when "shake" (default true) differs from the current flag.
                // Unregistering before registering keeps the listener from being added twice.
                if(wallpaper.shakeEnabled != prefs.getBoolean("shake", true)) {
                        wallpaper.shakeEnabled = prefs.getBoolean("shake", true);
                        if(wallpaper.shakeEnabled && wallpaper.sensorManager != null) {
                                wallpaper.sensorManager.unregisterListener(this);
                                wallpaper.sensorManager.registerListener(this, wallpaper.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                        } else {
                                if(wallpaper.sensorManager != null) wallpaper.sensorManager.unregisterListener(this);
                        }
                }

                // Runs on every change, including the first call from the constructor with a null
                // key.
                renderer.applyPreferences(prefs);

        }

        @Override
        public final void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                updateRotation();
        		// A square surface counts as portrait. The flag and rotation are updated before
        		// the change is passed to the superclass.
        		if (width>height) wallpaper.landscape = true;
        		else wallpaper.landscape = false;
        		super.onSurfaceChanged(surfaceHolder, format, width, height);
        }

}
