/*
 * Closes the about dialog when the user cancels it, for example by pressing back.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {

	final AboutClickListener owner;

	DismissCancelListener(AboutClickListener aboutListener) {
		this.owner = aboutListener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
