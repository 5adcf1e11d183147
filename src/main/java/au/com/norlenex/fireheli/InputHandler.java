/*
 * Turns touch events into helicopter controls by writing fields of a HeliView.HeliThread. A touch
 * in the right 30% of the canvas sets the upward acceleration mDdY, and one in the left 30% drives
 * the water flag mWaterOn. The middle 40% is ignored. getInstance picks one of two singletons by
 * platform API level: the multi-touch one tracks a second pointer and honours hold mode, and the
 * single-touch one only toggles water.
 */
package au.com.norlenex.fireheli;

import android.os.Build;
import android.view.MotionEvent;

public abstract class InputHandler {
	// Upward acceleration applied while the climb side is held;
	// vehicle type 3 uses the stronger value.
	private static final int UP_ACCEL_ALT = 280;
	private static final int UP_ACCEL = 200;
	
	
	/**
	 * Read only by the multi-touch handler and overwritten by every getInstance call. When true,
	 * water flows only while a left-side touch is held; when false, each left tap toggles it.
	 */
	private static boolean holdMode = false;

    public static InputHandler getInstance(boolean hMode) {
    	holdMode = hMode;
        // Build.VERSION.SDK is the API level as a string, and 5 or lower selects the single-touch
        // handler. Each Holder creates its instance only when first reached here, so only the
        // chosen handler is ever built.
        return Integer.parseInt(Build.VERSION.SDK) <= 5 ?
            PreMulti.Holder.sInstance
            : PostMulti.Holder.sInstance;

    }
    
    
    public abstract void handleInput(MotionEvent msg, HeliView.HeliThread parent);

    private static class PostMulti extends InputHandler {
        public void handleInput(MotionEvent msg, HeliView.HeliThread parent) {

            if(msg.getAction() == MotionEvent.ACTION_DOWN) {
                // Example: on a 480-pixel canvas, x above 336 climbs and x below 144 works the
                // water.
                if(msg.getX() > parent.mCanvasWidth * .7) {
                	parent.mDdY = parent.getVehicleType() == 3 ? UP_ACCEL_ALT : UP_ACCEL;
                } else if(msg.getX() < parent.mCanvasWidth * .3) {
                    if(holdMode) { parent.mWaterOn = true; }
                	else { parent.mWaterOn = !parent.mWaterOn; }
                }
            } else if(msg.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
            	// Second finger down uses the same zones, read from pointer index 1, so one finger
            	// can climb while the other sprays.
            	if(msg.getX(1) > parent.mCanvasWidth * .7) {
            		parent.mDdY = parent.getVehicleType() == 3 ? UP_ACCEL_ALT : UP_ACCEL;
            	} else if(msg.getX(1) < parent.mCanvasWidth * .3) {
            		if(holdMode) { parent.mWaterOn = true; }
            		else { parent.mWaterOn = !parent.mWaterOn; }
            	}
            } else if(msg.getAction() == MotionEvent.ACTION_UP
            		&& msg.getPointerCount() == 1) {
            	// Last finger lifted stops climbing, and in hold mode it stops the water too.
            	parent.mDdY = 0;
            	if(holdMode) { parent.mWaterOn = false; }
            } else if(msg.getAction() == MotionEvent.ACTION_POINTER_1_UP
            		&& msg.getX() > parent.mCanvasWidth * .7) {
            	// First finger lifted while another stays: only the zone it left is released. The
            	// branches below do the same for the second finger.
            	parent.mDdY = 0;
            } else if(holdMode && msg.getAction() == MotionEvent.ACTION_POINTER_1_UP
            		&& msg.getX() < parent.mCanvasWidth * .3) {
                parent.mWaterOn = false;
            } else if(msg.getAction() == MotionEvent.ACTION_POINTER_2_UP
            		&& msg.getX(1) > parent.mCanvasWidth * .7) {
            	parent.mDdY = 0;
            } else if(holdMode && msg.getAction() == MotionEvent.ACTION_POINTER_2_UP
            		&& msg.getX(1) < parent.mCanvasWidth * .3) {
                parent.mWaterOn = false;
            }
        }

        private static class Holder
        {
            private static final PostMulti sInstance = new  PostMulti();
        }
    }

    private static class PreMulti extends InputHandler {

        public void handleInput(MotionEvent msg, HeliView.HeliThread parent) {

            // Single-touch fallback with no second pointer and no hold mode: a left tap always
            // toggles water, and any lift stops climbing.
            if(msg.getAction() == MotionEvent.ACTION_DOWN) {
                if(msg.getX() > parent.mCanvasWidth * .7) {
                    parent.mDdY = parent.getVehicleType() == 3 ? UP_ACCEL_ALT : UP_ACCEL;
                } else if(msg.getX() < parent.mCanvasWidth * .3) {
                    parent.mWaterOn = !parent.mWaterOn;
                }
            } else if(msg.getAction() == MotionEvent.ACTION_UP) {
                parent.mDdY = 0;
            }
        }

        private static class Holder
        {
            private static final PreMulti sInstance = new  PreMulti();
        }
    }
}
