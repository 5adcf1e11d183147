/*
 * Shows the main menu buttons, starts their entrance animations, and opens other screens or
 * dialogs when a button is pressed. The random-game button sets mDifficulty to 3 and shows a
 * helicopter picker; the choice starts HeliControl with that difficulty and the chosen vehicle
 * index, and waits for a result. When a game returns result code 1 with extras, onActivityResult
 * copies the figures into fields, and onCreateDialog reads those fields to fill the "Analysis"
 * summary dialog.
 */
package au.com.norlenex.fireheli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

public class DifficultyScreen extends Activity {
	
	/**
	 * Set either by the random-game button or from a finished game's result; the vehicle picker
	 * passes it to HeliControl.
	 */
	private int mDifficulty;
	private int mDamage;
	private int mFuelUsed;
	private int mWaterUsed;
	private int mTreePerc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.difficulty);
		
		ImageButton b = (ImageButton)findViewById(R.id.newgame);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent();
				myIntent.setClassName("au.com.norlenex.fireheli", "au.com.norlenex.fireheli.SetLevelSelect");
				DifficultyScreen.this.startActivity(myIntent);
			}
		});
		
		b = (ImageButton)findViewById(R.id.newrandomgame);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Must be set before showDialog(3), because the picker's click listener reads
				// mDifficulty when an item is chosen.
				mDifficulty = 3;
				showDialog(3);
			}
		});
		
		b = (ImageButton)findViewById(R.id.instructions);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(2);
			}
		});
		
		b = (ImageButton)findViewById(R.id.options);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent();
				myIntent.setClassName("au.com.norlenex.fireheli", "au.com.norlenex.fireheli.Preferences");
				DifficultyScreen.this.startActivity(myIntent);
			}
		});
		
		// Run button animations
		runEasyIntroAnimation(DifficultyScreen.this, findViewById(R.id.newgame));
		runMedIntroAnimation(DifficultyScreen.this, findViewById(R.id.newrandomgame));
		runHardIntroAnimation(DifficultyScreen.this, findViewById(R.id.options));
		runExtremeIntroAnimation(DifficultyScreen.this, findViewById(R.id.instructions));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any result with extras and result code 1 updates the
		// summary.
		if (data != null && data.getExtras() != null && resultCode == 1) {
			// Get the results of the last game
			int dead = data.getExtras().getInt("dead");
			int trees = data.getExtras().getInt("trees");
			mDamage = data.getExtras().getInt("damage");
			// The returned difficulty is stored one higher than the value in the extras.
			mDifficulty = data.getExtras().getInt("difficulty") + 1;
			mWaterUsed = data.getExtras().getInt("water");
			mFuelUsed = data.getExtras().getInt("fuel");
			// Percentage of trees saved; for example, 200 trees with 50 dead gives 100 - (0.5 *
			// 50) = 75.
			mTreePerc = 100 - (int)(100.0f / trees * dead);
			// Show results window
			removeDialog(1);
			showDialog(1);
		}
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		LayoutInflater factory = LayoutInflater.from(this);
		
		switch(id) {
		// Custom level summary dialog
		default:
			final View finalView = factory.inflate(R.layout.customsummary, null);
			TextView txt = (TextView)finalView.findViewById(R.id.percentagesaved);
			txt.setText(mTreePerc + "%");
			txt = (TextView)finalView.findViewById(R.id.damage);
			// Damage is shown as dollars at 1000 per unit; fuel below is shown as fuel used
			// divided by 150.
			txt.setText("$" + (mDamage * 1000));
			txt = (TextView)finalView.findViewById(R.id.fuelused);
			txt.setText("$" + (mFuelUsed / 150));
			txt = (TextView)finalView.findViewById(R.id.waterused);
			txt.setText(mWaterUsed + " ltrs");
			
			dialog = new AlertDialog.Builder(DifficultyScreen.this)
			.setIcon(android.R.drawable.ic_menu_info_details)
			.setView(finalView)
			.setTitle("Analysis")
			.setPositiveButton("OK", null)
			.create();
			break;
		case 2:
			final View instrView = factory.inflate(R.layout.instructions, null);
			dialog = new AlertDialog.Builder(DifficultyScreen.this)
			.setIcon(android.R.drawable.ic_menu_help)
			.setView(instrView)
			.setTitle("Instructions")
			.setPositiveButton("OK", null)
			.create();
			break;
		case 3:
			final CharSequence[] items = {"All-rounder", "Fuel Copter", "Water Copter", "Power Copter"};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(DifficultyScreen.this);
			builder.setTitle("Pick Helicopter");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					Intent myIntent = new Intent();
					myIntent.setClassName("au.com.norlenex.fireheli", "au.com.norlenex.fireheli.HeliControl");
					myIntent.putExtra("au.com.norlenex.difficulty", mDifficulty);
					// The item's position in the list (0 to 3) is passed as the vehicle type.
					// Request code 6000 sends the game's result back to onActivityResult.
					myIntent.putExtra("au.com.norlenex.vehicle", item);
					DifficultyScreen.this.startActivityForResult(myIntent, 6000);
				}
			});
			
			dialog = builder.create();
			break;
		}
		
		return dialog;
	}

	
	// Animation control
	static public Animation runEasyIntroAnimation(Activity ctx, View newView) {
		// Each of these four helpers loads its own animation resource, starts it on the given
		// view, and returns it.
		Animation nextAnimation = AnimationUtils.loadAnimation(ctx, R.anim.button_one_in);
		newView.startAnimation(nextAnimation);
		
		return nextAnimation;
	}
	
	static public Animation runMedIntroAnimation(Activity ctx, View newView) {
		Animation nextAnimation = AnimationUtils.loadAnimation(ctx, R.anim.button_two_in);
		newView.startAnimation(nextAnimation);
		
		return nextAnimation;
	}
	
	static public Animation runHardIntroAnimation(Activity ctx, View newView) {
		Animation nextAnimation = AnimationUtils.loadAnimation(ctx, R.anim.button_three_in);
		newView.startAnimation(nextAnimation);
		
		return nextAnimation;
	}
	
	static public Animation runExtremeIntroAnimation(Activity ctx, View newView) {
		Animation nextAnimation = AnimationUtils.loadAnimation(ctx, R.anim.button_four_in);
		newView.startAnimation(nextAnimation);
		
		return nextAnimation;
	}
}
