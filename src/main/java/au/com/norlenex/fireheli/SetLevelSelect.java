/*
 * Level-select screen: each of three buttons records a difficulty of 0, 1 or 2 and opens dialog 2.
 * There the chosen helicopter index and that difficulty are sent to HeliControl, which is started
 * for a result. When it finishes with result code 1, onActivityResult copies its statistics into
 * the fields and rebuilds dialog 1, the end-of-level summary. The summary grades tree survival,
 * damage, fuel and water from 1 (D) to 5 (A+) each and maps their sum to an overall grade.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.AdView;

public class SetLevelSelect extends Activity {
	
	private AdView adView;
	
	/**
	 * Holds 0 to 2 while a level is being picked. After a result it holds the returned difficulty
	 * plus one (1 to 3), which scales the fuel limits and selects the water table.
	 */
	private int mDifficulty;
	
	/**
	 * Summary inputs taken from the result extras; mFuelUsed is divided by 150 in place when the
	 * summary is built.
	 */
	private int mTreePerc;
	private int mDamage;
	private int mFuelUsed;
	private int mWaterUsed;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, so this call has to come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
               			 WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.setlevels);

        ImageButton ngButton = (ImageButton) findViewById(R.id.neweasygame);
        ngButton.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		mDifficulty = 0;
        		showDialog(2);
        	}
        });
        
        ImageButton nmButton = (ImageButton) findViewById(R.id.newmediumgame);
        nmButton.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		mDifficulty = 1;
        		showDialog(2);
        	}
        });
        
        ImageButton nhButton = (ImageButton) findViewById(R.id.newhardgame);
        nhButton.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		mDifficulty = 2;
        		showDialog(2);
        	}
        });

	    runEasyIntroAnimation(this, ngButton);
	    runMedIntroAnimation(this, nmButton);
	    runHardIntroAnimation(this, nhButton);

    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ( data != null) {
            if(data.getExtras() != null) {
            	// Only result code 1 carries statistics; any other code or a missing Intent leaves
            	// the fields and the dialog as they were.
            	if(resultCode == 1) {
            		int dead = data.getExtras().getInt("dead");
                	int trees = data.getExtras().getInt("trees");
                	mDamage = data.getExtras().getInt("damage");
                	mDifficulty = data.getExtras().getInt("difficulty") + 1;
                	mWaterUsed = data.getExtras().getInt("water");
                	mFuelUsed = data.getExtras().getInt("fuel");
                	// Example: 200 trees with 30 dead gives 100/200*30 = 15, so 85%. With 0 trees
                	// and 0 dead, the float product is NaN, which casts to 0 and reports 100%.
                	mTreePerc = 100 - (int)(100.0f/trees * dead);

                	// Dialogs shown with showDialog are cached after their first build. Removing
                	// this one first makes onCreateDialog run again with the new figures.
                	removeDialog(1);
                	showDialog(1);
            	}
            }
        }
    }


	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater factory = LayoutInflater.from(this);
	    // Dialog 1 and any id other than 2 fall to the default branch and build the summary.
	    switch(id) {
            
        default:
            // This is going to be the end-of-level summary
            final View finalView = factory.inflate(R.layout.summary, null);
            ((TextView) finalView.findViewById(R.id.percentagesaved)).setText((mTreePerc) + "%");
            // Each category adds 1 to 5 points, so four graded categories total 4 to 20. A value
            // outside every branch, such as a difficulty outside 1 to 3, adds nothing.
            int totalRatings = 0;
            if(mTreePerc < 70) {
                ((TextView) finalView.findViewById(R.id.treerating)).setText("D ");
                totalRatings += 1;
            } else if(mTreePerc < 80) {
                ((TextView) finalView.findViewById(R.id.treerating)).setText("C ");
                totalRatings += 2;
            } else if(mTreePerc < 90) {
                ((TextView) finalView.findViewById(R.id.treerating)).setText("B ");
                totalRatings += 3;
            } else if(mTreePerc < 100) {
            	((TextView) finalView.findViewById(R.id.treerating)).setText("A ");
            	totalRatings += 4;
            } else if(mTreePerc == 100) {
                ((TextView) finalView.findViewById(R.id.treerating)).setText("A+");
                totalRatings += 5;
            }
            ((TextView) finalView.findViewById(R.id.damage)).setText("$" + (mDamage * 1000));
            if(mDamage > 100) {
            	((TextView) finalView.findViewById(R.id.damagerating)).setText("D ");
                totalRatings += 1;
            } else if(mDamage > 60) {
            	((TextView) finalView.findViewById(R.id.damagerating)).setText("C ");
            	totalRatings += 2;
            } else if(mDamage > 30) {
            	((TextView) finalView.findViewById(R.id.damagerating)).setText("B ");
            	totalRatings += 3;
            } else if(mDamage > 0) {
            	((TextView) finalView.findViewById(R.id.damagerating)).setText("A ");
            	totalRatings += 4;
            } else if(mDamage == 0) {
            	((TextView) finalView.findViewById(R.id.damagerating)).setText("A+");
            	totalRatings += 5;
            }
            
            ((TextView) finalView.findViewById(R.id.fuelused)).setText("$" + mFuelUsed/150);
            mFuelUsed = mFuelUsed/150;
            // Fuel limits scale with difficulty. Example: raw fuel of 105000 gives 700, and at
            // difficulty 2 the limits are 800, 700, 600 and 480. 700 is not above 700 but is above
            // 600, so it scores B.
            if(mFuelUsed > (400 * mDifficulty)) {
            	((TextView) finalView.findViewById(R.id.fuelrating)).setText("D ");
                totalRatings += 1;
            } else if(mFuelUsed > (350 * mDifficulty)) {
            	((TextView) finalView.findViewById(R.id.fuelrating)).setText("C ");
            	totalRatings += 2;
            } else if(mFuelUsed > (300 * mDifficulty)) {
            	((TextView) finalView.findViewById(R.id.fuelrating)).setText("B ");
            	totalRatings += 3;
            } else if(mFuelUsed > (240 * mDifficulty)) {
            	((TextView) finalView.findViewById(R.id.fuelrating)).setText("A ");
            	totalRatings += 4;
            } else if(mFuelUsed < (241 * mDifficulty)) {
            	((TextView) finalView.findViewById(R.id.fuelrating)).setText("A+");
            	totalRatings += 5;
            }
            
            ((TextView) finalView.findViewById(R.id.waterused)).setText(mWaterUsed + " ltrs");
            // Water limits are fixed tables per difficulty rather than scaled, and difficulty 1
            // allows the least water.
            switch(mDifficulty) {
            case(1):
            	if(mWaterUsed > 14000) {
            		((TextView) finalView.findViewById(R.id.waterrating)).setText("D ");
                    totalRatings += 1;
                } else if(mWaterUsed > 12000) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("C ");
                	totalRatings += 2;
                } else if(mWaterUsed > 9000) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("B ");
                	totalRatings += 3;
                } else if(mWaterUsed > 7500) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("A ");
                	totalRatings += 4;
                } else if(mWaterUsed < 7501) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("A+");
                	totalRatings += 5;
                }
            break;
            case(2):
            	if(mWaterUsed > 48000) {
            		((TextView) finalView.findViewById(R.id.waterrating)).setText("D ");
                    totalRatings += 1;
                } else if(mWaterUsed > 42000) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("C ");
                	totalRatings += 2;
                } else if(mWaterUsed > 35000) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("B ");
                	totalRatings += 3;
                } else if(mWaterUsed > 30000) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("A ");
                	totalRatings += 4;
                } else if(mWaterUsed < 30001) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("A+");
                	totalRatings += 5;
                }
            break;
            case(3):
            	if(mWaterUsed > 50000) {
            		((TextView) finalView.findViewById(R.id.waterrating)).setText("D ");
                    totalRatings += 1;
                } else if(mWaterUsed > 45000) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("C ");
                	totalRatings += 2;
                } else if(mWaterUsed > 41000) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("B ");
                	totalRatings += 3;
                } else if(mWaterUsed > 37000) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("A ");
                	totalRatings += 4;
                } else if(mWaterUsed < 37001) {
                	((TextView) finalView.findViewById(R.id.waterrating)).setText("A+");
                	totalRatings += 5;
                }
            break;
            }
            
            
            
            // Example: tree B (3), damage B (3), fuel B (3) and 8000 litres of water at difficulty
            // 1, A (4), total 13. That is above 10 but not above 14, so the overall grade is B.
            if(totalRatings > 18) {
            	((TextView) finalView.findViewById(R.id.overallrating)).setText("A+");
            } else if(totalRatings > 14) {
            	((TextView) finalView.findViewById(R.id.overallrating)).setText("A ");
            } else if(totalRatings > 10) {
            	((TextView) finalView.findViewById(R.id.overallrating)).setText("B ");
            } else if(totalRatings > 6) {
            	((TextView) finalView.findViewById(R.id.overallrating)).setText("C ");
            } else {
            	((TextView) finalView.findViewById(R.id.overallrating)).setText("D ");
            }
            	
            // OK has no listener, so pressing it only closes the dialog.
            return new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_menu_info_details)
                    .setView(finalView)
                    .setTitle("Analysis")
                    .setPositiveButton("OK", null)
                    .create();
            
		case 2:

            // The picked row index, 0 to 3 in this order, is sent as the vehicle extra.
            final CharSequence[] items = {"All-rounder", "Fuel Copter", "Water Copter", "Power Copter"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Pick Helicopter");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                	Intent myIntent = new Intent();
            	    myIntent.setClassName( "au.com.norlenex.fireheli",
            	     "au.com.norlenex.fireheli.HeliControl");
            	    // Read at click time, so this is the difficulty set by the button that opened
            	    // this dialog, 0 to 2.
            	    myIntent.putExtra("au.com.norlenex.difficulty", mDifficulty);
            	    myIntent.putExtra("au.com.norlenex.vehicle", item);
    			    // onActivityResult ignores request code 6000 and checks only the result code.
    			    startActivityForResult(myIntent, 6000);
                }
            });
            return builder.create();
            
		}
	}
	
	/**
	 * Starts the intro animation of the easy level button.
	 */
	public static Animation runEasyIntroAnimation(Activity ctx, View target) {
        Animation anim;

        // Each button has its own animation resource; onCreate does not use the returned
        // Animation.
        anim = AnimationUtils.loadAnimation(ctx, R.anim.button_one_in);
        
        target.startAnimation(anim);
        
        return anim;
    }

	/**
	 * Starts the intro animation of the medium level button.
	 */
	public static Animation runMedIntroAnimation(Activity ctx, View target) {
        Animation anim;

        anim = AnimationUtils.loadAnimation(ctx, R.anim.button_two_in);
        
        target.startAnimation(anim);
        
        return anim;
    }

	/**
	 * Starts the intro animation of the hard level button.
	 */
	public static Animation runHardIntroAnimation(Activity ctx, View target) {
        Animation anim;

        anim = AnimationUtils.loadAnimation(ctx, R.anim.button_three_in);
        
        target.startAnimation(anim);
        
        return anim;
    }

}
