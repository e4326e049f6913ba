/*
 * Launcher activity that sends the user to set this live wallpaper. From Jelly Bean on, it asks
 * the system to show this service directly and then finishes. If that intent has no handler, or on
 * older versions, it opens the general live wallpaper chooser with a toast naming the app. If the
 * chooser cannot start either, it shows an alert instead.
 */
package com.soltavel.livewallpaper.ChristmasCrystalBallFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public class Open extends Activity {
        
	/**
	 * Request code for the chooser, which onActivityResult compares against.
	 */
	private int requestCode = 1;
	private boolean chooserFailed = false;
	private boolean directSetFailed = false;
        
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Closes this activity when the chooser returns, unless the chooser failed to start.
            if(requestCode == this.requestCode && !chooserFailed) finish();
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Intent i = new Intent();
            
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    		try {
    			Intent changeIntent = new Intent();
    			ComponentName cn = new ComponentName(this, ChristmasCrystalBall.class);
    			changeIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
    			changeIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,cn);
    			startActivity(changeIntent);
    			finish();
			} catch (ActivityNotFoundException e) {
				directSetFailed = true;
			}
    	}
        
    	// directSetFailed is true only after the direct request threw, so a successful direct
    	// request never reaches the chooser.
    	if (directSetFailed || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {	
    		try {
    			i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    startActivityForResult(i, requestCode);
                    // The toast appears only if startActivityForResult returned without throwing.
                    Toast.makeText(this, getString(R.string.choose) + " \"" + getString(R.string.app_name) + "\".", Toast.LENGTH_LONG).show();
            } catch (ActivityNotFoundException e) {
                    chooserFailed = true;
                    AlertDialog alert = new AlertDialog.Builder(this).create();
                    alert.setTitle(getString(R.string.app_name));
                    alert.setMessage(getString(R.string.err_msg1) + " \"" + getString(R.string.app_name) + "\" " + getString(R.string.err_msg2));
                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, getString(R.string.close), new FinishActivityClickListener(this));
                    alert.setOnCancelListener(new FinishActivityCancelListener(this));

                    alert.show();
            }
    	}
    }
}
