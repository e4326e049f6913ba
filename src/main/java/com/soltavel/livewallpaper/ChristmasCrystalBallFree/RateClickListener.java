/*
 * Dialog button handler that sends the user to the app's store listing. The launch goes through
 * the owner held by the About listener, so that owner must be set before the click.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateClickListener implements DialogInterface.OnClickListener {	
	final AboutClickListener aboutListener;
	RateClickListener(AboutClickListener aboutclicklistener) {
		aboutListener = aboutclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1) {
		// Opens the store page through the About listener's fragment, then dismisses the dialog.
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.soltavel.livewallpaper.ChristmasCrystalBallFree");
		// A plain VIEW intent with an https URI lets any app that handles the link open it.
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		aboutListener.owner.startActivity(intent);
		dialog.dismiss();
	}
}
