/*
 * Builds a prefilled support email and lets the user send it through an app chooser. The email
 * carries the app's version name, the device model, the Android release, the screen size and
 * density, a renderer value and runtime memory figures. The fragment supplies the context, the
 * resources and the activity launch.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.Preference;
import android.util.DisplayMetrics;

final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
	
	final SettingsFragment owner;

	FeedbackClickListener(SettingsFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
        PackageInfo pInfo = null;
        // Flags of 0 ask only for basic package data, which is all the version name in the subject
        // needs.
        try {
            pInfo = this.owner.getActivity().getPackageManager()
                .getPackageInfo(this.owner.getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        long maxMemory = Runtime.getRuntime().totalMemory();
        // The used heap is the total heap minus its free part; for example, 32 MB total with 12 MB
        // free gives 20 MB.
        long allocMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        
        DisplayMetrics dm = owner.getResources().getDisplayMetrics();
        
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
                "support@mail.example"
        });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Christmas Crystal Ball Free V" + pInfo.versionName);
        String footer = "\n*The above data are required for debug purpose only no personal data are included.";
        footer += "\n\n" + "Problem or suggestion:";

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "(Model:" + Build.MODEL + " Android:"
            + Build.VERSION.RELEASE + " Screen:"+ dm.widthPixels + "x" + dm.heightPixels + " DPI:"
            + dm.densityDpi + " GWidth:" + SnowGlobeRenderer.starWidth
            + " HM:" + maxMemory + " AM:" + allocMemory + ")"
            + footer);
        // The chooser lets the user pick which installed app sends the message.
        owner.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        // Returning false leaves the click unconsumed for the default preference handling.
        return false;
	}
}
