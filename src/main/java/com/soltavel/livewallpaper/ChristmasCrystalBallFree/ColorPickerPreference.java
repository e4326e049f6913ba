/*
 * A preference row that edits one colour through ColorPickerDialog and stores the confirmed choice
 * as an int.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * The custom light colour: a click opens ColorPickerDialog on the saved colour, and the colour
 * confirmed there is stored as an int, where SnowGlobeRenderer reads it.
 */
public class ColorPickerPreference extends Preference implements OnColorSelectedListener {
	/** The light colour that SnowGlobeRenderer uses while none is stored. */
	private static final int DEFAULT_COLOR = 0xFFFF4F4F;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		ColorPickerDialog dialog = new ColorPickerDialog(getContext(), getPersistedInt(DEFAULT_COLOR), false);
		dialog.setColorListener(this);
		dialog.show();
	}

	@Override
	public void onColorSelected(int color) {
		// Runs only when the dialog reports a choice. Closing it on the old-colour panel stores
		// nothing, so the key stays absent and DEFAULT_COLOR stays in use.
		persistInt(color);
	}
}
