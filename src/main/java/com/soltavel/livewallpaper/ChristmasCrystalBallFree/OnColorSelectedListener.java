/*
 * Receives the int color a user confirms in the picker.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

public interface OnColorSelectedListener {
	void onColorSelected(int color);
}
