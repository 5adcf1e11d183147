/*
 * Builds DifficultyScreen with Robolectric and checks its four buttons: first the start offset of
 * each intro animation, then each button's click in turn, reading the next started activity or the
 * latest dialog after each click. The helicopter picker is answered by clicking item 3, and the
 * game intent it sends must carry that choice as both difficulty and vehicle.
 */
package au.com.norlenex.fireheli;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher starts with its four animated buttons, and each button does its job.
 */
@RunWith(RobolectricTestRunner.class)
public class DifficultyScreenTest {

	@Test
	public void startsWithFourAnimatedButtonsThatEachWork() {
		DifficultyScreen screen = Robolectric.buildActivity(DifficultyScreen.class).create().get();
		// button_one_in .. button_four_in start 150 ms apart, in this order.
		int[] ids = {R.id.newgame, R.id.newrandomgame, R.id.options, R.id.instructions};
		// Worked: offsets 0, 150, 300 and 450 ms for the four buttons in array order.
		for (int i = 0; i < ids.length; i++) {
			Animation intro = screen.findViewById(ids[i]).getAnimation();
			assertEquals(i * 150, intro.getStartOffset());
		}

		// getNextStartedActivity takes the next intent off the shadow's queue, so each check sees
		// only the activity its click started.
		screen.findViewById(R.id.newgame).performClick();
		assertEquals(SetLevelSelect.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.options).performClick();
		assertEquals(Preferences.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.instructions).performClick();
		AlertDialog instructions = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Instructions", shadowOf(instructions).getTitle().toString());

		screen.findViewById(R.id.newrandomgame).performClick();
		ShadowAlertDialog picker = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("Pick Helicopter", picker.getTitle().toString());
		// Picking a helicopter starts HeliControl for a result rather than plainly, so it is read
		// from the for-result queue.
		picker.clickOnItem(3);
		Intent game = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(HeliControl.class.getName(), game.getComponent().getClassName());
		assertEquals(3, game.getIntExtra("au.com.norlenex.difficulty", -1));
		assertEquals(3, game.getIntExtra("au.com.norlenex.vehicle", -1));
	}
}
