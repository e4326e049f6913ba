/*
 * Drives the launcher activity Open through its three outcomes (no picker, only the chooser, the
 * live wallpaper preview) under Robolectric. It also presses the rate, feedback and close buttons
 * of the help activity.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherAndHelpTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers a dummy activity for the action, so later intents with that action resolve.
	 */
	private void handle(String action) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "picker";
		info.activityInfo.name = "picker.Picker";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
	}

	private static Open open() {
		return Robolectric.buildActivity(Open.class).setup().get();
	}

	@Test
	public void launcherOpensThePreviewElseTheChooserElseAnError() {
		// With activity checks on, starting an intent that nothing resolves throws, so Open falls
		// back to its error dialog.
		shadowOf(app).checkActivities(true);
		Open open = open();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No live wallpaper picker was found. Set \"Christmas Crystal Ball Free\" from your home screen's wallpaper settings.",
				shadowOf(error).getMessage().toString());
		assertFalse(open.isFinishing());
		// The neutral button and a back press both finish Open. idle runs the work queued on the
		// main looper before isFinishing is read.
		error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		WallpaperHost.idle();
		assertTrue(open.isFinishing());
		open = open();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		WallpaperHost.idle();
		assertTrue(open.isFinishing());

		// With only the chooser resolvable, Open starts it, shows a hint toast and stays open
		// until a result arrives.
		handle(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		open = open();
		Intent chooser = shadowOf(open).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
		assertEquals("Choose \"Christmas Crystal Ball Free\".", ShadowToast.getTextOfLatestToast());
		assertFalse(open.isFinishing());
		shadowOf(open).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(open.isFinishing());

		// Once the preview action also resolves, Open prefers it over the chooser, passes this
		// service's component and finishes at once.
		handle(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		open = open();
		Intent preview = shadowOf(open).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(app, ChristmasCrystalBall.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(open.isFinishing());
	}

	@Test
	public void helpScreenRatesSendsFeedbackAndCloses() {
		Dialog help = Robolectric.buildActivity(Dialog.class).setup().get();
		// The About text is the first child of the rate button's grandparent, so this line depends
		// on how the dialog layout is nested.
		TextView text = (TextView) ((ViewGroup) help.findViewById(R.id.rate).getParent().getParent()).getChildAt(0);
		assertEquals(help.getString(R.string.full_ver_desc), text.getText().toString());

		help.findViewById(R.id.rate).performClick();
		// Rating stores 99, which stops the settings screen from asking again.
		assertEquals(99, app.getSharedPreferences("wallpapersettings", Context.MODE_PRIVATE).getInt("opened", 0));
		assertEquals("https://play.google.com/store/apps/details?id=com.soltavel.livewallpaper.ChristmasCrystalBallFree",
				shadowOf(help).getNextStartedActivity().getDataString());

		// Feedback starts a chooser whose EXTRA_INTENT holds the mail.
		help.findViewById(R.id.feedback).performClick();
		Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Christmas Crystal Ball Free V1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text1 = mail.getStringExtra(Intent.EXTRA_TEXT);
		// A second click must give the same text, because the heap figures are fixed when Dialog
		// is created.
		help.findViewById(R.id.feedback).performClick();
		assertTrue(text1, text1.matches("(?s)\\(Model:.* HM:\\d+ AM:\\d+\\).*"));
		assertEquals(text1, shadowOf(help).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
				.getStringExtra(Intent.EXTRA_TEXT));

		help.findViewById(R.id.close).performClick();
		assertTrue(help.isFinishing());
	}
}
