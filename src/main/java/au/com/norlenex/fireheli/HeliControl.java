/*
 * Runs one game session: it reads the sound and vibration settings and the launch extras (edit
 * flag, difficulty, vehicle), then sets up the HeliView and its HeliThread with them. A screen
 * wake lock is held between onResume and onPause. The Back key asks the thread to finish instead
 * of closing the screen, and the menu offers a direct quit. Every dialog id gives the same
 * non-cancellable "Saving..." progress dialog.
 */
package au.com.norlenex.fireheli;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public class HeliControl extends Activity {

	HeliView mMotionView;
	HeliView.HeliThread mMotionThread;
	Vibrator mVibrator;
	SensorManager mSensorManager;
	PowerManager.WakeLock mWakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Both settings default to on when they have never been set.
		boolean sound = prefs.getBoolean("soundPref", true);
		boolean vibe = prefs.getBoolean("vibrationPref", true);
		
		// Setup our layout & stuff
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.motion_layout);
		
		// Check if we're in some kind of edit mode
		Bundle extras = getIntent().getExtras();
		int difficulty = 0;
		int heliType = 0;
		boolean edit = false;
		if (extras != null) {
			edit = extras.getBoolean("au.com.norlenex.edit", false);
			difficulty = extras.getInt("au.com.norlenex.difficulty", 0);
			heliType = extras.getInt("au.com.norlenex.vehicle", 0);
		}
		
		// When vibration is off, mVibrator stays null and the view gets null.
		if (vibe) mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		
		PowerManager pman = (PowerManager)getSystemService(POWER_SERVICE);
		// The lock keeps the screen bright; it is only acquired in onResume and released in
		// onPause.
		mWakeLock = pman.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "HeliControl");
		
		// Setup the game view
		mMotionView = (HeliView)findViewById(R.id.motion);
		mMotionThread = mMotionView.getThread();
		
		mMotionView.setParent(this);
		mMotionView.setVibrator(mVibrator);
		mMotionView.setSound(sound);
		mMotionThread.setDifficulty(difficulty);
		if (BuildConfig.DEBUG) Log.d("PHIL", "vehicle: " + heliType);
		mMotionThread.setVehicleType(heliType);
		// Difficulty and vehicle type are passed to the thread before images are set up.
		mMotionThread.setupImages(this);
		// Edit mode set here is kept by the restart when the surface is sized.
		if (edit) mMotionThread.doStart(true);
		
		// Add accelerometer
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		mMotionView.setSensor(mSensorManager);
	} // onCreate

	@Override
	protected void onDestroy() {
		finish();
		// Lets the thread free its resources when the activity is destroyed.
		mMotionThread.releaseResources();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Checking isHeld keeps release from running on a lock that was never acquired or is
		// already released.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
	}
	
	// Menu stuff
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // Item id 1 is the one onOptionsItemSelected handles by closing the activity.
        menu.add(0, 1, 1, "Quit Game").setShortcut('1', 'N').setIcon(android.R.drawable.ic_menu_delete);

        return true;
    }
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case 1:
        	HeliControl.this.finish();
            break;
        }
        return super.onOptionsItemSelected(item);
	}
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean retval = true;
        // Back is consumed (returns true) and passed to the thread's finishUp instead of closing
        // the activity; all other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	mMotionThread.finishUp();
        } else {
       		retval = super.onKeyDown(keyCode, msg);
        }
        return retval;
    }
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			// Every id builds an indeterminate progress dialog that the user cannot cancel.
			default:
				ProgressDialog progressDialog = new ProgressDialog(HeliControl.this);
				progressDialog.setTitle("Please Wait");
				progressDialog.setMessage("Saving...");
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				dialog = progressDialog;
				break;
		}
		return dialog;
	}

}
