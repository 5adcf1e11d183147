/*
 * Feeds InputHandler hand-built MotionEvents against a thread whose canvas width is set to 1000,
 * so 750 and 900 fall in the climb zone, 100 in the spray zone and 500 in the middle. getInstance
 * takes the hold-mode flag, and the SDK string picks the multi-touch or the single-touch handler.
 * restore puts the SDK string back and calls getInstance(false) so no test inherits another's
 * handler or mode.
 */
package au.com.norlenex.fireheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Touch zones: right 30% climbs, left 30% sprays, the middle does nothing; both handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class InputHandlerTest {
	private HeliView.HeliThread heli;
	private String sdk;

	@Before
	public void setUp() {
		heli = new HeliView(RuntimeEnvironment.getApplication(), null).getThread();
		heli.mCanvasWidth = 1000;
		sdk = Build.VERSION.SDK;
	}

	@After
	public void restore() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
		InputHandler.getInstance(false);
	}

	/**
	 * Builds one event with a pointer per x, pointer ids 0 upwards, all at y 100; 261 and 262 are
	 * ACTION_POINTER_DOWN and ACTION_POINTER_UP for pointer index 1, and 6 is ACTION_POINTER_UP
	 * for index 0.
	 */
	private static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void multiTouchClimbsOnTheRightAndTogglesWaterOnTheLeft() {
		InputHandler input = InputHandler.getInstance(false);
		// A touch in the middle neither climbs nor sprays.
		input.handleInput(touch(MotionEvent.ACTION_DOWN, 500), heli);
		assertEquals(0, heli.mDdY, 0);
		assertFalse(heli.mWaterOn);

		input.handleInput(touch(MotionEvent.ACTION_DOWN, 750), heli);
		// A normal vehicle climbs with 200.
		assertEquals(200, heli.mDdY, 0);
		input.handleInput(touch(261, 750, 100), heli);
		assertTrue(heli.mWaterOn);
		// Toggle mode: lifting the water finger leaves the water on.
		input.handleInput(touch(262, 750, 100), heli);
		assertTrue(heli.mWaterOn);
		assertEquals(200, heli.mDdY, 0);
		input.handleInput(touch(MotionEvent.ACTION_UP, 750), heli);
		assertEquals(0, heli.mDdY, 0);
		// A new tap on the left toggles the water back off.
		input.handleInput(touch(MotionEvent.ACTION_DOWN, 100), heli);
		assertFalse(heli.mWaterOn);

		// A second finger on the climb side climbs, and the power copter climbs harder.
		heli.setVehicleType(HeliView.HeliThread.HELI_POWER);
		// A second finger on the climb side climbs too; the power vehicle uses 280 instead of 200.
		input.handleInput(touch(261, 100, 900), heli);
		assertEquals(280, heli.mDdY, 0);
		input.handleInput(touch(262, 100, 900), heli);
		assertEquals(0, heli.mDdY, 0);

		// Lifting the first finger while a second stays down ends its climb.
		input.handleInput(touch(MotionEvent.ACTION_DOWN, 900), heli);
		// Lifting pointer 0, the climb finger, ends the climb even though pointer 1 stays down in
		// the middle.
		input.handleInput(touch(261, 900, 500), heli);
		input.handleInput(touch(6 /* ACTION_POINTER_1_UP */, 900, 500), heli);
		assertEquals(0, heli.mDdY, 0);
	}

	@Test
	public void holdModeSpraysOnlyWhileHeld() {
		// The option is set on the built view, and touches go through it.
		HeliView view = new HeliView(RuntimeEnvironment.getApplication(), null);
		view.setWaterHoldControl(true);
		heli = view.getThread();
		heli.mCanvasWidth = 1000;
		heli.setRunning(true);
		heli.setState(4 /* STATE_RUNNING */);
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		// A second press doesn't toggle the water off in hold mode; only lifting the finger stops
		// it.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		assertTrue(heli.mWaterOn);
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 100));
		assertFalse(heli.mWaterOn);
		// A second finger on the left also sprays only while it is down.
		view.onTouchEvent(touch(261, 800, 100));
		assertTrue(heli.mWaterOn);
		view.onTouchEvent(touch(262, 800, 100));
		assertFalse(heli.mWaterOn);

		// The water finger lifts first while the climb finger stays down.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		// Pointer 0 sprays and pointer 1 climbs; lifting pointer 0 stops the water but leaves the
		// climb at 200.
		view.onTouchEvent(touch(261, 100, 800));
		view.onTouchEvent(touch(6 /* ACTION_POINTER_1_UP */, 100, 800));
		assertFalse(heli.mWaterOn);
		assertEquals(200, heli.mDdY, 0);
	}

	@Test
	public void singleTouchBeforeSdk6TogglesWaterEvenInHoldMode() {
		// SDK "5" selects the single-touch handler, which toggles the water on a tap even though
		// hold mode is asked for.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "5");
		InputHandler input = InputHandler.getInstance(true);
		input.handleInput(touch(MotionEvent.ACTION_DOWN, 100), heli);
		input.handleInput(touch(MotionEvent.ACTION_UP, 100), heli);
		assertTrue(heli.mWaterOn);
		input.handleInput(touch(MotionEvent.ACTION_DOWN, 900), heli);
		assertEquals(200, heli.mDdY, 0);
		// Any lift ends the climb, even one at the spray side's x.
		input.handleInput(touch(MotionEvent.ACTION_UP, 100), heli);
		assertEquals(0, heli.mDdY, 0);
		input.handleInput(touch(MotionEvent.ACTION_DOWN, 100), heli);
		assertFalse(heli.mWaterOn);
	}
}
