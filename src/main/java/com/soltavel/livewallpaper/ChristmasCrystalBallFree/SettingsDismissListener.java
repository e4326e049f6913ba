/*
 * Closes the settings dialog whichever button was clicked, and keeps the settings screen it was
 * constructed with.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.DialogInterface;

final class SettingsDismissListener
	implements DialogInterface.OnClickListener
{
	final ChristmasCrystalBallSettings settings;

	SettingsDismissListener(ChristmasCrystalBallSettings christmascrystalballsettings)
	{
		super();
		settings = christmascrystalballsettings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1)
    {
		dialog.dismiss();
    }
}
