/*
 * Finishes the Open activity when the dialog it is attached to is cancelled, for example with the
 * back key.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;

final class FinishActivityCancelListener implements DialogInterface.OnCancelListener {
	final Open activity;

	FinishActivityCancelListener(Open activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
