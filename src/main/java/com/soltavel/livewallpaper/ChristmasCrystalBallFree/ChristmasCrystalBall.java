package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * The live wallpaper service. It holds the state that its CrystalBallEngine reads and writes.
 */
public class ChristmasCrystalBall extends GLWallpaperService {
	/** The Context that SnowGlobeRenderer loads its textures from. */
	final Context rendererArgument = this;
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
