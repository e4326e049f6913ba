/*
 * Shows the wallpaper preferences, kept in the "wallpapersettings" file, and counts each opening
 * toward the rating prompt. From API 11 a fragment holds the preferences; below that the activity
 * holds them itself.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen. It counts its openings under "opened" and every fifth time asks
 * the user to rate the app; 99 there means never ask again.
 */
public class ChristmasCrystalBallSettings extends PreferenceActivity {
	SharedPreferences.Editor editor;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The older branch names the same preferences file itself, so both paths read and write
		// one store.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		} else {
			getPreferenceManager().setSharedPreferencesName("wallpapersettings");
			addPreferencesFromResource(R.xml.wallpaper_settings);
			findPreference("feedback").setOnPreferenceClickListener(new EmailFeedbackListener(this));
			findPreference("about").setOnPreferenceClickListener(new HelpDialogListener(this));
		}

		SharedPreferences prefs = getSharedPreferences("wallpapersettings", Context.MODE_PRIVATE);
		editor = prefs.edit();
		int opened = prefs.getInt("opened", 0);
		if (opened == 99) return;
		// Trace: a stored 3 becomes 4 and is saved. A stored 4 becomes 5, shows the prompt and
		// saves 0, so the next prompt comes after four silent openings. A stored 99 returns before
		// anything is written.
		if (++opened >= 5) {
			opened = 0;
			new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setMessage(R.string.rate_msg)
			.setPositiveButton(R.string.rate, new RateDialogListener(this))
			.setNeutralButton(R.string.later, new SettingsDismissListener(this))
			.setNegativeButton(R.string.never, new OpenedFlagDismissListener(this))
			.setOnCancelListener(new CancelDismissListener(this))
			.show();
		}
		// show() does not block, so this write happens first, and any value a dialog button stores
		// later replaces it.
		editor.putInt("opened", opened);
		editor.commit();
	}
}
