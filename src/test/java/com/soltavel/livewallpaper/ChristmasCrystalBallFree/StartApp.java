/*
 * Runs the launcher, the settings screen and a shown, non-preview wallpaper in turn, and prints
 * one line for each. The lines give what Open started and whether it finished, how many top-level
 * preferences appear and in which file, and which engine attached, in which orientation, and
 * whether it listens to the accelerometer.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app in its host, Robolectric, and prints what each part did. The README's start
 * command runs it; the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WallpaperHost.NoWallpaperManager.class, WallpaperHost.DisplayOn.class })
public class StartApp {
	@Test
	public void start() throws Exception {
		Open open = Robolectric.buildActivity(Open.class).setup().get();
		Intent next = shadowOf(open).getNextStartedActivity();
		System.out.println("Open started " + next.getAction() + " for "
				+ next.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
				+ (open.isFinishing() ? " and finished" : ""));

		ChristmasCrystalBallSettings settings = Robolectric.buildActivity(ChristmasCrystalBallSettings.class).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		System.out.println("Settings show " + fragment.getPreferenceScreen().getPreferenceCount()
				+ " preferences stored in " + fragment.getPreferenceManager().getSharedPreferencesName());

		// false asks for the set wallpaper rather than a preview; show(true) makes it visible
		// before the listener check.
		WallpaperHost host = new WallpaperHost(false);
		host.show(true);
		System.out.println("ChristmasCrystalBall attached " + host.engine.getClass().getSimpleName()
				+ (host.service.landscape ? " in landscape" : " in portrait") + ", shown, accelerometer "
				+ (host.listening() ? "listened to" : "not listened to"));
	}
}
