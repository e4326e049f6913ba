/*
 * Settings click handler that opens a mail chooser with a prefilled support message. The subject
 * carries the installed version name. The body is a one-line device report built from Build, the
 * display metrics, SnowGlobeRenderer.starWidth and the runtime memory figures, followed by a
 * prompt for the user's own text.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.Preference;
import android.util.DisplayMetrics;

final class EmailFeedbackListener implements Preference.OnPreferenceClickListener {
	final ChristmasCrystalBallSettings settings;
	
    EmailFeedbackListener(ChristmasCrystalBallSettings christmascrystalballsettings)
    {
        super();
        settings = christmascrystalballsettings;
    }
    
    @Override
    public final boolean onPreferenceClick(Preference preference) {
     PackageInfo packageinfo = null;
     try {
             packageinfo = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0);
     } catch (PackageManager.NameNotFoundException namenotfoundexception) {
             namenotfoundexception.printStackTrace();
     }
     // Used memory is totalMemory minus freeMemory, both in bytes. For example, 16 MB total with 6
     // MB free reports 10 MB.
     long heapMemory = Runtime.getRuntime().totalMemory();
     long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

     // Screen size is reported in pixels and density in dpi.
     DisplayMetrics displaymetrics = settings.getResources().getDisplayMetrics();
     Intent intent = new Intent("android.intent.action.SEND");
     intent.setType("plain/text");
     intent.putExtra("android.intent.extra.EMAIL", new String[] {
             "support@mail.example"
     });
     intent.putExtra("android.intent.extra.SUBJECT", (new StringBuilder("Christmas Crystal Ball Free V")).append(packageinfo.versionName).toString());
     intent.putExtra(
             "android.intent.extra.TEXT",
             (new StringBuilder("("))
             .append("Model:").append(Build.MODEL).append(" ")
             .append("Android:").append(Build.VERSION.RELEASE).append(" ")
             .append("Screen:")
             .append(displaymetrics.widthPixels)
             .append("x")
             .append(displaymetrics.heightPixels)
             .append(" ")
             .append("DPI:").append(displaymetrics.densityDpi)
             .append(" ")
             .append("GWidth:").append(SnowGlobeRenderer.starWidth)
             .append(" ")
             .append("HM:")
             .append(heapMemory)
             .append(" ")
             .append("AM:")
             .append(usedMemory)
             .append(")")
             .append("\n*The above data are required for debug purpose only no personal data are included.")
             .append("\n\n")
             .append("Problem or suggestion:").toString());
     settings.startActivity(Intent.createChooser(intent, "Send mail..."));
     
     // Returning false reports to the preference framework that the click was not consumed.
     return false;
  }
}
