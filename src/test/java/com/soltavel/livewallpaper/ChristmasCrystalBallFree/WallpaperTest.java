/*
 * Checks the wallpaper through WallpaperHost, and through SnowGlobeRenderer and SnowRenderer
 * directly, reading their private state by reflection. It covers settings reaching a running
 * engine, accelerometer handling, scrolling, orientation, texture loading and the snow physics.
 * All settings are written to the wallpapersettings file that the engine reads.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import static com.soltavel.livewallpaper.ChristmasCrystalBallFree.WallpaperHost.GL;
import static com.soltavel.livewallpaper.ChristmasCrystalBallFree.WallpaperHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WallpaperHost.NoWallpaperManager.class, WallpaperHost.DisplayOn.class, WallpaperHost.TextureNames.class })
public class WallpaperTest {

	// Booleans are stored as booleans and anything else as a String, so numeric settings such as
	// "20" are written as text.
	private static void write(String key, Object value) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("wallpapersettings", Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else editor.putString(key, (String) value);
		editor.commit();
	}

	@Test
	public void serviceEngineRunsTheRendererWithTheCurrentSettings() throws Exception {
		write("runtimeFPS", "20");
		// The setting is written before the host is built, so the engine's renderer starts with
		// targetFps 20.
		WallpaperHost host = new WallpaperHost(false);
		assertEquals(20, (int) field(host.engine.renderer, "targetFps"));
		assertTrue((float) field(host.engine.renderer, "scale") > 0);
	}

	@Test
	public void settingsReachTheRunningWallpaper() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		host.show(true);
		assertTrue(host.listening());
		// These writes come after the wallpaper is shown. Snow speed "20" gives speedScale 2, lock
		// sets locked, and shake false makes the engine drop the accelerometer.
		write("mSnowSpeed", "20");
		write("lock", true);
		write("shake", false);
		assertEquals(2f, (float) field(field(host.engine.renderer, "snowField"), "speedScale"), 0f);
		assertTrue((boolean) field(host.engine.renderer, "locked"));
		assertFalse(host.listening());
	}

	@Test
	public void tiltPushesTheSnowAndAStrongUpwardShakeKicksIt() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		host.show(true);
		SensorManager sensors = host.sensorManager();
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// x 5 and y 15 give wind -1 and fall 1.25, and 15 is strong enough to kick every flake.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 5f, 15f, 0f }).build());
		SnowRenderer snow = field(host.engine.renderer, "snowField");
		assertEquals(-1f, (float) field(snow, "windSpeed"), 1e-6f);
		assertEquals(1.25f, (float) field(snow, "fallSpeed"), 1e-6f);
		for (float[] flake : (float[][]) field(snow, "flakes")) {
			// Slot 7 holds the kick. With force 15 it lies in 4.5 to 6.5; with force 11, in the
			// test below, it lies in 0.5 to 2.5. Both ranges start at the force minus 10.5 and
			// span 2.
			assertTrue(flake[7] >= 4.5f && flake[7] < 6.5f);
		}
	}

	@Test
	public void sceneFollowsTheHomeScreenUnlessPreviewOrLocked() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		host.engine.onOffsetsChanged(0.75f, 0f, 0.25f, 0f, 0, 0);
		float scale = field(host.engine.renderer, "scale");
		// xOffset 0.75 with step 0.25 sets the scroll target to 15 × 0.25 × scale.
		assertEquals(15f * 0.25f * scale, (float) field(host.engine.renderer, "scrollTarget"), 1e-5f);

		WallpaperHost preview = new WallpaperHost(true);
		preview.engine.onOffsetsChanged(0.75f, 0f, 0.25f, 0f, 0, 0);
		// The same offsets leave a preview's target at 0. Once lock is stored, the set wallpaper's
		// target stays 0 as well.
		assertEquals(0f, (float) field(preview.engine.renderer, "scrollTarget"), 0f);

		write("lock", true);
		host.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(0f, (float) field(host.engine.renderer, "scrollTarget"), 0f);
	}

	@Test
	public void hiddenDropsTheAccelerometerAndShownTakesItAgain() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		host.show(true);
		assertTrue(host.listening());
		host.show(false);
		// Each visibility change unregisters or re-registers the engine as an accelerometer
		// listener.
		assertFalse(host.listening());
		host.show(true);
		assertTrue(host.listening());
	}

	// The landscape qualifier is the only difference from the next test; both the service flag and
	// the renderer flag follow the configuration.
	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void landscapeSurfaceLaysTheSceneOutWide() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		assertTrue(host.service.landscape);
		assertTrue((boolean) field(host.engine.renderer, "landscape"));
	}

	@Test
	public void portraitSurfaceLaysTheSceneOutTall() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		assertFalse(host.service.landscape);
		assertFalse((boolean) field(host.engine.renderer, "landscape"));
	}

	@Test
	public void framesLoadTexturesOnceAndMoveTheSnow() {
		// Reset so that the count below is only the names this renderer requests.
		WallpaperHost.TextureNames.last = 0;
		SnowGlobeRenderer renderer = new SnowGlobeRenderer(RuntimeEnvironment.getApplication());
		renderer.applyPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("wallpapersettings", Context.MODE_PRIVATE));
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, 480, 800);
		renderer.onDrawFrame(GL);
		// The first frame loads six textures and sets starWidth to 64. The next frames load none,
		// while the first flake's y moves.
		assertEquals(6, WallpaperHost.TextureNames.last);
		assertEquals(64, SnowGlobeRenderer.starWidth);
		float[][] flakes = field(field(renderer, "snowField"), "flakes");
		float y = flakes[0][1];
		renderer.onDrawFrame(GL);
		renderer.onDrawFrame(GL);
		assertEquals(6, WallpaperHost.TextureNames.last);
		assertNotEquals(y, flakes[0][1], 0f);

		// A new GL context (the wallpaper hidden and shown again) hands out names from 1 once more:
		// all six textures load again, and no name of the lost context is deleted in the new one.
		WallpaperHost.TextureNames.last = 0;
		List<Integer> deleted = new ArrayList<>();
		GL10 newContext = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					// Records the first name of every delete call; the list must stay empty.
					if (method.getName().equals("glDeleteTextures")) deleted.add(((int[]) args[1])[0]);
					return null;
				});
		renderer.onSurfaceCreated(newContext, null);
		renderer.onDrawFrame(newContext);
		assertEquals(6, WallpaperHost.TextureNames.last);
		assertEquals(List.of(), deleted);
	}

	@Test
	public void flakesRestOnTheFloorRespawnWhileSnowingAndStopAtTheWalls() {
		SnowRenderer snow = new SnowRenderer(1, 1);
		float[] flake = ((float[][]) field(snow, "flakes"))[0];
		float[] resting = { 0f, -5f, 0f, 0.3f, 0f, -0.2f, 0f, 0f, 0f };
		System.arraycopy(resting, 0, flake, 0, 9);
		// With the third argument false, the flake resting at y -5 stays there. With it true, the
		// flake respawns at a y from 4 to 6.
		snow.updateFlakes(0.1f, false, false, 1f, 0f);
		assertEquals(-5f, flake[1], 0f);
		snow.updateFlakes(0.1f, false, true, 1f, 0f);
		assertTrue(flake[1] >= 4f && flake[1] < 6f);

		// Against a force of -10, x 1.5 stays put, while x 0 moves to 0.2 after a 0.1 step.
		snow.setForces(-10f, 0f);
		flake[0] = 1.5f;
		snow.updateFlakes(0.1f, false, true, 1f, 0f);
		assertEquals(1.5f, flake[0], 0f);
		flake[0] = 0f;
		snow.updateFlakes(0.1f, false, true, 1f, 0f);
		assertEquals(0.2f, flake[0], 1e-6f);
	}

	@Test
	public void onlyAForceAbove10AndAHalfKicksTheFlakes() {
		SnowRenderer snow = new SnowRenderer(3, 1);
		float[][] flakes = field(snow, "flakes");
		// 10.5 leaves every kick at 0, and 11 sets each to 0.5 to 2.5, so the threshold is
		// strictly above 10.5.
		snow.setForces(0f, 10.5f);
		for (float[] flake : flakes) assertEquals(0f, flake[7], 0f);
		snow.setForces(0f, 11f);
		for (float[] flake : flakes) assertTrue(flake[7] >= 0.5f && flake[7] < 2.5f);
	}

	@Test
	public void fortyTwoLightsOfTypesOneToFour() {
		int[] types = field(new SnowGlobeRenderer(RuntimeEnvironment.getApplication()), "lightTypes");
		assertEquals(42, types.length);
		int expected = 1;
		for (int i = 0; i < types.length; i++) {
			// Types cycle 1, 2, 3, 4, and each listed index forces a 4 that restarts the cycle.
			// For example, indices 20 to 22 read 1, 2, 4, and index 23 reads 1.
			if (i == 22 || i == 28 || i == 33 || i == 40) expected = 4;
			assertEquals(expected, types[i]);
			expected = expected % 4 + 1;
		}
	}
}
