/*
 * Builds a support e-mail when its view is clicked. It reads the app's version name through the
 * package manager and adds the device model, Android release and screen size and density. It also
 * adds the renderer's starWidth and the two memory figures given to the constructor, then opens a
 * chooser for a send intent with these prefilled.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

final class FeedbackMailListener implements View.OnClickListener {
	final Dialog dialog;
	private final long heapMemory;
	private final long availMemory;

	FeedbackMailListener(Dialog dialog, long heapMemory, long availMemory) {
		this.dialog = dialog;
		this.heapMemory = heapMemory;
		this.availMemory = availMemory;
	}

	@Override
	public final void onClick(View view) {
		PackageInfo info = null;

		// Flags 0 request only the basic package info; a name lookup failure is just printed.
		try {
			info = this.dialog.getPackageManager().getPackageInfo(
					this.dialog.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}

		DisplayMetrics displaymetrics = this.dialog.getResources()
				.getDisplayMetrics();
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("plain/text");
		intent.putExtra("android.intent.extra.EMAIL",
				new String[] { "support@mail.example" });
		intent.putExtra("android.intent.extra.SUBJECT",
				"Christmas Crystal Ball Free V" + info.versionName);
		String pref = "\n*The above data are required for debug purpose only no personal data are included."
				+ "\n\n" + "Problem or suggestion:";
		// For example, a 1080x1920 screen at 480 dpi gives a body starting "(Model:… Android:…
		// Screen:1080x1920 DPI:480 …", followed by the note and the problem prompt.
		intent.putExtra("android.intent.extra.TEXT",
				"(Model:" + Build.MODEL + " Android:"
						+ Build.VERSION.RELEASE + " Screen:"
						+ displaymetrics.widthPixels + "x"
						+ displaymetrics.heightPixels + " DPI:"
						+ displaymetrics.densityDpi + " GWidth:"
						+ SnowGlobeRenderer.starWidth + " HM:" + this.heapMemory
						+ " AM:" + this.availMemory + ")" + pref);
		// The chooser titled "Send mail..." lets the user pick which app sends the message.
		this.dialog.startActivity(Intent.createChooser(intent, "Send mail..."));
	}
}
