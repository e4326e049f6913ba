/*
 * Handles a dialog's cancel event by dismissing that dialog, and keeps the settings screen it was
 * constructed with.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
	 
	final ChristmasCrystalBallSettings settings;

	CancelDismissListener(ChristmasCrystalBallSettings christmascrystalballsettings){
		super();
		settings = christmascrystalballsettings;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
