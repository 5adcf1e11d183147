/*
 * Checks the per-frame rules of HeliView.HeliThread, mostly through a running game built by the
 * Game helper and sometimes on a bare HeliView whose thread is never started. Tests set the
 * thread's private fields by reflection inside game.with, so the change lands under the lock the
 * frame takes, then advance the shared Robolectric clock with step or run and read the fields
 * back. Worked numbers come from the easy level (difficulty 0) and the stocks of vehicles 0 to 2.
 * stopThread tears down the surface after each test that started a game.
 */
package au.com.norlenex.fireheli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the game thread runs each frame, seen through HeliControl's running game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	/**
	 * Matches the running mode, one of the modes Game.step waits on.
	 */
	private static final int RUNNING = 4;
	private Game game;

	@After
	public void stopThread() {
		if (game != null) game.stop();
	}

	/** Lifts the helicopter off the pad to (x, y), hovering: thrust equals gravity. */
	private void fly(double x, double y) {
		// Clearing mLanded and mAtHome takes the helicopter off the pad, so the pad's refuel and
		// landing rules stop applying.
		game.with(() -> {
			game.set("mX", x);
			game.set("mY", y);
			game.set("mDY", 0.0);
			game.set("mLanded", false);
			game.set("mAtHome", false);
			game.thread.mDdY = 120;
		});
	}

	/**
	 * Asks Robolectric's shadow SoundPool whether that raw resource was ever played in this game.
	 */
	private boolean played(int sound) {
		return shadowOf((SoundPool) game.get("soundPool")).wasResourcePlayed(sound);
	}

	@Test
	public void eachVehicleStartsWithItsOwnStocks() {
		// One row per vehicle 0 to 3: fuel stock, water stock, health.
		int[][] expected = {{35000, 20000, 100}, {50000, 20000, 50}, {35000, 30000, 50}, {35000, 20000, 50}};
		for (int vehicle = 0; vehicle < 4; vehicle++) {
			// Each vehicle gets its own view whose thread is never started; the calls follow the
			// same order as a real start: vehicle type, images, surface size.
			HeliView view = new HeliView(RuntimeEnvironment.getApplication(), null);
			HeliView.HeliThread heli = view.getThread();
			heli.setVehicleType(vehicle);
			heli.setupImages(RuntimeEnvironment.getApplication());
			heli.setSurfaceSize(Game.WIDTH, Game.HEIGHT);
			assertEquals(expected[vehicle][0], (int) Game.field(heli, "mFuelStock"));
			assertEquals(expected[vehicle][1], (int) Game.field(heli, "mWaterStock"));
			assertEquals(expected[vehicle][2], (float) Game.field(heli, "mHealth"), 0);
		}
	}

	@Test
	public void climbingBurnsFuelFasterWithWaterAboardAndStopsWhenEmpty() {
		game = new Game(Game.intent(0, 0));
		fly(400, 350);
		game.with(() -> game.set("mWaterStock", 20000));
		game.run(1000, 100);
		// Worked: ten 100 ms frames of climbing burn 1150 with 20000 water aboard, 115 a frame,
		// and 750 with none, 75 a frame.
		assertEquals(1150, (int) game.num("mFuelUsed"));
		game.with(() -> game.set("mWaterStock", 0));
		game.run(1000, 100);
		assertEquals(1150 + 750, (int) game.num("mFuelUsed"));

		// With no fuel left the thrust is cut to 0 in the same frame and fuel used stops at 1900.
		game.with(() -> game.set("mFuelStock", 0));
		game.step(100);
		assertEquals(0, game.thread.mDdY, 0);
		assertEquals(1900, (int) game.num("mFuelUsed"));
	}

	@Test
	public void aDropCoolsItsRowAndNeighboursAndPutsOutAFire() {
		game = new Game(Game.intent(0, 0));
		float[][] terrain = game.terrain();
		// Easy level: row 13 burns at 51, row 14 at 81, row 12 is a cold tree. After a second
		// at home (drops go 700 ms apart) the helicopter hovers just over row 13's treetop.
		game.run(1000, 100);
		fly(360, 239);
		game.with(() -> game.thread.mWaterOn = true);
		game.step(100);
		game.with(() -> game.thread.mWaterOn = false);
		// One drop takes 700 water from the stock.
		assertEquals(20000 - 700, (int) game.num("mWaterStock"));
		// The drop needs these frames to fall before it reaches the trees.
		game.run(400, 100);

		// Row 13's fire is cooled to 50 or below, row 14 is cooled by 8 from where it had burned
		// to, and row 12, cold with a negative value, stays below zero.
		assertTrue(terrain[13][4] <= 50);
		assertEquals(82.5 - 8, terrain[14][4], 0.01);
		assertTrue(terrain[12][4] < 0);
		assertTrue(played(R.raw.quench));
		boolean smoke = false;
		// The quench leaves at least one live smoke puff.
		for (Water puff : (Water[]) game.get("smoke")) smoke |= puff.alive;
		assertTrue(smoke);
	}

	@Test
	public void firesSpreadToNeighboursAndDeadTreesStopBurning() {
		game = new Game(Game.intent(0, 0));
		float[][] terrain = game.terrain();
		// A tree at exactly 160 still burns, and dies once past it.
		game.with(() -> {
			terrain[7][4] = 49;
			terrain[8][4] = 160;
			terrain[9][4] = 0;
		});
		// Worked: in one second the burning row 8 climbs from 160 to 161 and adds 3 to each
		// neighbour, so row 7 goes 49 to 52 and row 9 goes 0 to 3.
		game.step(1000);
		assertEquals(161, terrain[8][4], 0.01);
		assertEquals(52, terrain[7][4], 0.01);
		assertEquals(3, terrain[9][4], 0.01);
		assertTrue(played(R.raw.spread));
		game.step(1000);
		// Row 8 is dead and no longer heats row 9; row 7 now burns and heats row 6.
		assertEquals(161, terrain[8][4], 0.01);
		// Row 7, now burning at 52, climbs by 1 and heats row 6 by 3, while row 9, warm but not
		// burning, stays at 3.
		assertEquals(53, terrain[7][4], 0.01);
		assertEquals(3, terrain[9][4], 0.01);
		assertEquals(3, terrain[6][4], 0.01);
	}

	@Test
	public void hoveringLowOverTheSeaRefillsAndAHardSplashHurts() {
		game = new Game(Game.intent(0, 0));
		// Easy level rows 25 to 31 lie below sea level.
		fly(840, 80);
		game.with(() -> {
			game.set("mWaterStock", 0);
			game.thread.mDdY = 0;
			game.set("mDY", -200.0);
		});
		game.step(100);
		assertEquals(95, game.num("mHealth"), 0);
		assertEquals(5, game.num("mDamage"), 0);
		assertEquals(77, game.num("mY"), 0);
		Vibrator vibrator = (Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		// The hose is down after a second, then refills 2000 a second.
		game.run(900, 100);
		assertEquals(0, (int) game.num("mWaterStock"));
		game.run(1000, 100);
		assertEquals(2000, (int) game.num("mWaterStock"));
		assertTrue(played(R.raw.gulp));
		// Hovering at sea level after the splash costs no further health.
		assertEquals(95, game.num("mHealth"), 0);

		// Flying off the water winds the hose up and stops the refill at once.
		fly(400, 400);
		game.run(500, 100);
		assertEquals(2000, (int) game.num("mWaterStock"));
	}

	@Test
	public void theHomePadRefuelsRefillsAndRepairsUpToTheVehicleMaximum() {
		// Vehicle 2 carries 35000 fuel, 30000 water and 50 health at most.
		game = new Game(Game.intent(0, 2));
		game.with(() -> {
			game.set("mFuelStock", 1000);
			game.set("mWaterStock", 0);
			game.set("mHealth", 10f);
		});
		game.step(1000);
		// Worked: one second on the pad adds 5000 fuel, 5000 water and 10 health.
		assertEquals(6000, (int) game.num("mFuelStock"));
		assertEquals(5000, (int) game.num("mWaterStock"));
		assertEquals(20, game.num("mHealth"), 0);
		// Ten more seconds would pass every maximum, so each stock is capped at vehicle 2's
		// values.
		game.run(10000, 1000);
		assertEquals(35000, (int) game.num("mFuelStock"));
		assertEquals(30000, (int) game.num("mWaterStock"));
		assertEquals(50, game.num("mHealth"), 0);

		// Landing back on the pad from the air sets it home again.
		fly(50, 300);
		// With no thrust the helicopter drops back onto the pad below it.
		game.with(() -> game.thread.mDdY = 0);
		game.run(3000, 100);
		assertTrue((boolean) game.get("mAtHome"));
		assertEquals(game.terrain()[2][1] + 5 + 20, game.num("mY"), 0);
	}

	@Test
	public void restingOnTreesCostsHealthUntilTheGameIsLost() {
		game = new Game(Game.intent(0, 1));
		// Row 11 has a tree 40 px tall on ground 195: the helicopter rests at 195 + 30 + 40 - 20.
		fly(305, 245);
		game.with(() -> game.thread.mDdY = 0);
		// Resting on the treetop holds the height at 245 without counting as landed.
		game.step(100);
		assertEquals(245, game.num("mY"), 0);
		assertFalse((boolean) game.get("mLanded"));
		game.step(1000);
		// Vehicle 1 starts at 50 health; one second resting on the tree costs the amount in the
		// expected value.
		assertEquals(50 - 3 - 30, game.num("mHealth"), 0.01);
		game.step(1000);
		// The next second ends the game as lost: mode 1, result code RESULT_FIRST_USER + 1 and the
		// activity finishing.
		assertEquals(1, (int) game.get("mMode"));
		assertEquals(Activity.RESULT_FIRST_USER + 1, shadowOf(game.activity).getResultCode());
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void focusPausesAndResumesOnlyARunningGame() {
		game = new Game(Game.intent(0, 0));
		game.step(200);
		// Losing focus pauses the running game as mode 2, and no frame runs, so the fuel set to
		// 100 stays at 100 through a full second.
		game.view.onWindowFocusChanged(false);
		assertEquals(2, (int) game.get("mMode"));
		double fuel = game.num("mFuelStock");
		game.with(() -> game.set("mFuelStock", 100));
		game.step(1000);
		assertEquals(100, (int) game.num("mFuelStock"));
		// Regaining focus resumes running, and the pad's refuel starts again.
		game.view.onWindowFocusChanged(true);
		assertEquals(RUNNING, (int) game.get("mMode"));
		game.run(1000, 100);
		assertTrue(game.num("mFuelStock") > 100);

		// Once the game is finished, mode 1, a focus change doesn't set it running again.
		game.thread.finishUp();
		game.view.onWindowFocusChanged(false);
		game.view.onWindowFocusChanged(true);
		assertEquals(1, (int) game.get("mMode"));
	}

	@Test
	public void randomTerrainKeepsHomeOnLandAndHeightsInBounds() {
		HeliView view = new HeliView(RuntimeEnvironment.getApplication(), null);
		HeliView.HeliThread heli = view.getThread();
		// Difficulty 3 with doStart(false) builds random terrain; 30 starts are sampled.
		heli.setDifficulty(3);
		heli.setupImages(RuntimeEnvironment.getApplication());
		heli.setSurfaceSize(Game.WIDTH, Game.HEIGHT);
		int fires = 0;
		for (int run = 0; run < 30; run++) {
			heli.doStart(false);
			float[][] terrain = (float[][]) Game.field(heli, "terrain");
			// Worked: 3480 / 30 gives 116 rows, row i at x i * 30.
			assertEquals(3480 / 30, terrain.length);
			for (int i = 0; i < terrain.length; i++) {
				assertEquals(i * 30, terrain[i][0], 0);
				if (i < 16) assertTrue(terrain[i][1] >= 61 && terrain[i][1] <= 450);
				// Rows 0 to 4, around home, and any row at height 60 or below never get a feature.
				if (i < 5 || terrain[i][1] <= 60) assertEquals(0, terrain[i][3], 0);
				if (terrain[i][4] > 0) {
					assertEquals(51, terrain[i][4], 0);
					fires++;
				}
			}
		}
		// Every fire starts at 51, and at least one appears across the 30 starts.
		assertTrue(fires > 0);
	}
}
