/*
 * Opens the app's store page in a viewer app when the about dialog's full-version button is
 * pressed, then closes the dialog.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class StoreClickListener implements DialogInterface.OnClickListener {
	final AboutClickListener owner;

	/**
	 * Constructor for the dialog button handler.
	 * 
	 * @param aboutListener The listener that opened the dialog.
	 */
	StoreClickListener(AboutClickListener aboutListener) {
		this.owner = aboutListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.soltavel.livewallpaper.ChristmasCrystalBall");
		final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
		// The activity is launched from the fragment, which is reached through the about listener
		// that created this handler.
		owner.owner.startActivity(rateAppIntent);
		dialog.dismiss();
	}
}
