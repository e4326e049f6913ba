/*
 * Opens the about screen when its settings entry is tapped. On devices before Honeycomb it starts
 * the Dialog activity; otherwise it shows an alert with three buttons. Each button's listener gets
 * this object, through which it reaches the fragment.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.preference.Preference;

final class AboutClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment owner;

	AboutClickListener(SettingsFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	        Intent dialogIntent = new Intent(this.owner.getActivity(), Dialog.class);
	        owner.startActivity(dialogIntent);
	    } else {
	        // Show the about dialog.
			new AlertDialog.Builder(this.owner.getActivity())
			.setOnCancelListener(new DismissCancelListener(this))
			.setNegativeButton("Full Version", new StoreClickListener(this))
			.setNeutralButton("Review", new RateClickListener(this))
			.setPositiveButton("OK", new DismissClickListener(this))
			.setTitle("About")
			.setMessage(R.string.full_ver_desc)
			.setIcon(R.drawable.ic_dialog)
			.show();
	    }
		// Returning false reports the click as not consumed, so the preference's default handling
		// still runs.
		return false;
	}
}
