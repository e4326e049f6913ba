/*
 * Dialog button handler that stores 99 under "opened" through the settings' editor, commits it,
 * then dismisses the dialog.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;

final class OpenedFlagDismissListener implements DialogInterface.OnClickListener {
	final ChristmasCrystalBallSettings settings;

	OpenedFlagDismissListener(ChristmasCrystalBallSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.settings.editor.putInt("opened", 99);
		// commit writes synchronously, so the flag is saved before the dialog closes.
		this.settings.editor.commit();
		dialog.dismiss();
	}
}
