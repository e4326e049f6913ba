/*
 * Click handler that calls finish on the Dialog it holds whenever the attached view is tapped.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
	final Dialog dialog;

	CloseDialogListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.finish();
	}
}
