/*
 * Rate button handler for the settings screen: it records the choice in preferences, opens the
 * store listing and closes the dialog.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateDialogListener
	implements DialogInterface.OnClickListener
{
	final ChristmasCrystalBallSettings settings;

	RateDialogListener(ChristmasCrystalBallSettings christmascrystalballsettings)
	{
		super();
		settings = christmascrystalballsettings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1)
    {
		// Stores 99 under "opened" and commits it synchronously, before the store activity is
		// started.
		settings.editor.putInt("opened", 99);
		settings.editor.commit();
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.soltavel.livewallpaper.ChristmasCrystalBallFree");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		settings.startActivity(intent);
		dialog.dismiss();
    }
}
