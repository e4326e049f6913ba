/*
 * Dismisses the dialog whatever button was clicked, and keeps the About listener it was given.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final AboutClickListener aboutListener;

	DismissClickListener(AboutClickListener aboutclicklistener) {
		aboutListener = aboutclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
	}
}
