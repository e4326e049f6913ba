/*
 * Each onCreateEngine call builds a new CrystalBallEngine on this one service, so a preview engine
 * and the set wallpaper's engine share a single copy of these package-visible fields.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * The live wallpaper service. It holds the state that its CrystalBallEngine reads and writes.
 */
public class ChristmasCrystalBall extends GLWallpaperService {
	int rotation;
	boolean shakeEnabled;
	SensorManager sensorManager;
	Sensor accelerometer;
	float xOffset;
	boolean landscape;

	@Override
	public Engine onCreateEngine() {
		return new CrystalBallEngine(this);
	}
}
