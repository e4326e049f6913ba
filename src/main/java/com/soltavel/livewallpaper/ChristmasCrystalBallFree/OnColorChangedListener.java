/*
 * Receives each new color as an int while the choice changes.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

public interface OnColorChangedListener {
	void onColorChanged(int color);
}
