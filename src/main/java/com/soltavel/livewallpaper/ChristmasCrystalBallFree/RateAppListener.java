/*
 * On click, stores 99 under "opened" through the Dialog's editor and opens the app's store page
 * with a view intent.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateAppListener implements View.OnClickListener {
	final Dialog dialog;

	RateAppListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.editor.putInt("opened", 99);
		// The flag is committed before the store activity starts, so it is already saved when the
		// store page opens.
		this.dialog.editor.commit();
		Uri uri = Uri
				.parse("https://play.google.com/store/apps/details?id=com.soltavel.livewallpaper.ChristmasCrystalBallFree");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		this.dialog.startActivity(intent);
	}
}
