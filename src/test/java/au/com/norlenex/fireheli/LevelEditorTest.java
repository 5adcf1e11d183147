/*
 * Starts HeliControl for difficulty 2 with the edit extra through the Game helper, so the thread
 * comes up in the editor with a 166-row level, and edits it through view touches. Touches at y 10
 * hit the top bar: x 10 dumps the rows as Java source, WIDTH - 100 cycles the ground theme and
 * WIDTH - 10 cycles the edit mode. The save check shows the saving dialog, runs SaverThread on a
 * worker thread, idles the main looper so anything posted back runs, then reads level 1 back with
 * a new DbAdaptor.
 */
package au.com.norlenex.fireheli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * HeliControl started with edit=true opens the level editor, and SaverThread
 * stores the edited level.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelEditorTest {
	/**
	 * The editor's mode number.
	 */
	private static final int EDIT = 6;
	private Game game;
	private float[][] terrain;

	@Before
	public void startEditor() {
		game = new Game(Game.intent(2, 0).putExtra("au.com.norlenex.edit", true));
		terrain = game.terrain();
	}

	@After
	public void stopThread() {
		game.stop();
	}

	/** A touch at row r's ground: rows are 30 px apart, row 2 under the screen's centre. */
	private void touch(int action, int row, float y) {
		// Worked: row 4 is touched at x 400 + 2 * 30 + 5 = 465.
		game.view.onTouchEvent(MotionEvent.obtain(0, 0, action, Game.WIDTH / 2 + (row - 2) * 30 + 5, y, 0));
	}

	/**
	 * Heights are measured up from the bottom, so the ground's screen y is HEIGHT minus the
	 * height.
	 */
	private float groundY(int row) {
		return Game.HEIGHT - terrain[row][1];
	}

	private void topBar(float x) {
		game.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
	}

	@Test
	public void editsHeightsTreesFiresAndGroundAndSavesTheLevel() {
		assertEquals(EDIT, (int) game.get("mMode"));
		assertEquals(166, terrain.length);

		// Height mode: dragging a point up 30 px raises it by 30.
		float height = terrain[4][1];
		touch(MotionEvent.ACTION_DOWN, 4, groundY(4));
		touch(MotionEvent.ACTION_MOVE, 4, groundY(4) - 30);
		touch(MotionEvent.ACTION_UP, 4, groundY(4));
		assertEquals(height + 30, terrain[4][1], 0);

		// The right corner cycles height, feature, hazard, theme.
		topBar(Game.WIDTH - 10);
		touch(MotionEvent.ACTION_DOWN, 5, groundY(5));
		assertEquals(1, terrain[5][3], 0);
		touch(MotionEvent.ACTION_DOWN, 5, groundY(5));
		assertEquals(0, terrain[5][3], 0);
		touch(MotionEvent.ACTION_DOWN, 5, groundY(5));

		// Hazard mode: each tap on row 5 steps its fire through 0, 51, 81 and back to 0.
		topBar(Game.WIDTH - 10);
		float[] fires = new float[4];
		for (int i = 0; i < 4; i++) {
			fires[i] = terrain[5][4];
			touch(MotionEvent.ACTION_DOWN, 5, groundY(5));
		}
		assertArrayEquals(new float[] {0, 51, 81, 0}, fires, 0);

		// Theme mode paints the picked ground type over the rows dragged across.
		topBar(Game.WIDTH - 10);
		topBar(Game.WIDTH - 100);
		touch(MotionEvent.ACTION_DOWN, 6, groundY(6));
		touch(MotionEvent.ACTION_MOVE, 9, groundY(6));
		touch(MotionEvent.ACTION_UP, 9, groundY(6));
		for (int row = 6; row <= 9; row++) assertEquals(1, terrain[row][2], 0);
		assertEquals(0, terrain[10][2], 0);

		// Save: the caller shows the saving dialog and runs SaverThread off the UI thread.
		game.activity.showDialog(1);
		Dialog saving = ShadowDialog.getLatestDialog();
		assertTrue(saving.isShowing());
		// The worker is joined before the looper idles, so the save has finished before the dialog
		// is checked.
		SaverThread saver = new SaverThread(game.activity, game.activity, terrain);
		Thread worker = new Thread(saver);
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(saving.isShowing());

		DbAdaptor db = new DbAdaptor(game.activity).open();
		float[][] saved = db.getLevel(1);
		db.close();
		assertEquals(terrain.length, saved.length);
		// Only the first five columns are compared with what was saved.
		for (int row = 0; row < saved.length; row++) {
			for (int column = 0; column < 5; column++) {
				assertEquals(terrain[row][column], saved[row][column], 0);
			}
		}
	}

	@Test
	public void themesCycleAndTheTopLeftDumpsTheRowsAsJava() {
		// The theme cycles 0, 1, 3, 0, skipping 2.
		topBar(Game.WIDTH - 100);
		assertEquals(1f, (float) game.get("mCurrentEditTheme"), 0);
		topBar(Game.WIDTH - 100);
		assertEquals(3f, (float) game.get("mCurrentEditTheme"), 0);
		topBar(Game.WIDTH - 100);
		assertEquals(0f, (float) game.get("mCurrentEditTheme"), 0);

		// System.out is swapped for a buffer to catch the dump and restored in finally even if the
		// touch throws.
		PrintStream out = System.out;
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		System.setOut(new PrintStream(dump));
		try {
			topBar(10);
		} finally {
			System.setOut(out);
		}
		String java = dump.toString();
		assertTrue(java.startsWith("{{0.0f, 150.0f, 0.0f, 0.0f, 0.0f, 0.0f},{30.0f, 150.0f,"));
		// Each row ends with "f},", so splitting leaves one piece more than the 166 rows.
		assertEquals(166, java.split("f\\},").length - 1);
	}

	@Test
	public void draggingWithNoPointPickedPansAndWrapsAroundTheLevel() {
		// A press at y 70 picks no point, so dragging pans: x moves by 100 and y by 20.
		game.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 70, 0));
		game.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 90, 0));
		// Worked: the level is 166 * 30 = 4980 wide, so panning 100 left from 0 wraps to 4880.
		assertEquals(4980 - 100, (float) game.get("mEditXOffset"), 0);
		assertEquals(-20, (float) game.get("mEditYOffset"), 0);
	}
}
