/*
 * Finishes the Open activity when any button of its dialog is pressed, since the button index is
 * ignored.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
	final Open activity;

	FinishActivityClickListener(Open activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
