/*
 * Shows the wallpaper settings screen from an XML resource, stored in a named shared preferences
 * file. It wires the feedback and about entries to their click listeners. It also removes the
 * change listener on pause and adds it again on resume.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public final class SettingsFragment extends PreferenceFragment {
	
	/**
	 * Kept in a field because shared preferences hold their change listeners only weakly.
	 */
	private PrefChangeListener prefChangeListener;
	
	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
        // Initalize the sharedpreferences change listener
        prefChangeListener = new PrefChangeListener();
		
		// The file name has to be set before the XML is loaded, so the entries read and write that
		// file.
		getPreferenceManager().setSharedPreferencesName("wallpapersettings");
		addPreferencesFromResource(R.xml.wallpaper_settings);
		
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(prefChangeListener);
		
		// These keys must match entries in the XML, or findPreference returns null and the next
		// call throws.
		Preference feedback = findPreference("feedback");
		feedback.setOnPreferenceClickListener(new FeedbackClickListener(this));

		Preference about = findPreference("about");
		about.setOnPreferenceClickListener(new AboutClickListener(this));
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefChangeListener);
	}
	
	@Override
	public final void onResume(){
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(prefChangeListener);
	}
}
