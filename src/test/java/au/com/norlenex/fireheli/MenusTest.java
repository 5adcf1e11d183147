/*
 * Robolectric tests drive the menu screens from a button click through the helicopter picker to
 * the intent that starts a game, then build a Game from that intent and check what it does. Each
 * test passes its result back to a menu with receiveResult and reads the dialog it shows. The game
 * field is shared with the @After hook, which stops whatever game the test left running. The
 * static pick helper checks the picker and the started intent for any menu, and SummaryGradesTest
 * calls it too.
 */
package au.com.norlenex.fireheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The menus, the games they start, and what a game's end shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	private Game game;

	@After
	public void stopThread() {
		// The null check covers the tests that only open dialogs or start activities and never
		// build a Game.
		if (game != null) game.stop();
	}

	private static String text(View view, int id) {
		// The cast fails with ClassCastException if the id names a view that is not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Picks a helicopter in the open picker and returns the game that it starts. */
	static ShadowActivity.IntentForResult pick(Activity menu, int vehicle) {
		// Reads the most recent dialog, so this must run straight after the click that opens the
		// picker.
		ShadowAlertDialog picker = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("Pick Helicopter", picker.getTitle().toString());
		picker.clickOnItem(vehicle);
		// Taking the next started intent consumes it, so each pass of a loop sees only the game
		// its own click started.
		ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(HeliControl.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(6000, started.requestCode);
		// The -1 default makes a missing extra fail against any real vehicle index.
		assertEquals(vehicle, started.intent.getIntExtra("au.com.norlenex.vehicle", -1));
		return started;
	}

	@Test
	public void instructionsTellTheControls() {
		DifficultyScreen screen = Robolectric.buildActivity(DifficultyScreen.class).setup().get();
		screen.findViewById(R.id.instructions).performClick();
		View body = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		String words = ((TextView) body).getText().toString();
		assertTrue(words.contains("right of the screen to climb"));
		assertTrue(words.contains("left of the screen"));
		assertTrue(words.contains("home pad"));
	}

	@Test
	public void optionsTurnSoundAndVibrationOff() {
		DifficultyScreen screen = Robolectric.buildActivity(DifficultyScreen.class).setup().get();
		screen.findViewById(R.id.options).performClick();
		Intent options = shadowOf(screen).getNextStartedActivity();
		Preferences preferences = Robolectric.buildActivity(Preferences.class, options).setup().get();
		CheckBoxPreference sound = (CheckBoxPreference) preferences.findPreference("soundPref");
		CheckBoxPreference vibration = (CheckBoxPreference) preferences.findPreference("vibrationPref");
		// Both boxes start checked, so the unchecking below is what turns sound and vibration off.
		assertTrue(sound.isChecked());
		assertTrue(vibration.isChecked());
		sound.setChecked(false);
		vibration.setChecked(false);

		game = new Game(Game.intent(0, 0));
		// The checkboxes are cleared before the Game is built, so it starts with vibration off and
		// has no vibrator.
		assertNull(Game.field(game.view, "mVibrator"));
		game.run(30000, 1000);
		ShadowSoundPool pool = shadowOf((SoundPool) game.get("soundPool"));
		assertFalse(pool.wasResourcePlayed(R.raw.blades));
		assertFalse(pool.wasResourcePlayed(R.raw.spread));
	}

	@Test
	public void setLevelsStartEachDifficultyWithThePickedHelicopter() {
		SetLevelSelect select = Robolectric.buildActivity(SetLevelSelect.class).setup().get();
		int[] buttons = {R.id.neweasygame, R.id.newmediumgame, R.id.newhardgame};
		// Button i starts difficulty i with vehicle i + 1, so easy, medium and hard use vehicles
		// 1, 2 and 3.
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			select.findViewById(buttons[difficulty]).performClick();
			Intent started = pick(select, difficulty + 1).intent;
			assertEquals(difficulty, started.getIntExtra("au.com.norlenex.difficulty", -1));
		}
	}

	@Test
	public void randomGameGeneratesItsTerrainAndTrees() {
		DifficultyScreen screen = Robolectric.buildActivity(DifficultyScreen.class).setup().get();
		screen.findViewById(R.id.newrandomgame).performClick();
		Intent started = pick(screen, 1).intent;
		assertEquals(3, started.getIntExtra("au.com.norlenex.difficulty", -1));

		game = new Game(started);
		float[][] terrain = game.terrain();
		assertEquals(116, terrain.length);
		int trees = 0;
		// Rows whose fourth value is 1 are counted as trees.
		for (float[] row : terrain) trees += row[3] == 1 ? 1 : 0;
		assertTrue(trees > 0);
		assertEquals(50000, (int) game.num("mFuelStock"));
	}

	@Test
	public void aWonGameShowsItsAnalysisOnBothMenus() {
		SetLevelSelect select = Robolectric.buildActivity(SetLevelSelect.class).setup().get();
		select.findViewById(R.id.neweasygame).performClick();
		ShadowActivity.IntentForResult started = pick(select, 0);

		// The helicopter waits on the pad until every fire has burnt out.
		game = new Game(started.intent);
		// The 200-step cap ends a game that never finishes, and the assertion below then fails.
		for (int i = 0; i < 200 && !game.activity.isFinishing(); i++) {
			game.step(5000);
		}

		assertTrue(game.activity.isFinishing());
		int code = shadowOf(game.activity).getResultCode();
		Intent result = shadowOf(game.activity).getResultIntent();
		// A finished game returns 1, the back key returns 2, and quitting returns RESULT_CANCELED.
		assertEquals(1, code);
		int dead = result.getIntExtra("dead", -1);
		int trees = result.getIntExtra("trees", -1);
		assertTrue(dead > 0 && dead < trees);
		assertEquals(0, result.getIntExtra("difficulty", -1));
		assertEquals(0, result.getIntExtra("damage", -1));

		shadowOf(select).receiveResult(started.intent, code, result);
		Dialog analysis = ShadowDialog.getLatestDialog();
		assertEquals("Analysis", shadowOf((AlertDialog) analysis).getTitle().toString());
		View summary = shadowOf((AlertDialog) analysis).getView();
		// The percentage is truncated after float division, as in the menu. For example, 116 trees
		// with 7 dead gives 100/116*7 = 6.03, which becomes 6, so 94% were saved.
		String saved = (100 - (int) (100.0f / trees * dead)) + "%";
		assertEquals(saved, text(summary, R.id.percentagesaved));
		assertEquals("A+", text(summary, R.id.damagerating));
		assertEquals("$0", text(summary, R.id.damage));

		DifficultyScreen screen = Robolectric.buildActivity(DifficultyScreen.class).setup().get();
		// The same result is passed to the other menu, whose dialog also shows the water used.
		shadowOf(screen).receiveResult(started.intent, code, result);
		View custom = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		assertEquals(saved, text(custom, R.id.percentagesaved));
		assertEquals("0 ltrs", text(custom, R.id.waterused));
	}

	@Test
	public void backKeyAndQuitEndTheGameWithoutAnalysis() {
		SetLevelSelect select = Robolectric.buildActivity(SetLevelSelect.class).setup().get();
		select.findViewById(R.id.newmediumgame).performClick();
		Intent started = pick(select, 2).intent;
		// The picker is kept so the test can check later that no analysis dialog replaced it.
		Dialog picker = ShadowDialog.getLatestDialog();

		game = new Game(started);
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.activity.isFinishing());
		assertEquals(2, shadowOf(game.activity).getResultCode());
		shadowOf(select).receiveResult(started, 2, shadowOf(game.activity).getResultIntent());
		// The latest dialog is still the picker, so a result code of 2 opened no analysis.
		assertEquals(picker, ShadowDialog.getLatestDialog());
		// Stops the first game before the field is overwritten, because the @After hook only stops
		// the last one.
		game.stop();

		game = new Game(started);
		// Menu item 1 is the quit item, and it finishes with a cancelled result.
		shadowOf(game.activity).clickMenuItem(1);
		assertTrue(game.activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(game.activity).getResultCode());
		// A cancelled result comes with no intent, so null is passed here.
		shadowOf(select).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertEquals(picker, ShadowDialog.getLatestDialog());
	}
}
