/*
 * Exercises ChristmasCrystalBallSettings under Robolectric. It covers the preference list and its
 * store, the feedback and About actions, the pre-API-11 path and the rate-prompt counter. It also
 * tests the colour picker, both inside its dialog and as a bare view.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Store page prefix. With "Free" appended it is this app's page; on its own it is the other
	 * listing that the About dialog links to.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.soltavel.livewallpaper.ChristmasCrystalBall";
	private ChristmasCrystalBallSettings activity;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("wallpapersettings", Context.MODE_PRIVATE);
	}

	private PreferenceFragment open() {
		activity = Robolectric.buildActivity(ChristmasCrystalBallSettings.class).setup().get();
		// At the default SDK the preferences live in a PreferenceFragment placed in the content
		// view.
		return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	private void click(PreferenceFragment fragment, String key) {
		fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
	}

	private String nextStarted() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started, which is the expected result for the About OK
		// button.
		return intent == null ? null : intent.getDataString();
	}

	@Test
	public void showsEveryPreferenceAndStoresChangesInWallpaperSettings() {
		PreferenceFragment fragment = open();
		for (String key : new String[] { "runtimeFPS", "mSnowSpeed", "mFlashSpeed", "shake", "lock", "snowing",
				"light", "bgTree", "crystalColorO", "lightColorO", "lightColor", "feedback", "about" }) {
			assertNotNull(key, fragment.findPreference(key));
		}
		ViewGroup row = (ViewGroup) fragment.findPreference("feedback").getView(null, fragment.getListView());
		assertTrue(((ViewGroup) row.findViewById(android.R.id.widget_frame)).getChildAt(0) instanceof ImageView);
		((CheckBoxPreference) fragment.findPreference("lock")).setChecked(true);
		// Checking the box writes through to wallpapersettings at once.
		assertTrue(prefs().getBoolean("lock", false));
	}

	@Test
	public void feedbackOpensAMailChooserWithVersionAndDevice() {
		click(open(), "feedback");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Christmas Crystal Ball Free V1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The device details come first in the body, as one parenthesised group.
		assertTrue(text, text.matches("(?s)\\(Model:.* Screen:\\d+x\\d+ DPI:\\d+ GWidth:\\d+ HM:\\d+ AM:\\d+\\).*"));
	}

	@Test
	public void aboutOffersFullVersionReviewAndOk() {
		PreferenceFragment fragment = open();
		// pages lines up with buttons by index: negative opens the other listing, neutral opens
		// this app's page, and positive only closes the dialog.
		int[] buttons = { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE };
		String[] pages = { STORE, STORE + "Free", null };
		for (int i = 0; i < buttons.length; i++) {
			click(fragment, "about");
			AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.full_ver_desc), shadowOf(about).getMessage().toString());
			press(about, buttons[i]);
			assertFalse(about.isShowing());
			assertEquals(pages[i], nextStarted());
		}
		click(fragment, "about");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		about.onBackPressed();
		assertFalse(about.isShowing());
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the dismissal and listener work posted to the main looper before the test checks
		// the result.
		WallpaperHost.idle();
	}

	@Test
	public void belowApi11TheActivityHoldsThePreferencesItself() {
		// SDK_INT 10 sends onCreate down the pre-Honeycomb branch. The finally block puts back 35
		// so later tests keep the fragment path.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		try {
			activity = Robolectric.buildActivity(ChristmasCrystalBallSettings.class).setup().get();
			Preference feedback = activity.findPreference("feedback");
			feedback.performClick(activity.getPreferenceScreen());
			Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("Christmas Crystal Ball Free V1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
			activity.findPreference("about").performClick(activity.getPreferenceScreen());
			// On that branch, About starts the Dialog activity instead of showing an alert.
			assertEquals(Dialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			((CheckBoxPreference) activity.findPreference("snowing")).setChecked(false);
			assertFalse(prefs().getBoolean("snowing", true));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	private AlertDialog prompt() {
		// Clearing the recorded dialogs makes a null result mean that this opening asked nothing.
		ShadowAlertDialog.reset();
		open();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void asksToRateAtEveryFifthOpeningUntilRatedOrNever() {
		// Openings one to four stay silent and the fifth asks. Later keeps the 0 saved during that
		// opening, so the next four openings are silent as well.
		for (int i = 0; i < 4; i++) assertNull(prompt());
		AlertDialog later = prompt();
		assertTrue(later.isShowing());
		press(later, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(later.isShowing());
		for (int i = 0; i < 4; i++) assertNull(prompt());

		// Rate stores 99, and after that even five openings never ask.
		press(prompt(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(99, prefs().getInt("opened", 0));
		assertEquals(STORE + "Free", nextStarted());
		for (int i = 0; i < 5; i++) assertNull(prompt());

		// Storing 4 makes the next opening the fifth.
		prefs().edit().putInt("opened", 4).commit();
		AlertDialog back = prompt();
		back.onBackPressed();
		assertFalse(back.isShowing());
		// Stored again, because the opening that was closed with back saved 0.
		prefs().edit().putInt("opened", 4).commit();
		AlertDialog never = prompt();
		press(never, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(never.isShowing());
		assertEquals(99, prefs().getInt("opened", 0));
		assertNull(prompt());
	}

	private static boolean touch(View view, int action, float x, float y) {
		// Builds a one-pointer event at (x, y) and returns whether the view consumed it.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void colourPickedInTheDialogBecomesTheLightColour() {
		PreferenceFragment fragment = open();
		// Runs twice. Closing on the old-colour panel must leave lightColor unstored; then the
		// new-colour panel must store the picked white.
		for (int panel : new int[] { R.id.old_color_panel, R.id.new_color_panel }) {
			click(fragment, "lightColor");
			ColorPickerDialog dialog = (ColorPickerDialog) ShadowAlertDialog.getLatestDialog();
			WallpaperHost.idle();
			// Both passes show the default 0xFFFF4F4F, since the first pass stored nothing.
			assertEquals(0xFFFF4F4F, ((ColorPickerPanelView) dialog.findViewById(R.id.old_color_panel)).getColor());
			// (10, 10) is the square's top-left corner, where saturation 0 and value 1 give white
			// whatever the hue.
			touch(dialog.findViewById(R.id.color_picker_view), MotionEvent.ACTION_DOWN, 10, 10);
			assertEquals(Color.WHITE, ((ColorPickerPanelView) dialog.findViewById(R.id.new_color_panel)).getColor());
			dialog.findViewById(panel).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(panel == R.id.old_color_panel, !prefs().contains("lightColor"));
		}
		assertEquals(Color.WHITE, prefs().getInt("lightColor", 0));
	}

	@Test
	public void pickerTurnsTouchesIntoColours() {
		ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication(), null);
		int[] picked = new int[1];
		picker.setOnColorChangedListener(color -> picked[0] = color);
		picker.layout(0, 0, 320, 240);
		picker.setColor(Color.BLUE, false);
		assertEquals(Color.BLUE, picked[0]);
		// Saturation and value square from (10, 10) to (270, 230), hue bar from x 280 to 310.
		touch(picker, MotionEvent.ACTION_DOWN, 140, 120);
		// The press at (140, 120) set saturation 130 / 260 = 0.5 and value 1 - 110 / 220 = 0.5.
		// Dragging below the square clamps value to 0, which gives black.
		touch(picker, MotionEvent.ACTION_MOVE, 140, 300);
		assertEquals(Color.BLACK, picked[0]);
		// Still tied to the square, the drag past its right and top edges clamps both saturation
		// and value to 1, giving back pure blue at hue 240.
		touch(picker, MotionEvent.ACTION_MOVE, 400, -50);
		assertEquals(Color.BLUE, picked[0]);
		// A new press on the hue bar at y 120 gives (120 - 10) / 220 = 0.5, so hue is 180; with
		// saturation and value at 1 that is cyan.
		touch(picker, MotionEvent.ACTION_DOWN, 295, 120);
		assertEquals(Color.CYAN, picked[0]);
		// (5, 5) lies in the margin, so the press is refused and the colour is kept.
		assertFalse(touch(picker, MotionEvent.ACTION_DOWN, 5, 5));
		assertEquals(Color.CYAN, picked[0]);

		// With the alpha bar at y 210 to 230, the square and hue bar end at y 200, so (300, 220)
		// lands only on the alpha bar. Dragging to x 400 then clamps alpha to 0 while the red is
		// kept.
		picker.setColor(0x80FF0000, true);
		touch(picker, MotionEvent.ACTION_DOWN, 300, 220);
		touch(picker, MotionEvent.ACTION_MOVE, 400, 220);
		assertEquals(0x00FF0000, picked[0]);
	}
}
