/*
 * Opens the help layout and wires its three buttons, giving the feedback button heap figures read
 * once, here.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The help screen, an activity shown as a dialog: the About text with Rate, Feedback and Close.
 */
public class Dialog extends Activity {
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		editor = getSharedPreferences("wallpapersettings", Context.MODE_PRIVATE).edit();

		// Total heap and used heap, taken now and reported as they were when the screen opened.
		long heapMemory = Runtime.getRuntime().totalMemory();
		// Used heap is total minus free at this moment. Both numbers stay fixed, so every feedback
		// mail from this screen carries the same values.
		long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		findViewById(R.id.rate).setOnClickListener(new RateAppListener(this));
		findViewById(R.id.feedback).setOnClickListener(new FeedbackMailListener(this, heapMemory, usedMemory));
		findViewById(R.id.close).setOnClickListener(new CloseDialogListener(this));
	}
}
