/*
 * Exercises DbAdaptor end to end under Robolectric, where each test starts from an empty database:
 * open() and close() bracket every test with one adaptor, and scores() reads a difficulty's
 * high-score cursor into an array. The tests cover the ten-score cap per difficulty, shared
 * positions for ties, replacing and deleting levels, keeping a single active profile with its
 * unlockables and progress removed on delete, and an upgrade from a hand-built version-1 file. Two
 * tests also open "helidata" with a raw SQLiteDatabase to seed or count rows that the adaptor's
 * own methods don't expose.
 */
package au.com.norlenex.fireheli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game database behind scores, levels, profiles and unlockables.
 */
@RunWith(RobolectricTestRunner.class)
public class DbAdaptorTest {
	private Context context;
	private DbAdaptor db;

	@Before
	public void open() {
		context = RuntimeEnvironment.getApplication();
		db = new DbAdaptor(context).open();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Sizes the array from getCount and fills it by cursor position, so the result keeps the
	 * cursor's order, which the assertions show is highest score first; column 2 is the score.
	 */
	private int[] scores(int difficulty) {
		Cursor cursor = db.fetchHighScores(difficulty);
		int[] scores = new int[cursor.getCount()];
		while (cursor.moveToNext()) scores[cursor.getPosition()] = cursor.getInt(2);
		cursor.close();
		return scores;
	}

	/**
	 * Counts every row of the table, whatever profile or level it belongs to.
	 */
	private static long count(SQLiteDatabase sql, String table) {
		return DatabaseUtils.queryNumEntries(sql, table);
	}

	@Test
	public void keepsTheTopTenScoresOfEachDifficulty() {
		// A score in difficulty 2 shows that difficulties are kept apart: minScore(1) still starts
		// at 0 and scores(2) holds only this 5.
		db.enterHighScore("other", 5, 2);
		for (int score = 100; score <= 1200; score += 100) {
			// Any score enters while fewer than ten are kept; then the lowest kept one.
			assertEquals(score <= 1000 ? 0 : score - 1000, db.minScore(1));
			db.enterHighScore("player" + score, score, 1);
		}
		// Twelve entries leave ten; 100 and 200 were pushed out.
		assertArrayEquals(new int[] {1200, 1100, 1000, 900, 800, 700, 600, 500, 400, 300}, scores(1));
		assertArrayEquals(new int[] {5}, scores(2));
		// The last name is the most recently entered one, not the highest scorer's.
		assertEquals("player1200", db.getLastName());
		assertEquals(300, db.minScore(1));
	}

	@Test
	public void positionsShareTiesAndScoresDelete() {
		// With no scores, the last name is the empty string rather than null.
		assertEquals("", db.getLastName());
		long first = db.enterHighScore("a", 500, 0);
		db.enterHighScore("b", 400, 0);
		db.enterHighScore("c", 400, 0);
		// A position is one plus the count of strictly higher scores: 600 beats all, 400 has only
		// 500 above it, 100 has three above it, so the two 400s share second place.
		assertEquals(1, db.getPosition(600, 0));
		assertEquals(2, db.getPosition(400, 0));
		assertEquals(4, db.getPosition(100, 0));
		// deleteScore reports whether a row went, so a second delete of the same id returns false.
		assertTrue(db.deleteScore(first));
		assertFalse(db.deleteScore(first));
		assertEquals(1, db.getPosition(400, 0));
	}

	@Test
	public void levelsArePutReplacedReadAndDeleted() {
		// A level that was never stored reads back as null.
		assertNull(db.getLevel(1));
		db.putLevel(1, new float[][] {{0, 150, 0, 0, 0, 0}, {30, 90, 1, 1, 51, 4}, {60, 70, 0, 1, 0, 0}});
		float[][] level = {{999, 150, 0, 0, 0, 3}, {30, 201, 2, 1, 81, 0}};
		// Putting level 1 again replaces all its rows: the read returns two rows, not three. The
		// assertions show row 0 coming back with x 0 and a last column of 0 where 999 and 3 were
		// written, while row 1 reads back unchanged.
		db.putLevel(1, level);
		db.putLevel(2, level);
		float[][] read = db.getLevel(1);
		assertEquals(2, read.length);
		assertArrayEquals(new float[] {0, 150, 0, 0, 0, 0}, read[0], 0);
		assertArrayEquals(new float[] {30, 201, 2, 1, 81, 0}, read[1], 0);
		// Deleting level 1 leaves level 2, which shares the same row data, untouched.
		db.deleteLevel(1);
		assertNull(db.getLevel(1));
		assertEquals(2, db.getLevel(2).length);
	}

	@Test
	public void profilesKeepOneActiveAndDeleteWithTheirData() {
		// With no profiles there is no active one, and null is returned.
		assertNull(db.getActiveProfile());
		// Both profiles are added as active, yet afterwards only Bob is, so adding an active
		// profile clears the flag on the others; getProfiles lists them in the order they were
		// added.
		db.addProfile(new Profile(0, "Ann", 1, true));
		db.addProfile(new Profile(0, "Bob", 2, true));
		Profile[] profiles = db.getProfiles();
		assertEquals(2, profiles.length);
		Profile ann = profiles[0];
		Profile bob = profiles[1];
		assertFalse(ann.isActive());
		assertEquals("Bob", db.getActiveProfile().getName());

		// Activating Ann moves the flag off Bob.
		db.setActiveProfile(ann);
		assertEquals(ann.getId(), db.getActiveProfile().getId());
		assertFalse(db.getProfiles()[1].isActive());
		// updateProfile matches on the id and rewrites the name and character.
		db.updateProfile(new Profile(ann.getId(), "Anne", 3, true));
		Profile active = db.getActiveProfile();
		assertEquals("Anne", active.getName());
		assertEquals(3, active.getCharacter());

		// The duplicate 7 is stored once and Bob's 7 stays out of Ann's list.
		db.submitUnlockable(ann, 7);
		db.submitUnlockable(ann, 7);
		db.submitUnlockable(ann, 8);
		db.submitUnlockable(bob, 7);
		assertEquals(Arrays.asList(7, 8), db.getUnlockablesList(ann));

		// A second connection to the same file writes one progress row per profile, so the delete
		// below can be shown to take only Ann's.
		SQLiteDatabase sql = context.openOrCreateDatabase("helidata", 0, null);
		for (Profile p : profiles) {
			ContentValues progress = new ContentValues();
			progress.put("profile", p.getId());
			progress.put("levelcode", 1);
			progress.put("complete", 1);
			progress.put("best", 100);
			sql.insert("heliprogress", null, progress);
		}
		// Ann was active, so deleting her leaves no active profile; her unlockables and progress
		// row go with her, while Bob's stay.
		db.deleteProfile(ann);
		assertEquals(1, db.getProfiles().length);
		assertNull(db.getActiveProfile());
		assertTrue(db.getUnlockablesList(ann).isEmpty());
		assertEquals(Arrays.asList(7), db.getUnlockablesList(bob));
		assertEquals(1, count(sql, "heliprogress"));
		sql.close();
	}

	@Test
	public void upgradingFromVersionOneRebuildsOnlyTheLevelTiles() {
		// The adaptor is closed and the file deleted first so the version-1 schema can be built by
		// hand in its place.
		db.close();
		context.deleteDatabase("helidata");
		SQLiteDatabase old = context.openOrCreateDatabase("helidata", 0, null);
		old.execSQL("create table helihighscore (_id integer primary key autoincrement, name text not null, score integer not null, difficulty integer not null)");
		// The version-1 tile table has only levelid and xtile, none of the later tile columns.
		old.execSQL("create table helileveldetail (_id integer primary key autoincrement, levelid integer not null, xtile integer not null)");
		ContentValues score = new ContentValues();
		score.put("name", "old");
		score.put("score", 42);
		score.put("difficulty", 0);
		old.insert("helihighscore", null, score);
		ContentValues tile = new ContentValues();
		tile.put("levelid", 1);
		tile.put("xtile", 0);
		old.insert("helileveldetail", null, tile);
		// Marking the file as version 1 makes the next open run the adaptor's upgrade.
		old.setVersion(1);
		old.close();

		// After the upgrade the old score survives, but the old tile row is gone and the new tile
		// table stores a fifth column (51).
		db = new DbAdaptor(context).open();
		assertArrayEquals(new int[] {42}, scores(0));
		assertNull(db.getLevel(1));
		db.putLevel(1, new float[][] {{0, 150, 0, 1, 51, 0}});
		assertEquals(51, db.getLevel(1)[0][4], 0);
	}
}
