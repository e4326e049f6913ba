/*
 * Receives each stored settings change but does nothing for any key.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.SharedPreferences;

public final class PrefChangeListener implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

}
