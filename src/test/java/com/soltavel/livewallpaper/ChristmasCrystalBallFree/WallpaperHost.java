/*
 * Binds the wallpaper service through its IWallpaperService binder, captures the engine it
 * attaches, and lets tests toggle visibility and read private fields. Its steps hand work to the
 * main looper, so each one ends with idle. The nested shadow classes take effect only in tests
 * whose @Config names them.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES10;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the wallpaper the way the wallpaper picker does, with the fixes that Robolectric's host
 * needs (its shadows go in each test's @Config).
 */
final class WallpaperHost {
	/** A GL10 that does nothing, standing in for the GL device. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	ChristmasCrystalBall service;
	IWallpaperEngine wrapper;
	CrystalBallEngine engine;

	/** Binds ChristmasCrystalBall, with an accelerometer, and attaches one engine to it. */
	WallpaperHost(boolean preview) throws Exception {
		service = Robolectric.setupService(ChristmasCrystalBall.class);
		// One accelerometer is added so that getDefaultSensor finds one.
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The proxy keeps the engine wrapper passed to attachEngine. asBinder must return a
		// Binder, and every other call returns null.
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(
				IWallpaperConnection.class.getClassLoader(), new Class<?>[] { IWallpaperConnection.class },
				(proxy, method, args) -> {
					if (method.getName().equals("attachEngine")) wrapper = (IWallpaperEngine) args[0];
					return method.getName().equals("asBinder") ? new Binder() : null;
				});
		// Attaches an 800 by 480 wallpaper window on the default display, as a preview when
		// preview is set.
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
				.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
						800, 480, new Rect(), Display.DEFAULT_DISPLAY, 1, null);
		// The engine is created by work posted to the main looper, so wrapper stays null until
		// this idle runs.
		idle();
		// The wrapper's mEngine field holds the engine that onCreateEngine returned.
		engine = (CrystalBallEngine) ReflectionHelpers.getField(wrapper, "mEngine");
	}

	/** Shows or hides the wallpaper, as the home screen does. */
	void show(boolean visible) throws Exception {
		wrapper.setVisibility(visible);
		idle();
	}

	SensorManager sensorManager() {
		return (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
	}

	boolean listening() {
		return shadowOf(sensorManager()).hasListener(engine);
	}

	/**
	 * Runs the tasks now queued on the main looper.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * T comes from the caller's target type, so a wrong type fails only at the caller's cast.
	 */
	static <T> T field(Object owner, String name) {
		return ReflectionHelpers.getField(owner, name);
	}

	/** WallpaperManager on SDK 35 needs a class that Robolectric 4.18.1 lacks. */
	@Implements(WallpaperManager.class)
	public static class NoWallpaperManager {
	}

	/** The wallpaper is shown only while the display reads as on. */
	@Implements(Display.class)
	public static class DisplayOn extends ShadowDisplay {
		@Implementation
		protected int getCommittedState() {
			return Display.STATE_ON;
		}
	}

	/** Hands out texture names 1, 2, ... as a GL device does. */
	@Implements(GLES10.class)
	public static class TextureNames {
		static int last;

		@Implementation
		protected static void glGenTextures(int n, int[] textures, int offset) {
			// Names continue from last, which every renderer shares; tests reset it to 0 to count
			// the names one run requests.
			for (int k = 0; k < n; k++) textures[offset + k] = ++last;
		}
	}
}
