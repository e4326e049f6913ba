/*
 * Settings click handler that starts this package's Dialog activity from the settings screen. It
 * returns false, so the preference does not treat the click as handled.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Intent;
import android.preference.Preference;

final class HelpDialogListener
            implements android.preference.Preference.OnPreferenceClickListener
{

    final ChristmasCrystalBallSettings settings;

    HelpDialogListener(ChristmasCrystalBallSettings christmascrystalballsettings)
    {
        super();
        settings = christmascrystalballsettings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(settings, com.soltavel.livewallpaper.ChristmasCrystalBallFree.Dialog.class);
        settings.startActivity(intent);
        return false;
    }
}
