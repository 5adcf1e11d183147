/*
 * Plays one game from HeliControl through the Game helper: the wake lock is held once the activity
 * is set up and resumed, the helicopter starts landed at x 60, and touches on the 800 px screen
 * and tilts of the accelerometer drive climb, steering and spray on the game thread. Pausing the
 * controller releases the lock.
 */
package au.com.norlenex.fireheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * A game started from HeliControl runs on its thread: climb, steer (not while landed),
 * spray, and hold the wake lock while resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class HeliControlTest {
	private Game game;

	@After
	public void stopThread() {
		if (game != null) game.stop();
	}

	@Test
	public void playsAGame() {
		game = new Game(Game.intent(0, 0));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertEquals(60, game.num("mX"), 0);
		assertTrue((boolean) game.get("mLanded"));
		game.tilt(2);
		// While landed, a tilt gives no sideways acceleration.
		assertEquals(0, game.thread.mDdX, 0);

		double y = game.num("mY");
		int fuel = (int) game.num("mFuelStock");
		// x 700 of 800 lies in the right 30%, so holding there climbs and burns fuel.
		game.touch(MotionEvent.ACTION_DOWN, 700);
		game.run(1000, 50);
		assertTrue(game.num("mY") > y);
		assertTrue(game.num("mFuelStock") < fuel);
		game.touch(MotionEvent.ACTION_UP, 700);

		// Once airborne, the same tilt moves the helicopter right.
		game.tilt(2);
		game.run(1000, 50);
		assertTrue(game.num("mX") > 60);

		int water = (int) game.num("mWaterStock");
		// x 50 lies in the left 30%, so the touch sprays one 700 drop on the next frame.
		game.touch(MotionEvent.ACTION_DOWN, 50);
		game.step(50);
		assertEquals(water - 700, (int) game.num("mWaterStock"));

		game.controller.pause();
		assertFalse(lock.isHeld());
	}
}
