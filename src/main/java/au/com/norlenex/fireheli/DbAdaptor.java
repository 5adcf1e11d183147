/*
 * Stores the game's data in the SQLite database "helidata": high scores kept per difficulty, the
 * last name entered, level tile rows, player profiles with an active flag, and unlockable codes
 * for each profile. Callers must call open() before any other method, because every query goes
 * through mDb, which open() sets; they call close() when done. DatabaseHelper creates all the
 * tables the first time the database is opened. When DATABASE_VERSION rises, it rebuilds only the
 * level details table.
 */
package au.com.norlenex.fireheli;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DbAdaptor {
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_SCORE = "score";
	public static final String KEY_DIFFICULTY = "difficulty";
	
	// options keys
	public static final String KEY_ONAME = "name";
	public static final String KEY_OVALUE = "value";
	
	// game progress keys
	public static final String KEY_PROGRESS_PROFILEID = "profile";
	public static final String KEY_PROGRESS_LEVELCODE = "levelcode";
	public static final String KEY_PROGRESS_COMPLETE = "complete";
	public static final String KEY_PROGRESS_BEST = "best";
	
	// level details keys
	public static final String KEY_LEVELDETAILS_ROWID = "_id";
	public static final String KEY_LEVELDETAILS_LEVELID = "levelid";
	public static final String KEY_LEVELDETAILS_XOFFSET = "xtile";
	public static final String KEY_LEVELDETAILS_HEIGHT = "height";
	public static final String KEY_LEVELDETAILS_FEATURE = "feature";
	public static final String KEY_LEVELDETAILS_HEAT = "heat";
	public static final String KEY_LEVELDETAILS_GTYPE = "gtype";
	public static final String KEY_LEVELDETAILS_ANGLE = "angle";
	
	// profile keys
	public static final String KEY_PROFILE_NAME = "name";
	public static final String KEY_PROFILE_CHARACTER = "character";
	public static final String KEY_PROFILE_ACTIVE = "active";
	
	// unlockables keys
	public static final String KEY_UNLOCKABLES_PROFILEID = "profile";
	public static final String KEY_UNLOCKABLES_CODE = "unlockable";
	
	// database names
	private static final String DATABASE_NAME = "helidata";
	private static final String DATABASE_HIGHSCORES = "helihighscore";
	private static final String DATABASE_NAMETABLE = "helilastname";
	private static final String DATABASE_OPTIONSTABLE = "helioptions";
	private static final String DATABASE_PROFILETABLE = "heliprofile";
	private static final String DATABASE_LEVELTABLE = "helilevel";
	private static final String DATABASE_LEVELDETAILSTABLE = "helileveldetail";
	private static final String DATABASE_PROGRESSTABLE = "heliprogress";
	private static final String DATABASE_UNLOCKABLESTABLE = "heliunlock";
	
	// create tables sql
	private static final String CREATE_HIGHSCORES = "create table " + DATABASE_HIGHSCORES + " (" + KEY_ROWID + " integer primary key autoincrement, " + KEY_NAME + " text not null, " + KEY_SCORE + " integer not null, " + KEY_DIFFICULTY + " integer not null);";
	
	private static final String CREATE_LASTNAME = "create table " + DATABASE_NAMETABLE + " (" + KEY_ROWID + " integer primary key autoincrement, " + KEY_NAME + " text not null);";
	
	/**
	 * KEY_ONAME and KEY_NAME are both "name", so the options, profile, level and last-name tables
	 * all use a column of that name.
	 */
	private static final String CREATE_OPTIONS = "create table " + DATABASE_OPTIONSTABLE + " (" + KEY_ROWID + " integer primary key autoincrement, " + KEY_ONAME + " String not null, " + KEY_OVALUE + " integer not null);";
	
	private static final String CREATE_PROFILE = "create table " + DATABASE_PROFILETABLE + " (" + KEY_ROWID + " integer primary key autoincrement, " + KEY_PROFILE_NAME + " String not null, " + KEY_PROFILE_CHARACTER + " integer not null, " + KEY_PROFILE_ACTIVE + " integer not null);";
	
	private static final String CREATE_LEVEL = "create table " + DATABASE_LEVELTABLE + " (" + KEY_ROWID + " integer primary key autoincrement, " + KEY_NAME + " String not null, " 
		+ "creator" + " String not null, " + "theme" + " integer not null, " + "type" + " integer not null);";
	
	/**
	 * There is no KEY_LEVELDETAILS_ANGLE column here, so getLevel fills the angle slot with 0
	 * rather than reading it.
	 */
	private static final String CREATE_LEVELDETAILS = "create table " + DATABASE_LEVELDETAILSTABLE + " (" + KEY_LEVELDETAILS_ROWID + " integer primary key autoincrement, " +
		KEY_LEVELDETAILS_LEVELID + " integer not null, " + KEY_LEVELDETAILS_XOFFSET + " integer not null, " +
		KEY_LEVELDETAILS_HEIGHT + " integer not null, " + KEY_LEVELDETAILS_FEATURE + " integer not null, " +
		KEY_LEVELDETAILS_HEAT + " integer not null, " + KEY_LEVELDETAILS_GTYPE + " integer not null);";
	
	private static final String CREATE_GAMEPROGRESS = "create table " + DATABASE_PROGRESSTABLE + " (" + KEY_ROWID + " integer primary key autoincrement, " +
		KEY_PROGRESS_PROFILEID + " integer not null, " + KEY_PROGRESS_LEVELCODE + " integer not null, " +
		KEY_PROGRESS_COMPLETE + " integer not null, " + KEY_PROGRESS_BEST + " integer not null" + ");";
	
	private static final String CREATE_UNLOCKABLES = "create table " + DATABASE_UNLOCKABLESTABLE + " (" + KEY_ROWID + " integer primary key autoincrement, " +
		KEY_UNLOCKABLES_PROFILEID + " integer not null, " + KEY_UNLOCKABLES_CODE + " integer not null);";
	
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Number of scores kept for each difficulty; minScore and cleanUpScores both rely on it.
	 */
	private static final int MAX_SCORES = 10;
	
	// debug string
	private static final String TAG = "DbAdapter";
	
	// internal variables
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	
	// Constructor
	public DbAdaptor(Context ctx) {
		mCtx = ctx;
	}
	
	// Open database
	public DbAdaptor open() throws SQLException {
		// getWritableDatabase creates the file and runs onCreate if it is missing, or runs
		// onUpgrade if its version is older. Returning this lets a caller write new
		// DbAdaptor(ctx).open().
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	// Close database
	public void close() {
		mDbHelper.close();
	}
	
	
	// Save high score. 
	public long enterHighScore(String playerName, int playerScore, int difficulty) {
		// Add new score entry to high scores with name & contents
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, playerName);
		initialValues.put(KEY_SCORE, playerScore);
		initialValues.put(KEY_DIFFICULTY, difficulty);
		// insert returns the new row id, or -1 if the insert fails. The trim below can delete this
		// same row if the score does not make the top ten, so the returned id may no longer exist.
		long newRow = mDb.insert(DATABASE_HIGHSCORES, null, initialValues);
		
		// Update the last name entered table
		String nullStr = null;
		// A null where clause deletes every row, so this table never holds more than the one name
		// inserted next.
		mDb.delete(DATABASE_NAMETABLE, nullStr, null);
		initialValues = new ContentValues();
		initialValues.put(KEY_NAME, playerName);
		mDb.insert(DATABASE_NAMETABLE, null, initialValues);
		
		// Trimming runs after the insert, so the new score competes with the existing ones for the
		// ten places.
		cleanUpScores(difficulty);
		
		return newRow;
	}
	
	// Delete a high score
	public boolean deleteScore(long rowId) {
		// Returns true only when at least one row was removed.
		return mDb.delete(DATABASE_HIGHSCORES, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	
	// Level database functions
	
	// Load a specific level
	public float[][] getLevel(int levelID) {
		float[][] levelData = null;
		// Load the level details table
		Cursor detailCursor = mDb.query(DATABASE_LEVELDETAILSTABLE, new String[] {KEY_LEVELDETAILS_XOFFSET, KEY_LEVELDETAILS_HEIGHT, KEY_LEVELDETAILS_GTYPE, KEY_LEVELDETAILS_FEATURE, KEY_LEVELDETAILS_HEAT}, KEY_LEVELDETAILS_LEVELID + "=" + levelID, null, null, null, KEY_LEVELDETAILS_XOFFSET);
		if (detailCursor.getCount() != 0) {
			// We found the level, now extract it into the 2D array.  Use 6 wide to allow for angle.
			levelData = new float[detailCursor.getCount()][6];
			while(detailCursor.moveToNext()) {
				// The stored tile number is used directly as the array index, so the level's rows
				// must be numbered 0 to count-1, as putLevel writes them.
				int index = detailCursor.getInt(0);
				// The x position is derived from the index rather than stored; for example, tile 4
				// gives 4 * 30 = 120.
				levelData[index][0] = (index * 30);
				levelData[index][1] = detailCursor.getInt(1);
				levelData[index][2] = detailCursor.getInt(2);
				levelData[index][3] = detailCursor.getInt(3);
				levelData[index][4] = detailCursor.getInt(4);
				levelData[index][5] = 0.0f;
			}
		}
		
		detailCursor.close();
		return levelData;
	}
	
	// Save a level
	public void putLevel(int levelID, float[][] levelData) {
		// Removing the old rows first keeps a re-saved level from holding two rows per tile.
		deleteLevel(levelID);
		for (int i = 0; i < levelData.length; i++) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_LEVELDETAILS_LEVELID, levelID);
			// Slot 0 (x position) and slot 5 (angle) are not stored; the index i is saved instead,
			// and getLevel rebuilds x from it.
			initialValues.put(KEY_LEVELDETAILS_XOFFSET, i);
			initialValues.put(KEY_LEVELDETAILS_HEIGHT, levelData[i][1]);
			initialValues.put(KEY_LEVELDETAILS_FEATURE, levelData[i][3]);
			initialValues.put(KEY_LEVELDETAILS_HEAT, levelData[i][4]);
			initialValues.put(KEY_LEVELDETAILS_GTYPE, levelData[i][2]);
			
			mDb.insert(DATABASE_LEVELDETAILSTABLE, null, initialValues);
		}
	}
	
	// Delete a level
	public void deleteLevel(int levelID) {
		mDb.delete(DATABASE_LEVELDETAILSTABLE, KEY_LEVELDETAILS_LEVELID + "=" + levelID, null);
	}
	
	// Profile functions
	public Profile[] getProfiles() {
		ArrayList<Profile> profiles = new ArrayList<Profile>();
		Cursor profileCursor = mDb.query(DATABASE_PROFILETABLE, new String[] {KEY_ROWID, KEY_PROFILE_NAME, KEY_PROFILE_CHARACTER, KEY_PROFILE_ACTIVE}, null, null, null, null, null);
		if (profileCursor.getCount() != 0) {
			while(profileCursor.moveToNext()) {
				// The active flag is stored as 1 or 0 and becomes true only for 1. An empty table
				// yields an empty array.
				Profile p = new Profile(profileCursor.getInt(0), profileCursor.getString(1), profileCursor.getInt(2), (profileCursor.getInt(3) == 1));
				profiles.add(p);
			}
		}
		
		profileCursor.close();
		return profiles.toArray(new Profile[0]);
	}
	
	public Profile getActiveProfile() {
		Profile p = null;
		Cursor profileCursor = mDb.query(DATABASE_PROFILETABLE, new String[] {KEY_ROWID, KEY_PROFILE_NAME, KEY_PROFILE_CHARACTER}, KEY_PROFILE_ACTIVE + "=1", null, null, null, null);
		if (profileCursor.getCount() != 0) {
			// If more than one row is marked active, the last row the cursor returns wins. The
			// method returns null when none is active.
			while(profileCursor.moveToNext()) {
				p = new Profile(profileCursor.getInt(0), profileCursor.getString(1), profileCursor.getInt(2), true);
			}
		}
		
		profileCursor.close();
		return p;
	}
	
	public void addProfile(Profile p) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PROFILE_NAME, p.getName());
		initialValues.put(KEY_PROFILE_ACTIVE, p.isActive() ? 1 : 0);
		initialValues.put(KEY_PROFILE_CHARACTER, p.getCharacter());
		// Every active flag is cleared first, so an active new profile becomes the only active
		// one, and an inactive one leaves no profile active.
		clearActiveProfiles();
		mDb.insert(DATABASE_PROFILETABLE, null, initialValues);
	}
	
	public void updateProfile(Profile p) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PROFILE_NAME, p.getName());
		initialValues.put(KEY_PROFILE_ACTIVE, p.isActive() ? 1 : 0);
		initialValues.put(KEY_PROFILE_CHARACTER, p.getCharacter());
		// Unlike setActiveProfile, this does not clear other rows' active flags first.
		mDb.update(DATABASE_PROFILETABLE, initialValues, KEY_ROWID + "=" + p.getId(), null);
	}

	
	public void setActiveProfile(Profile p) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PROFILE_ACTIVE, 1);
		// Clearing must come before the update; in the other order the flag just set would be
		// cleared as well.
		clearActiveProfiles();
		mDb.update(DATABASE_PROFILETABLE, initialValues, KEY_ROWID + "=" + p.getId(), null);
	}
	
	public void clearActiveProfiles() {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PROFILE_ACTIVE, 0);
		// Only rows currently flagged active are rewritten.
		mDb.update(DATABASE_PROFILETABLE, initialValues, KEY_PROFILE_ACTIVE + "=1", null);
	}
	
	// Helper functions
	
	// Get the most recently entered name used
	public String getLastName() {
		// Returns an empty string when no name has been saved yet.
		String retName = "";
		Cursor lastCursor = mDb.query(DATABASE_NAMETABLE, new String[] {KEY_NAME}, null, null, null, null, null);
		if (lastCursor.getCount() != 0) {
			// only one row - no need for while
			lastCursor.moveToFirst();
			retName = lastCursor.getString(0);
		}
		
		lastCursor.close();
		return retName;
	}
	
	// Get high scores
	public Cursor fetchHighScores(int difficulty) {
		// The caller owns the returned cursor and must close it. Scores come highest first.
		return mDb.query(DATABASE_HIGHSCORES, new String[] {KEY_ROWID, KEY_NAME, KEY_SCORE}, KEY_DIFFICULTY + "=" + difficulty, null, null, null, KEY_SCORE + " DESC");
	}
	
	// Find what score needs to be past to get into a high score
	public int minScore(int difficulty) {
		int retScore = 0;
		Cursor curs = mDb.query(DATABASE_HIGHSCORES, new String[] {KEY_ROWID}, KEY_DIFFICULTY + "=" + difficulty, null, null, null, null);
		// With fewer than MAX_SCORES entries any score qualifies, so the result is 0.
		if (curs.getCount() < MAX_SCORES) {
			// If there are less scores than the max just use 0
			curs.close();
		} else {
			// Otherwise get the lowest of the high scores
			curs.close();
			// With the list full, the lowest score is the bar; for example, ten scores whose
			// lowest is 500 give 500.
			curs = mDb.query(DATABASE_HIGHSCORES, new String[] {KEY_SCORE}, KEY_DIFFICULTY + "=" + difficulty, null, null, null, KEY_SCORE + " ASC");
			curs.moveToFirst();
			retScore = curs.getInt(0);
			curs.close();
		}
		
		return retScore;
	}
	
	// Position a score would take in the high score list for a difficulty
	public int getPosition(int myScore, int difficulty) {
		// Only strictly higher scores are counted, so a tie ranks ahead of existing equal scores.
		// For example, with scores 900, 800, 800, 700, a score of 800 gets position 2.
		Cursor lastCursor = mDb.query(DATABASE_HIGHSCORES, new String[] {KEY_ROWID}, KEY_DIFFICULTY + "=" + difficulty + " AND " + KEY_SCORE + ">" + myScore, null, null, null, null);
		int position = lastCursor.getCount() + 1;
		lastCursor.close();
		return position;
	}
	
	// Clean up the scores ie: delete anything after the allowed number of scores
	public int cleanUpScores(int difficulty) {
		// Deletes this difficulty's rows that are not among its ten highest scores, leaves other
		// difficulties untouched, and returns the number deleted.
		return mDb.delete(DATABASE_HIGHSCORES, KEY_ROWID + " NOT IN (SELECT " + KEY_ROWID + " FROM " + DATABASE_HIGHSCORES + " WHERE " + KEY_DIFFICULTY + "=" + difficulty + " order by " + KEY_SCORE + " desc" + " limit " + MAX_SCORES + ") AND " + KEY_DIFFICULTY + "=" + difficulty, null);
	}
	
	// Unlockables
	public ArrayList<Integer> getUnlockablesList(Profile p) {
		ArrayList<Integer> unlocks = new ArrayList<Integer>();
		// Each code appears once per profile, because submitUnlockable skips codes that already
		// exist.
		Cursor unlockCursor = mDb.query(DATABASE_UNLOCKABLESTABLE, new String[] {KEY_UNLOCKABLES_CODE}, KEY_UNLOCKABLES_PROFILEID + "=" + p.getId(), null, null, null, null);
		if (unlockCursor.getCount() != 0) {
			while(unlockCursor.moveToNext()) {
				unlocks.add(unlockCursor.getInt(0));
			}
		}
		
		unlockCursor.close();
		return unlocks;
	}
	
	public void submitUnlockable(Profile p, int id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_UNLOCKABLES_PROFILEID, p.getId());
		initialValues.put(KEY_UNLOCKABLES_CODE, id);
		// check if it's already there
		Cursor checkCursor = mDb.query(DATABASE_UNLOCKABLESTABLE, new String[] {KEY_ROWID}, KEY_UNLOCKABLES_PROFILEID + "=" + p.getId() + " AND " + KEY_UNLOCKABLES_CODE + "=" + id, null, null, null, null);
		// The code is inserted only if this profile does not have it yet.
		if (checkCursor.getCount() == 0) {
			checkCursor.close();
			mDb.insert(DATABASE_UNLOCKABLESTABLE, null, initialValues);
		} else {
			checkCursor.close();
		}
	}
	
	public void deleteProfile(Profile p) {
		// Removes the profile's progress rows, the profile itself and its unlockables, all matched
		// by the profile id.
		mDb.delete(DATABASE_PROGRESSTABLE, KEY_PROGRESS_PROFILEID + "=" + p.getId(), null);
		mDb.delete(DATABASE_PROFILETABLE, KEY_ROWID + "=" + p.getId(), null);
		mDb.delete(DATABASE_UNLOCKABLESTABLE, KEY_UNLOCKABLES_PROFILEID + "=" + p.getId(), null);
	}
	
	// DatabaseHelper class- create & upgrade
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Opens or creates "helidata" at DATABASE_VERSION with the default cursor factory.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Game stuff
			db.execSQL(CREATE_HIGHSCORES);
			db.execSQL(CREATE_LASTNAME);
			db.execSQL(CREATE_OPTIONS);
			db.execSQL(CREATE_PROFILE);
			db.execSQL(CREATE_LEVEL);
			db.execSQL(CREATE_LEVELDETAILS);
			db.execSQL(CREATE_GAMEPROGRESS);
			db.execSQL(CREATE_UNLOCKABLES);
			
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
			// Only the level details table is dropped and recreated, so saved levels are lost on
			// upgrade while scores, profiles and the other tables keep their rows.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_LEVELDETAILSTABLE);
			db.execSQL(CREATE_LEVELDETAILS);
		}
	}
	
	
}
