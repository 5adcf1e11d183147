/*
 * Runs a side-scrolling helicopter firefighting game on an Android SurfaceView. The outer view
 * passes surface lifecycle, touch, the back key, accelerometer events and settings to an inner
 * HeliThread, which owns all game state. Each pass of the thread's loop locks the canvas and,
 * holding the SurfaceHolder as its lock, advances physics while running, won or ended, or rebuilds
 * the terrain paths while editing, and then draws. The world is a terrain table of rows 30 units
 * apart (x, height, ground type, feature, heat, angle), copied from one of three fixed levels or
 * generated at random, and it wraps horizontally at mLevelWidth. Trees heat up, burn and ignite
 * neighbours, and water drops cool them; once none burn, the scores go back to the parent activity
 * as a result intent. setupImages must run before doStart, which sizes the UI drawables, and every
 * surface size change calls doStart again, restarting the level.
 */
package au.com.norlenex.fireheli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View that draws, takes keystrokes, etc. for the helicopter game. Has a thread that does the game logic.
 */
class HeliView extends SurfaceView implements SurfaceHolder.Callback {

	// Columns: x offset, height, ground type, feature, heat, angle
	private static final float[][] EASY_LEVEL = {
		{ 0f, 150f, 0f, 0f, 0f, 0f },
		{ 30f, 150f, 0f, 0f, 0f, 0f },
		{ 60f, 150f, 0f, 0f, 0f, 0f },
		{ 90f, 150f, 0f, 0f, 0f, 0f },
		{ 120f, 150f, 0f, 0f, 0f, 0f },
		{ 150f, 150f, 0f, 0f, 0f, 0f },
		{ 180f, 146f, 0f, 1f, 0f, 0f },
		{ 210f, 154f, 0f, 1f, 0f, 0f },
		{ 240f, 171f, 2f, 1f, 51f, 0f },
		{ 270f, 175f, 2f, 1f, 0f, 0f },
		{ 300f, 194f, 0f, 1f, 0f, 0f },
		{ 330f, 195f, 0f, 1f, 0f, 0f },
		{ 360f, 192f, 0f, 1f, 0f, 0f },
		{ 390f, 189f, 0f, 1f, 51f, 0f },
		{ 420f, 182f, 0f, 1f, 81f, 0f },
		{ 450f, 175f, 0f, 1f, 51f, 0f },
		{ 480f, 161f, 0f, 1f, 0f, 0f },
		{ 510f, 134f, 0f, 1f, 0f, 0f },
		{ 540f, 98f, 0f, 0f, 0f, 0f },
		{ 570f, 77f, 0f, 1f, 0f, 0f },
		{ 600f, 72f, 0f, 1f, 0f, 0f },
		{ 630f, 64f, 0f, 1f, 51f, 0f },
		{ 660f, 48f, 0f, 0f, 0f, 0f },
		{ 690f, 29f, 0f, 0f, 0f, 0f },
		{ 720f, 5f, 0f, 0f, 0f, 0f },
		{ 750f, -12f, 0f, 0f, 0f, 0f },
		{ 780f, -23f, 0f, 0f, 0f, 0f },
		{ 810f, -35f, 0f, 0f, 0f, 0f },
		{ 840f, -46f, 0f, 0f, 0f, 0f },
		{ 870f, -46f, 0f, 0f, 0f, 0f },
		{ 900f, -46f, 0f, 0f, 0f, 0f },
		{ 930f, -46f, 0f, 0f, 0f, 0f },
		{ 960f, 38f, 0f, 0f, 0f, 0f },
		{ 990f, 45f, 0f, 0f, 0f, 0f },
		{ 1020f, 76f, 0f, 1f, 0f, 0f },
		{ 1050f, 91f, 0f, 1f, 51f, 0f },
		{ 1080f, 100f, 0f, 1f, 51f, 0f },
		{ 1110f, 157f, 0f, 1f, 0f, 0f },
		{ 1140f, 217f, 2f, 2f, 0f, 0f },
		{ 1170f, 298f, 2f, 2f, 0f, 0f },
		{ 1200f, 314f, 2f, 1f, 0f, 0f },
		{ 1230f, 332f, 2f, 1f, 0f, 0f },
		{ 1260f, 327f, 2f, 1f, 0f, 0f },
		{ 1290f, 292f, 2f, 2f, 0f, 0f },
		{ 1320f, 352f, 2f, 2f, 0f, 0f },
		{ 1350f, 344f, 2f, 2f, 0f, 0f },
		{ 1380f, 341f, 2f, 2f, 0f, 0f },
		{ 1410f, 313f, 2f, 2f, 0f, 0f },
		{ 1440f, 217f, 2f, 2f, 0f, 0f },
		{ 1470f, 173f, 0f, 1f, 0f, 0f },
		{ 1500f, 156f, 0f, 1f, 51f, 0f },
		{ 1530f, 138f, 0f, 1f, 0f, 0f },
		{ 1560f, 118f, 0f, 0f, 0f, 0f },
		{ 1590f, 78f, 0f, 1f, 51f, 0f },
		{ 1620f, 40f, 0f, 0f, 0f, 0f },
		{ 1650f, 23f, 0f, 0f, 51f, 0f },
		{ 1680f, 16f, 0f, 0f, 0f, 0f },
		{ 1710f, -21f, 0f, 0f, 0f, 0f },
		{ 1740f, -26f, 0f, 0f, 0f, 0f },
		{ 1770f, -26f, 1f, 0f, 0f, 0f },
		{ 1800f, -30f, 1f, 0f, 0f, 0f },
		{ 1830f, 28f, 1f, 0f, 0f, 0f },
		{ 1860f, 68f, 1f, 0f, 51f, 0f },
		{ 1890f, 73f, 1f, 0f, 0f, 0f },
		{ 1920f, 68f, 1f, 0f, 0f, 0f },
		{ 1950f, 25f, 1f, 0f, 51f, 0f },
		{ 1980f, 10f, 1f, 0f, 0f, 0f },
		{ 2010f, -11f, 1f, 0f, 0f, 0f },
		{ 2040f, 56f, 1f, 0f, 0f, 0f },
		{ 2070f, 71f, 1f, 1f, 51f, 0f },
		{ 2100f, 74f, 1f, 1f, 0f, 0f },
		{ 2130f, 69f, 1f, 1f, 0f, 0f },
		{ 2160f, 65f, 1f, 0f, 0f, 0f },
		{ 2190f, 48f, 1f, 0f, 0f, 0f },
		{ 2220f, -68f, 1f, 0f, 0f, 0f },
		{ 2250f, -12f, 1f, 0f, 0f, 0f },
		{ 2280f, -29f, 0f, 0f, 0f, 0f },
		{ 2310f, -17f, 0f, 0f, 0f, 0f },
		{ 2340f, 0f, 0f, 0f, 0f, 0f },
		{ 2370f, 7f, 0f, 0f, 0f, 0f },
		{ 2400f, 95f, 0f, 1f, 0f, 0f },
		{ 2430f, 121f, 0f, 1f, 0f, 0f },
		{ 2460f, 143f, 0f, 1f, 0f, 0f }
	};

	/**
	 * Medium level, laid out like the easy table: rows 30 units apart from x 0. There are 116 rows
	 * ending at 3450, so LEVEL_WIDTH_MEDIUM (3480) is exactly one step past the last row and the
	 * world wraps back to row 0. Heat values 51 and 81 sit just above FIREAMOUNT_LOW (50) and
	 * FIREAMOUNT_MEDIUM (80), so those trees start the game already burning, with small or medium
	 * flames. Heights below SEA_LEVEL (60) are drawn as water.
	 */
	private static final float[][] MEDIUM_LEVEL={
			{0f, 150f, 0.0f, 0.0f, 0.0f, 0.0f}, // START
			{30f, 151f, 0.0f, 0.0f, 0.0f, 0.0f},
			{60f, 152f, 0.0f, 0.0f, 0.0f, 0.0f},
			{90f, 151f, 0.0f, 0.0f, 0.0f, 0.0f},
			{120f, 150f, 0.0f, 0.0f, 0.0f, 0.0f},
			{150f, 150f, 0.0f, 0.0f, 0.0f, 0.0f},
			{180f, 151f, 0.0f, 0.0f, 0.0f, 0.0f},
			{210f, 132f, 0.0f, 0.0f, 0.0f, 0.0f},
			{240f, 125f, 0.0f, 1.0f, 0.0f, 0.0f},
			{270f, 122f, 0.0f, 1.0f, 0.0f, 0.0f},
			{300f, 110f, 0.0f, 1.0f, 51.0f, 0.0f},
			{330f, 107f, 0.0f, 1.0f, 51.0f, 0.0f},
			{360f, 106f, 0.0f, 1.0f, 81.0f, 0.0f},
			{390f, 119f, 0.0f, 1.0f, 51.0f, 0.0f},
			{420f, 129f, 0.0f, 1.0f, 0.0f, 0.0f},
			{450f, 154f, 0.0f, 1.0f, 0.0f, 0.0f},
			{480f, 167f, 0.0f, 1.0f, 0.0f, 0.0f},
			{510f, 170f, 0.0f, 0.0f, 0.0f, 0.0f},
			{540f, 168f, 0.0f, 1.0f, 0.0f, 0.0f},
			{570f, 162f, 0.0f, 1.0f, 0.0f, 0.0f},
			{600f, 162f, 0.0f, 1.0f, 51.0f, 0.0f},
			{630f, 162f, 0.0f, 0.0f, 0.0f, 0.0f},
			{660f, 176f, 0.0f, 1.0f, 0.0f, 0.0f},
			{690f, 177f, 0.0f, 0.0f, 0.0f, 0.0f},
			{720f, 154f, 0.0f, 0.0f, 0.0f, 0.0f},
			{750f, 165f, 0.0f, 0.0f, 0.0f, 0.0f},
			{780f, 187f, 0.0f, 0.0f, 0.0f, 0.0f},
			{810f, 192f, 0.0f, 1.0f, 0.0f, 0.0f},
			{840f, 188f, 0.0f, 1.0f, 0.0f, 0.0f},
			{870f, 172f, 0.0f, 1.0f, 0.0f, 0.0f},
			{900f, 170f, 0.0f, 0.0f, 0.0f, 0.0f},
			{930f, 163f, 0.0f, 1.0f, 0.0f, 0.0f},
			{960f, 142f, 0.0f, 1.0f, 81.0f, 0.0f},
			{990f, 120f, 0.0f, 1.0f, 51.0f, 0.0f},
			{1020f, 110f, 0.0f, 1.0f, 0.0f, 0.0f},
			{1050f, 94f, 0.0f, 1.0f, 0.0f, 0.0f},
			{1080f, 89f, 0.0f, 1.0f, 0.0f, 0.0f},
			{1110f, 72f, 0.0f, 0.0f, 0.0f, 0.0f},
			{1140f, 59f, 0f, 0.0f, 0.0f, 0.0f},
			{1170f, 35f, 0f, 0.0f, 0.0f, 0.0f},
			{1200f, -6f, 0f, 0.0f, 0.0f, 0.0f},
			{1230f, -30f, 0f, 0.0f, 0.0f, 0.0f},
			{1260f, -20f, 0f, 0.0f, 0.0f, 0.0f},
			{1290f, -26f, 0f, 0.0f, 0.0f, 0.0f},
			{1320f, -36f, 1f, 0.0f, 0.0f, 0.0f},
			{1350f, -16f, 1f, 0.0f, 0.0f, 0.0f},
			{1380f, 15f, 1f, 0.0f, 0.0f, 0.0f},
			{1410f, 33f, 1f, 0.0f, 0.0f, 0.0f},
			{1440f, 43f, 1f, 0.0f, 0.0f, 0.0f},
			{1470f, 64f, 1f, 1.0f, 51.0f, 0.0f},
			{1500f, 69f, 1f, 0.0f, 0.0f, 0.0f},
			{1530f, 78f, 1f, 1.0f, 0.0f, 0.0f},
			{1560f, 83f, 1f, 1.0f, 51.0f, 0.0f},
			{1590f, 81f, 1f, 1.0f, 0.0f, 0.0f},
			{1620f, 77f, 1f, 1.0f, 51.0f, 0.0f},
			{1650f, 74f, 1f, 1.0f, 0.0f, 0.0f},
			{1680f, 66f, 1f, 0.0f, 0.0f, 0.0f},
			{1710f, 58f, 1f, 0.0f, 0.0f, 0.0f},
			{1740f, 43f, 1f, 0.0f, 0.0f, 0.0f},
			{1770f, 14f, 1f, 0.0f, 0.0f, 0.0f},
			{1800f, -27f, 1f, 0.0f, 0.0f, 0.0f},
			{1830f, -47f, 0f, 0.0f, 0.0f, 0.0f},
			{1860f, -33f, 0f, 0.0f, 0.0f, 0.0f},
			{1890f, -24f, 0f, 0.0f, 0.0f, 0.0f},
			{1920f, -33f, 0f, 0.0f, 0.0f, 0.0f},
			{1950f, -24f, 0f, 0.0f, 0.0f, 0.0f},
			{1980f, -16f, 0f, 0.0f, 0.0f, 0.0f},
			{2010f, 11f, 0f, 0.0f, 0.0f, 0.0f},
			{2040f, 58f, 0f, 0.0f, 0.0f, 0.0f},
			{2070f, 76f, 0f, 1.0f, 0.0f, 0.0f},
			{2100f, 93f, 0f, 1.0f, 0.0f, 0.0f},
			{2130f, 95f, 0f, 1.0f, 0.0f, 0.0f},
			{2160f, 92f, 0f, 0.0f, 0.0f, 0.0f},
			{2190f, 87f, 0f, 0.0f, 0.0f, 0.0f},
			{2220f, 91f, 0f, 1.0f, 0.0f, 0.0f},
			{2250f, 98f, 0f, 1.0f, 81.0f, 0.0f},
			{2280f, 115f, 0f, 1.0f, 51.0f, 0.0f},
			{2310f, 122f, 0f, 1.0f, 0.0f, 0.0f},
			{2340f, 111f, 0f, 0.0f, 0.0f, 0.0f},
			{2370f, 73f, 0f, 0.0f, 0.0f, 0.0f},
			{2400f, 57f, 0f, 0.0f, 0.0f, 0.0f},
			{2430f, 36f, 0f, 0.0f, 0.0f, 0.0f},
			{2460f, 26f, 0f, 0.0f, 0.0f, 0.0f},
			{2490f, 15f, 0f, 0.0f, 0.0f, 0.0f},
			{2520f, 12f, 0f, 0.0f, 0.0f, 0.0f},
			{2550f, 26f, 0f, 0.0f, 0.0f, 0.0f},
			{2580f, 29f, 0f, 0.0f, 0.0f, 0.0f},
			{2610f, 55f, 0f, 0.0f, 0.0f, 0.0f},
			{2640f, 61f, 0f, 0.0f, 0.0f, 0.0f},
			{2670f, 64f, 0f, 1.0f, 0.0f, 0.0f},
			{2700f, 71f, 0f, 1.0f, 0.0f, 0.0f},
			{2730f, 85f, 0f, 1.0f, 51.0f, 0.0f},
			{2760f, 87f, 0f, 1.0f, 0.0f, 0.0f},
			{2790f, 83f, 0f, 0.0f, 0.0f, 0.0f},
			{2820f, 94f, 0f, 1.0f, 51.0f, 0.0f},
			{2850f, 112f, 0f, 1.0f, 0.0f, 0.0f},
			{2880f, 122f, 0f, 1.0f, 0.0f, 0.0f},
			{2910f, 140f, 0f, 1.0f, 51.0f, 0.0f},
			{2940f, 144f, 0f, 1.0f, 51.0f, 0.0f},
			{2970f, 140f, 0f, 1.0f, 81.0f, 0.0f},
			{3000f, 130f, 0f, 1.0f, 51.0f, 0.0f},
			{3030f, 123f, 0f, 1.0f, 0.0f, 0.0f},
			{3060f, 111f, 0f, 1.0f, 0.0f, 0.0f},
			{3090f, 104f, 0f, 1.0f, 0.0f, 0.0f},
			{3120f, 104f, 0f, 1.0f, 0.0f, 0.0f},
			{3150f, 104f, 0f, 1.0f, 0.0f, 0.0f},
			{3180f, 104f, 0f, 1.0f, 0.0f, 0.0f},
			{3210f, 104f, 0f, 1.0f, 0.0f, 0.0f},
			{3240f, 104f, 0f, 1.0f, 51.0f, 0.0f},
			{3270f, 100f, 0f, 1.0f, 51.0f, 0.0f},
			{3300f, 84f, 0f, 1.0f, 0.0f, 0.0f},
			{3330f, 91f, 0f, 1.0f, 0.0f, 0.0f},
			{3360f, 97f, 0f, 0.0f, 0.0f, 0.0f},
			{3390f, 114f, 0f, 1.0f, 0.0f, 0.0f},
			{3420f, 126f, 0f, 1.0f, 0.0f, 0.0f},
			{3450f, 128f, 0f, 1.0f, 0.0f, 0.0f},
	};

	/**
	 * Hardest built-in level: 166 rows from x 0 to 4950, matching LEVEL_WIDTH_HARD of 4980.
	 * doStart also loads this table whenever the thread is in edit mode, whatever the difficulty.
	 * Rows higher than MOUNTAIN_HEIGHT (200) are retyped as mountain ground by createPaths, so the
	 * 0 in the ground-type column of those rows does not survive into play.
	 */
	private static final float[][] HARD_LEVEL={
			{0f, 150f, 0.0f, 0.0f, 0.0f, 0.0f}, // START
			{30f, 150f, 0.0f, 0.0f, 0.0f, 0.0f},
			{60f, 150f, 0.0f, 0.0f, 0.0f, 0.0f},
			{90f, 150f, 0.0f, 0.0f, 0.0f, 0.0f},
			{120f, 150f, 0.0f, 0.0f, 0.0f, 0.0f},
			{150f, 150f, 0.0f, 0.0f, 0.0f, 0.0f},
			{180f, 155f, 0.0f, 0.0f, 0.0f, 0.0f},
			{210f, 182f, 0.0f, 0.0f, 0.0f, 0.0f},
			{240f, 193f, 0.0f, 0.0f, 0.0f, 0.0f},
			{270f, 197f, 0.0f, 1.0f, 0.0f, 0.0f},
			{300f, 199f, 0.0f, 1.0f, 0.0f, 0.0f},
			{330f, 198f, 0.0f, 1.0f, 0.0f, 0.0f},
			{360f, 197f, 0.0f, 1.0f, 81.0f, 0.0f},
			{390f, 194f, 0.0f, 1.0f, 51.0f, 0.0f},
			{420f, 188f, 0.0f, 1.0f, 0.0f, 0.0f},
			{450f, 199f, 0.0f, 1.0f, 51.0f, 0.0f},
			{480f, 197f, 0.0f, 1.0f, 0.0f, 0.0f},
			{510f, 234f, 0.0f, 0.0f, 0.0f, 0.0f},
			{540f, 298f, 0.0f, 0.0f, 0.0f, 0.0f},
			{570f, 316f, 0.0f, 0.0f, 0.0f, 0.0f},
			{600f, 389f, 0.0f, 0.0f, 0.0f, 0.0f},
			{630f, 452f, 0.0f, 0.0f, 0.0f, 0.0f},
			{660f, 487f, 0.0f, 0.0f, 0.0f, 0.0f},
			{690f, 497f, 0.0f, 0.0f, 0.0f, 0.0f},
			{720f, 495f, 0.0f, 1.0f, 0.0f, 0.0f},
			{750f, 525f, 0.0f, 1.0f, 51.0f, 0.0f},
			{780f, 501f, 0.0f, 1.0f, 0.0f, 0.0f},
			{810f, 469f, 0.0f, 1.0f, 51.0f, 0.0f},
			{840f, 477f, 0.0f, 1.0f, 0.0f, 0.0f},
			{870f, 437f, 0.0f, 1.0f, 51.0f, 0.0f},
			{900f, 385f, 0.0f, 1.0f, 0.0f, 0.0f},
			{930f, 368f, 0.0f, 0.0f, 0.0f, 0.0f},
			{960f, 329f, 0.0f, 0.0f, 0.0f, 0.0f},
			{990f, 285f, 0.0f, 0.0f, 0.0f, 0.0f},
			{1020f, 248f, 0.0f, 1.0f, 0.0f, 0.0f},
			{1050f, 221f, 0.0f, 1.0f, 0.0f, 0.0f},
			{1080f, 186f, 0.0f, 0.0f, 0.0f, 0.0f},
			{1110f, 124f, 0.0f, 0.0f, 0.0f, 0.0f},
			{1140f, 101f, 0f, 0.0f, 0.0f, 0.0f},
			{1170f, 36f, 0f, 0.0f, 0.0f, 0.0f},
			{1200f, 29f, 0f, 0.0f, 0.0f, 0.0f},
			{1230f, 20f, 0f, 0.0f, 0.0f, 0.0f},
			{1260f, 14f, 0f, 0.0f, 0.0f, 0.0f},
			{1290f, 15f, 0f, 0.0f, 0.0f, 0.0f},
			{1320f, 16f, 0f, 0.0f, 0.0f, 0.0f},
			{1350f, 31f, 0f, 0.0f, 0.0f, 0.0f},
			{1380f, 29f, 0f, 0.0f, 0.0f, 0.0f},
			{1410f, 32f, 0f, 0.0f, 0.0f, 0.0f},
			{1440f, 59f, 0f, 0.0f, 0.0f, 0.0f},
			{1470f, 61f, 0f, 1.0f, 0.0f, 0.0f},
			{1500f, 61f, 0f, 1.0f, 51.0f, 0.0f},
			{1530f, 82f, 0f, 1.0f, 0.0f, 0.0f},
			{1560f, 124f, 0f, 1.0f, 51.0f, 0.0f},
			{1590f, 141f, 0f, 1.0f, 0.0f, 0.0f},
			{1620f, 132f, 0f, 1.0f, 0.0f, 0.0f},
			{1650f, 138f, 0f, 0.0f, 0.0f, 0.0f},
			{1680f, 130f, 0f, 0.0f, 0.0f, 0.0f},
			{1710f, 163f, 0f, 0.0f, 0.0f, 0.0f},
			{1740f, 171f, 0f, 1.0f, 0.0f, 0.0f},
			{1770f, 157f, 0f, 0.0f, 0.0f, 0.0f},
			{1800f, 149f, 0f, 1.0f, 0.0f, 0.0f},
			{1830f, 178f, 0f, 1.0f, 0.0f, 0.0f},
			{1860f, 198f, 0f, 0.0f, 0.0f, 0.0f},
			{1890f, 215f, 0f, 2.0f, 0.0f, 0.0f},
			{1920f, 250f, 0f, 2.0f, 0.0f, 0.0f},
			{1950f, 269f, 0f, 0.0f, 0.0f, 0.0f},
			{1980f, 266f, 0f, 0.0f, 0.0f, 0.0f},
			{2010f, 216f, 0f, 0.0f, 0.0f, 0.0f},
			{2040f, 166f, 0f, 0.0f, 0.0f, 0.0f},
			{2070f, 130f, 0f, 1.0f, 0.0f, 0.0f},
			{2100f, 122f, 0f, 1.0f, 0.0f, 0.0f},
			{2130f, 91f, 0f, 1.0f, 51.0f, 0.0f},
			{2160f, 84f, 0f, 1.0f, 0.0f, 0.0f},
			{2190f, 93f, 0f, 0.0f, 0.0f, 0.0f},
			{2220f, 103f, 0f, 0.0f, 0.0f, 0.0f},
			{2250f, 101f, 0f, 1.0f, 0.0f, 0.0f},
			{2280f, 77f, 0f, 1.0f, 0.0f, 0.0f},
			{2310f, 86f, 0f, 1.0f, 0.0f, 0.0f},
			{2340f, 83f, 0f, 0.0f, 0.0f, 0.0f},
			{2370f, 68f, 0f, 0.0f, 0.0f, 0.0f},
			{2400f, 65f, 0f, 0.0f, 0.0f, 0.0f},
			{2430f, 69f, 0f, 0.0f, 0.0f, 0.0f},
			{2460f, 62f, 0f, 0.0f, 0.0f, 0.0f},
			{2490f, 46f, 0f, 0.0f, 0.0f, 0.0f},
			{2520f, 39f, 0f, 0.0f, 0.0f, 0.0f},
			{2550f, 35f, 0f, 0.0f, 0.0f, 0.0f},
			{2580f, 28f, 0f, 0.0f, 0.0f, 0.0f},
			{2610f, 21f, 0f, 0.0f, 0.0f, 0.0f},
			{2640f, 21f, 0f, 0.0f, 0.0f, 0.0f},
			{2670f, 21f, 0f, 0.0f, 0.0f, 0.0f},
			{2700f, 21f, 0f, 0.0f, 0.0f, 0.0f},
			{2730f, 21f, 0f, 0.0f, 0.0f, 0.0f},
			{2760f, 21f, 0f, 0.0f, 0.0f, 0.0f},
			{2790f, 21f, 0f, 0.0f, 0.0f, 0.0f},
			{2820f, 29f, 0f, 0.0f, 0.0f, 0.0f},
			{2850f, 59f, 0f, 0.0f, 0.0f, 0.0f},
			{2880f, 86f, 0f, 1.0f, 0.0f, 0.0f},
			{2910f, 74f, 0f, 1.0f, 51.0f, 0.0f},
			{2940f, 92f, 0f, 1.0f, 51.0f, 0.0f},
			{2970f, 78f, 0f, 1.0f, 51.0f, 0.0f},
			{3000f, 67f, 0f, 1.0f, 0.0f, 0.0f},
			{3030f, 77f, 0f, 0.0f, 0.0f, 0.0f},
			{3060f, 81f, 0f, 1.0f, 0.0f, 0.0f},
			{3090f, 99f, 0f, 1.0f, 51.0f, 0.0f},
			{3120f, 120f, 0f, 1.0f, 0.0f, 0.0f},
			{3150f, 128f, 0f, 0.0f, 0.0f, 0.0f},
			{3180f, 140f, 0f, 1.0f, 0.0f, 0.0f},
			{3210f, 129f, 0f, 1.0f, 0.0f, 0.0f},
			{3240f, 129f, 0f, 1.0f, 0.0f, 0.0f},
			{3270f, 129f, 0f, 1.0f, 0.0f, 0.0f},
			{3300f, 95f, 0f, 1.0f, 0.0f, 0.0f},
			{3330f, 89f, 0f, 0.0f, 0.0f, 0.0f},
			{3360f, 61f, 0f, 0.0f, 0.0f, 0.0f},
			{3390f, 69f, 0f, 0.0f, 0.0f, 0.0f},
			{3420f, 136f, 0f, 0.0f, 0.0f, 0.0f},
			{3450f, 142f, 0f, 0.0f, 0.0f, 0.0f},
			{3480f, 192f, 0f, 0.0f, 0.0f, 0.0f},
			{3510f, 257f, 0f, 0.0f, 0.0f, 0.0f},
			{3540f, 276f, 0f, 1.0f, 0.0f, 0.0f},
			{3570f, 314f, 0f, 1.0f, 0.0f, 0.0f},
			{3600f, 329f, 0f, 1.0f, 0.0f, 0.0f},
			{3630f, 330f, 0f, 1.0f, 0.0f, 0.0f},
			{3660f, 338f, 0f, 1.0f, 0.0f, 0.0f},
			{3690f, 335f, 0f, 0.0f, 0.0f, 0.0f},
			{3720f, 306f, 0f, 0.0f, 0.0f, 0.0f},
			{3750f, 317f, 0f, 0.0f, 0.0f, 0.0f},
			{3780f, 360f, 0f, 0.0f, 0.0f, 0.0f},
			{3810f, 353f, 0f, 1.0f, 0.0f, 0.0f},
			{3840f, 320f, 0f, 1.0f, 0.0f, 0.0f},
			{3870f, 325f, 0f, 1.0f, 51.0f, 0.0f},
			{3900f, 349f, 0f, 1.0f, 81.0f, 0.0f},
			{3930f, 416f, 0f, 1.0f, 51.0f, 0.0f},
			{3960f, 474f, 0f, 1.0f, 0.0f, 0.0f},
			{3990f, 484f, 0f, 1.0f, 0.0f, 0.0f},
			{4020f, 531f, 0f, 1.0f, 0.0f, 0.0f},
			{4050f, 549f, 0f, 0.0f, 0.0f, 0.0f},
			{4080f, 685f, 0f, 0.0f, 0.0f, 0.0f},
			{4110f, 694f, 0f, 0.0f, 0.0f, 0.0f},
			{4140f, 659f, 0f, 0.0f, 0.0f, 0.0f},
			{4170f, 591f, 0f, 0.0f, 0.0f, 0.0f},
			{4200f, 554f, 0f, 0.0f, 0.0f, 0.0f},
			{4230f, 631f, 0f, 0.0f, 0.0f, 0.0f},
			{4260f, 614f, 0f, 0.0f, 0.0f, 0.0f},
			{4290f, 566f, 0f, 1.0f, 0.0f, 0.0f},
			{4320f, 557f, 0f, 1.0f, 0.0f, 0.0f},
			{4350f, 559f, 0f, 0.0f, 0.0f, 0.0f},
			{4380f, 541f, 0f, 0.0f, 0.0f, 0.0f},
			{4410f, 483f, 0f, 0.0f, 0.0f, 0.0f},
			{4440f, 421f, 0f, 1.0f, 0.0f, 0.0f},
			{4470f, 376f, 0f, 1.0f, 0.0f, 0.0f},
			{4500f, 354f, 0f, 1.0f, 51.0f, 0.0f},
			{4530f, 310f, 0f, 1.0f, 0.0f, 0.0f},
			{4560f, 324f, 0f, 1.0f, 0.0f, 0.0f},
			{4590f, 307f, 0f, 2.0f, 0.0f, 0.0f},
			{4620f, 311f, 0f, 1.0f, 0.0f, 0.0f},
			{4650f, 304f, 0f, 1.0f, 51.0f, 0.0f},
			{4680f, 262f, 0f, 1.0f, 0.0f, 0.0f},
			{4710f, 218f, 0f, 0.0f, 0.0f, 0.0f},
			{4740f, 200f, 0f, 0.0f, 0.0f, 0.0f},
			{4770f, 180f, 0f, 0.0f, 0.0f, 0.0f},
			{4800f, 199f, 0f, 0.0f, 0.0f, 0.0f},
			{4830f, 198f, 0f, 1.0f, 0.0f, 0.0f},
			{4860f, 200f, 0f, 1.0f, 0.0f, 0.0f},
			{4890f, 190f, 0f, 0.0f, 0.0f, 0.0f},
			{4920f, 160f, 0f, 0.0f, 0.0f, 0.0f},
			{4950f, 164f, 0f, 0.0f, 0.0f, 0.0f},
	};

	/**
	 * Game loop thread that also receives accelerometer events. It holds the level, the helicopter
	 * state, the particle pools, the drawables and the sounds. The frame body, setState, pause,
	 * doStart and setSurfaceSize all synchronize on mSurfaceHolder, so a state change made from
	 * the UI thread cannot land halfway through a physics step or a draw. Touch handling and
	 * sensor callbacks write their fields without taking that lock.
	 */
	class HeliThread extends Thread implements SensorListener {

		/**
		 * Two sky colours recomputed on every physics step from daytime: fixed dark values at
		 * night, and values scaled by the time of day otherwise.
		 */
		private int[] skycolors = new int[2];
		/**
		 * Column indices into a terrain row. Much of the code indexes rows with the literal
		 * numbers 0 to 5 instead, so these values and the column order of the level tables must
		 * stay in step.
		 */
		private static final int KEY_XOFFSET = 0;
		private static final int KEY_HEIGHT = 1;
		private static final int KEY_GROUND_TYPE = 2;
		private static final int KEY_FEATURE = 3; // 0 == nothing, 1 == tree,
		// 2 == rig
		private static final int KEY_HEAT = 4; // heat of the feature; a tree
		// burns above FIREAMOUNT_LOW and is dead above FIREAMOUNT_DEAD_TREE
		private static final int KEY_ANGLE = 5;

		/**
		 * Feature codes stored in column 3. Only FEATURE_TREE is drawn, burned or counted by this
		 * class, and only it changes the ground clearance; rows holding 2 keep their value but
		 * change nothing here.
		 */
		private static final int FEATURE_TREE = 1;
		private static final int FEATURE_OILRIG = 2;

		/**
		 * Game states held in mMode. run() steps physics only in RUNNING, WIN and END, rebuilds
		 * paths in EDIT, and just draws in PAUSE and LOSE.
		 */
		static private final int STATE_LOSE = 1;
		static private final int STATE_PAUSE = 2;
		static private final int STATE_RUNNING = 4;
		static private final int STATE_WIN = 5;
		static private final int STATE_EDIT = 6;
		static private final int STATE_END = 7;

		/**
		 * Heat thresholds for a tree. Above 50 it burns with a small flame, above 80 with a medium
		 * one and above 120 with a large one. Above 160 it is drawn dead, stops heating, stops
		 * spreading fire and no longer counts as flaming. A tree lit at 51 gains TREE_BLAZE_SPEED
		 * per second, so it dies after about 110 seconds unless water cools it.
		 */
		private static final int FIREAMOUNT_LOW = 50;
		private static final int FIREAMOUNT_MEDIUM = 80;
		private static final int FIREAMOUNT_HIGH = 120;
		private static final int FIREAMOUNT_DEAD_TREE = 160;

		/**
		 * Block types for generateTerrain. Its random pick yields only mainland or ocean; lake and
		 * island appear only where a run of three equal blocks gets rewritten.
		 */
		private static final int GENSTATE_MAINLAND = 0;
		private static final int GENSTATE_OCEAN = 1;
		private static final int GENSTATE_LAKE = 2;
		private static final int GENSTATE_ISLAND = 3;

		/**
		 * Slope modes for generateTerrain. A new one is drawn uniformly from all seven every 2 to
		 * 6 columns, and each adds a random step of its own range to the previous height.
		 */
		private static final int GENSUBSTATE_BEACHDOWN = 0;
		private static final int GENSUBSTATE_BEACHUP = 1;
		private static final int GENSUBSTATE_SLOPEUP = 2;
		private static final int GENSUBSTATE_SLOPEDOWN = 3;
		private static final int GENSUBSTATE_PLATEAU = 4;
		private static final int GENSUBSTATE_MOUNTAINUP = 5;
		private static final int GENSUBSTATE_MOUNTAINDOWN = 6;

		/**
		 * Ground types live in the float terrain table, so they are floats as well and are
		 * compared with == against the stored values. Mountain is not taken from the level tables
		 * but assigned by height in createPaths.
		 */
		private static final float GROUND_TYPE_NORMAL = 0;
		private static final float GROUND_TYPE_BEACH = 1;
		private static final float GROUND_TYPE_MOUNTAIN = 2;
		private static final float GROUND_TYPE_OCEAN = 3;
		/**
		 * Heights above 200 count as mountain (white ground, snow trees). Heights below SEA_LEVEL
		 * are water, where the helicopter floats and can pump.
		 */
		private static final double MOUNTAIN_HEIGHT = 200;
		private static final int SEA_LEVEL = 60;

		/**
		 * Number of extra columns createPaths wraps in on each side: 25 columns, or 750 units. It
		 * keeps the ground outline going past both level ends, where the view wraps.
		 */
		private static final int PADDING = 25;
		/**
		 * Each width equals the row count of its level table times 30 (83, 116 and 166 rows). It
		 * is the distance at which mX and the drawing wrap back to row 0.
		 */
		private static final int LEVEL_WIDTH_EASY = 2490;
		private static final int LEVEL_WIDTH_MEDIUM = 3480;
		private static final int LEVEL_WIDTH_HARD = 4980;

		/**
		 * Capacities. The _ALT value goes to the matching specialised vehicle, except for health,
		 * where the normal vehicle gets 100 and every other type gets 50.
		 */
		private static final int MAX_FUEL = 35000;
		private static final int MAX_FUEL_ALT = 50000;
		private static final int MAX_WATER = 20000;
		private static final int MAX_WATER_ALT = 30000;
		private static final int MAX_HEALTH = 50;
		private static final int MAX_HEALTH_ALT = 100;
		/**
		 * Upper clamp for generated mainland heights. A third of it, 150, is also the highest mY
		 * at which the helicopter counts as hovering over water.
		 */
		private static final int MAX_HEIGHT = 450;

		/**
		 * Fire rates per second. A burning tree adds 0.15 × (50 − dist) heat to each unlit tree
		 * closer than 50 units. Rows are 30 apart, so only direct neighbours qualify and each
		 * gains 0.15 × 20 = 3 per second; a neighbour at 0 heat ignites after about 17 seconds. A
		 * burning tree itself gains 1 per second.
		 */
		private static final double TREE_SPREAD_SPEED = 0.15;
		private static final double TREE_BLAZE_SPEED = 1;
		private static final int TREE_SPREAD_DIST = 50;

		/**
		 * A landing water drop removes 16 heat from its column and 8 from each neighbour. Pumping
		 * adds 2000 water units per second once the hose has been down for a full second.
		 */
		private static final int WATER_DROP_HEAT_REMOVAL_AMOUNT = 16;
		private static final int WATER_HOSE_SPEED = 2000;

		/**
		 * Keys into soundPoolMap. initSounds loads blades, quench, gulp and spread.
		 */
		private static final int SOUND_BLADES = 1;
		private static final int SOUND_QUENCH = 2;
		private static final int SOUND_FIRE = 3;
		private static final int SOUND_GULP = 4;
		private static final int SOUND_SPREAD = 5;

		/**
		 * Editor tools, cycled by tapping the top-right corner in edit mode; after THEME the cycle
		 * wraps back to HEIGHT.
		 */
		private static final int EDITMODE_HEIGHT = 0;
		private static final int EDITMODE_FEATURE = 1;
		private static final int EDITMODE_HAZARD = 2;
		private static final int EDITMODE_THEME = 3;

		/**
		 * Vehicle variants. setupImages picks the sprite colour by them, and the code gives each
		 * its larger fuel, water or health capacity.
		 */
		public static final int HELI_NORMAL = 0;
		public static final int HELI_FUEL = 1;
		public static final int HELI_WATER = 2;
		public static final int HELI_POWER = 3;

		private int vehicleType = 0;
		int treeWidth;// current width of tree image
		int treeHeight;// current height of tree image
		/**
		 * Remaining health; finishUp ends the game as a loss once it reaches 0. mDamage only
		 * accumulates the losses, for the result intent.
		 */
		private float mHealth = MAX_HEALTH;
		private float mDamage = 0;
		/**
		 * Milliseconds spent low over water. It rises while hovering, the hose is drawn growing
		 * with it, and pumping starts past 1000. After the helicopter leaves the water it is
		 * capped at 1000 and counts down, which retracts the hose.
		 */
		private int mTimeHoveringAboveWater = 0;
		/**
		 * Wall-clock times of the last water drop and smoke puff, used to space out spawns.
		 * lastGulp instead holds the hover time at the last gulp sound.
		 */
		private long lastWater;
		private long lastSmoke;
		private int lastGulp;
		/**
		 * Fixed particle pools reused in place. A slot is free while its alive flag is false, and
		 * spawning fails silently once all 10 drops or all 30 puffs are in use. doStart refills
		 * both arrays with fresh objects.
		 */
		private Water[] water = new Water[10];
		private Water[] smoke = new Water[30];
		/**
		 * This game's own copy of the level. Heat, angle and ground type are changed in place
		 * during play and editing, so the static tables stay as they are.
		 */
		private float[][] terrain; // 0 = X, 1 = Y, 2 = ground type, 3 =
		// feature, 4 = heat of feature, 5 = angle
		private Path mainPath;
		private ArrayList<Path> mountainPaths = new ArrayList<Path>();
		private ArrayList<Path> beachPaths = new ArrayList<Path>();
		/**
		 * Downward acceleration in height units per second squared. Thrust in mDdY must exceed it
		 * for the helicopter to climb.
		 */
		private double PHYS_DOWN_ACCEL_SEC = 120;
		private Paint mLandPaint;
		private Drawable mWater;
		private Drawable mWater2;
		private Drawable mUiWater;
		private Drawable mUiFuel;
		private Drawable mUiButtonW; // water button pushed
		private Drawable mUiButtonF;
		private Drawable mUiButtonWo; // water button open
		private Drawable mUiButtonFo;
		private Drawable mUiRedF; // red alert over fuel
		private Drawable mUiRedW; // red alert over water
		private Drawable mUiMap; // map strip
		private Drawable mHeliMapr;
		private Drawable mSea;
		private Drawable mTree;
		private Drawable mSnowTree;
		private Drawable mPalm;
		private Drawable mDistTree;
		private Drawable mDistSnowTree;
		private Drawable mDistPalm;
		private Drawable mSmoke;
		/**
		 * Kept within 0 to mLevelWidth by wrapping in updatePhysics. mY is height above the bottom
		 * of the world, so it grows upwards, unlike canvas y.
		 */
		private double mX; // x position of player
		private double mY;
		private boolean mRun = false;
		private SurfaceHolder mSurfaceHolder;
		/**
		 * A size of 1 means the surface has not reported its size yet. doDraw and updatePhysics do
		 * nothing until setSurfaceSize replaces it.
		 */
		private int mCanvasHeight = 1;
		public int mCanvasWidth = 1;
		/**
		 * In height units per second, positive upwards. It is zeroed on every ground, pad or water
		 * contact.
		 */
		public double mDY = 0; // Vertical velocity.
		public boolean mWaterOn = false;
		/**
		 * Two rotor frames that doDraw alternates by rotor. The fields after them hold half the
		 * intrinsic size, and the sprite is drawn at twice those values.
		 */
		private Drawable mCharacterImageR, mCharacterImageR2;
		private int mCharacterImageWidth, mCharacterImageHeight;
		/**
		 * Horizontal steering taken from the accelerometer; its sign also sets which way the
		 * helicopter faces and how it tilts. mDdY is upward thrust added against gravity and is
		 * zeroed when fuel runs out.
		 */
		public double mDdX;
		public double mDdY;
		/**
		 * Time of the previous physics step in ms. It is set 100 ms into the future on start and
		 * unpause, so the first step waits instead of covering the whole gap.
		 */
		private long mLastTime;
		private int mMode;
		private boolean mLanded;
		private int bladeLoopId;
		private int fireLoopId;
		/**
		 * Sideways factor, multiplied by mSensitivity and the tilt value to give the horizontal
		 * distance moved per second.
		 */
		private double mSidewaysAbility = 7;
		private Drawable mNeedle;
		private Drawable mExplosion;
		private Drawable mFire1;
		private Drawable mFire2;
		private Drawable mFire3;
		private Drawable mFire1b;
		private Drawable mFire2b;
		private Drawable mFire3b;
		private Drawable mFire1c;
		private Drawable mFire2c;
		private Drawable mFire3c;
		private Drawable mFire1D;
		private Drawable mFire2D;
		private Drawable mFire3D;
		private Drawable mFire1bD;
		private Drawable mFire2bD;
		private Drawable mFire3bD;
		private Drawable mFire1cD;
		private Drawable mFire2cD;
		private Drawable mFire3cD;
		private Drawable mDeadTree;
		private Drawable mDeadTreeD;
		private Drawable mDeadPalm;
		private Drawable mDeadPalmD;
		private Drawable mHome;
		private Drawable mFireMap;
		private Drawable mHomeMap;
		/**
		 * Milliseconds cycling from 0 to 600. Each third of the cycle selects one of the three
		 * flame frame sets.
		 */
		private int mFireCounter;
		/**
		 * Falls from 255 to 0 once per second and then wraps; doDraw uses it as the alpha of the
		 * low fuel and low water overlays.
		 */
		private int pulse = 0; // for flashing fuel warning light
		private boolean mAtHome;
		/**
		 * Seconds within a 0.1-second cycle. Frame R is drawn for the upper half, so the rotor
		 * image swaps every 50 ms.
		 */
		private double rotor = 0.0;
		/**
		 * Evaluated at construction, while vehicleType still holds its default; doStart recomputes
		 * both stocks once the vehicle type has been set.
		 */
		private int mFuelStock = (vehicleType == HELI_FUEL) ? MAX_FUEL_ALT : MAX_FUEL;
		private int mWaterStock = (vehicleType == HELI_WATER) ? MAX_WATER_ALT : MAX_WATER;
		/**
		 * Running totals of fuel burnt and water dropped, reported in the win intent.
		 */
		private int mFuelUsed = 0;
		private int mWaterUsed = 0;
		/**
		 * Height above the ground row under the helicopter, shown in the altitude readout in
		 * tenths.
		 */
		private int mHeight;
		private Paint mFuelPaint;
		private Paint mRedPaint;
		private Paint mWaterPaint;
		private Paint mTextPaint;
		private Paint mWhitePaint;
		private Paint mLandBgPaint;
		private Paint mLandBgPaintOutline;
		private Paint mBlackPaint;
		private Paint mIslandPaint;
		private Paint mIslandPaintOutline;
		private Paint mMountainPaint;
		private Paint mMountainPaintOutline;
		private Paint mLandPaintOutline;
		private Paint mHosePaint;
		private int mEditMode;
		/**
		 * 0, 1 and 2 select the easy, medium or hard table. Any other value generates random
		 * terrain at the medium width.
		 */
		private int difficulty = 0;
		private double daytime;
		private RectF mBubbleRect;
		private Intent resultData;
		private SoundPool soundPool;
		private HashMap<Integer, Integer> soundPoolMap;
		private InputHandler inputHandler;

		/**
		 * Set once the parent activity has been told to finish, so the win, loss and end-touch
		 * paths report a result only once.
		 */
		private boolean finishCalled = false;

		/**
		 * Pause the game loop if the game is paused (activity paused)
		 */
		public void pause() {
			// Only a running game is paused; a game that is won, lost or being edited keeps its
			// state.
			synchronized (mSurfaceHolder) {
				if (mMode == STATE_RUNNING)
					setState(STATE_PAUSE);
			}

		}

		/**
		 * Read by doStart, so a change takes effect at the next start or surface size change.
		 */
		public void setDifficulty(int level) {
			this.difficulty = level;
		}

		/**
		 * Must be set before setupImages, which picks sprites by it, and before doStart, which
		 * sizes the stocks from it.
		 */
		public void setVehicleType(int type) {
			this.vehicleType = type;
		}

		/**
		 * Starts the game, setting parameters for the current difficulty.
		 */
		public void doStart(boolean editMode) {
			synchronized (mSurfaceHolder) {

				// Fresh particle objects, so drops and smoke from a previous game disappear.
				for(int i =0; i<water.length; i++) {
					water[i] = new Water();
				}
				for(int i =0; i<smoke.length; i++) {
					smoke[i] = new Water();
				}

				// Provisional position; it is replaced below with the home pad once terrain
				// exists.
				mX = mCanvasWidth / 2;
				mY = mCanvasHeight / 2;
				

				// The width must be set before generateTerrain, which sizes both of its arrays
				// from it.
				switch (difficulty) {
				case 0:
					mLevelWidth = LEVEL_WIDTH_EASY;
					break;
				case 1:
					mLevelWidth = LEVEL_WIDTH_MEDIUM;
					break;
				case 2:
					mLevelWidth = LEVEL_WIDTH_HARD;
					break;
				default:
					mLevelWidth = LEVEL_WIDTH_MEDIUM;
					break;
				}

				// Paints are rebuilt on every start. Each outline paint strokes the same path that
				// its fill paint fills.
				mTextPaint = new Paint();
				mTextPaint.setARGB(255, 0, 0, 0);

				mWhitePaint = new Paint();
				mWhitePaint.setARGB(255, 255, 255, 255);
				mWhitePaint.setStrokeWidth(3);
				mWhitePaint.setTextSize(20);

				mBlackPaint = new Paint();
				mBlackPaint.setARGB(255, 0, 0, 0);
				mBlackPaint.setTextSize(20);

				mRedPaint = new Paint();
				mRedPaint.setARGB(255, 255, 100, 100);
				mRedPaint.setStrokeWidth(3);

				mLandBgPaint = new Paint();
				mLandBgPaint.setStyle(Paint.Style.FILL);

				mLandBgPaintOutline = new Paint();
				mLandBgPaintOutline.setStrokeWidth(2);
				mLandBgPaintOutline.setStyle(Paint.Style.STROKE);
				mLandBgPaintOutline.setARGB(255, 180, 195, 200);

				mLandBgPaint.setARGB(255, 170, 180, 180);

				mIslandPaint = new Paint();
				mIslandPaint.setStyle(Paint.Style.FILL);
				mIslandPaint.setARGB(255, 235, 220, 50);

				mIslandPaintOutline = new Paint();
				mIslandPaintOutline.setStrokeWidth(3);
				mIslandPaintOutline.setStyle(Paint.Style.STROKE);
				mIslandPaintOutline.setARGB(255, 135, 120, 0);

				mMountainPaint = new Paint();
				mMountainPaint.setStyle(Paint.Style.FILL);
				mMountainPaint.setARGB(255, 235, 235, 235);

				mMountainPaintOutline = new Paint();
				mMountainPaintOutline.setStrokeWidth(3);
				mMountainPaintOutline.setStyle(Paint.Style.STROKE);
				mMountainPaintOutline.setARGB(255, 200, 200, 200);

				mLandPaint = new Paint();
				mLandPaint.setStyle(Paint.Style.FILL);

				mLandPaintOutline = new Paint();
				mLandPaintOutline.setStrokeWidth(3);
				mLandPaintOutline.setStyle(Paint.Style.STROKE);
				mLandPaintOutline.setARGB(255, 13, 95, 12);

				mLandPaint.setARGB(255, 13, 115, 12);

				mHosePaint = new Paint();
				mHosePaint.setStrokeWidth(3);
				mHosePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				mHosePaint.setARGB(255, 80, 80, 80);

				mWaterPaint = new Paint();
				mWaterPaint.setARGB(255, 50, 50, 255);
				mWaterPaint.setStyle(Paint.Style.FILL);

				mFuelPaint = new Paint();
				mFuelPaint.setARGB(255, 255, 50, 50);
				mFuelPaint.setStyle(Paint.Style.FILL);

				// UI bounds depend on the canvas size, so they are set here, after setSurfaceSize
				// has stored it. These drawables must already be loaded by setupImages, or this
				// throws NullPointerException.
				mUiMap.setBounds(mCanvasWidth / 2
						- mUiMap.getIntrinsicWidth() / 2, 8, mCanvasWidth / 2
						+ mUiMap.getIntrinsicWidth() / 2, mUiMap
						.getIntrinsicHeight() + 8);
				mUiWater.setBounds(2, 10, mUiWater.getIntrinsicWidth() + 2,
						mUiWater.getIntrinsicHeight() + 10);

				mUiFuel.setBounds(mCanvasWidth - 2 - mUiFuel.getIntrinsicWidth(),
						10, mCanvasWidth - 2, mUiFuel.getIntrinsicHeight() + 10);
				// Fuel button bottom-right and water button bottom-left, 15 px from the edges. The
				// pressed and open images share bounds, so doDraw only has to pick one.
				mUiButtonF.setBounds(mCanvasWidth - 15
						- mUiButtonF.getIntrinsicWidth(), mCanvasHeight - 15
						- mUiButtonF.getIntrinsicHeight(), mCanvasWidth - 15,
						mCanvasHeight - 15);
				mUiButtonW.setBounds(15, mCanvasHeight - 15
						- mUiButtonW.getIntrinsicHeight(), mUiButtonW
						.getIntrinsicWidth() + 15, mCanvasHeight - 15);
				mUiButtonFo.setBounds(mCanvasWidth - 15
						- mUiButtonF.getIntrinsicWidth(), mCanvasHeight - 15
						- mUiButtonF.getIntrinsicHeight(), mCanvasWidth - 15,
						mCanvasHeight - 15);
				mUiButtonWo.setBounds(15, mCanvasHeight - 15
						- mUiButtonW.getIntrinsicHeight(), mUiButtonW
						.getIntrinsicWidth() + 15, mCanvasHeight - 15);

				// Red alert overlays take the same bounds as the water and fuel gauges they flash
				// over.
				mUiRedW.setBounds(2, 10, mUiRedW.getIntrinsicWidth() + 2, 
						mUiRedW.getIntrinsicHeight() + 10);
				mUiRedF.setBounds(mCanvasWidth - 2 - mUiRedF.getIntrinsicWidth(),
						10, mCanvasWidth - 2, mUiRedF.getIntrinsicHeight() + 10);

				mDY = 0;

				// mMode still holds the previous state here, because setState only runs at the
				// end. A restart from setSurfaceSize while editing therefore loads the hard table
				// again rather than the difficulty's own level.
				if(mMode == STATE_EDIT) {
					this.terrain = new float[HARD_LEVEL.length][6];
					multiArrayCopy(HARD_LEVEL, terrain);
				} else {
					// The table is copied rather than referenced, so burning and editing never
					// change the static level tables.
					switch(difficulty) {
					case 0:
						this.terrain = new float[EASY_LEVEL.length][6];
						multiArrayCopy(EASY_LEVEL, terrain);
						break;
					case 1:
						this.terrain = new float[MEDIUM_LEVEL.length][6];
						multiArrayCopy(MEDIUM_LEVEL, terrain);
						break;
					case 2:
						this.terrain = new float[HARD_LEVEL.length][6];
						multiArrayCopy(HARD_LEVEL, terrain);
						break;
					default:
						this.terrain = null;
						break;
					}
					// Only an unknown difficulty leaves terrain null and yields a random level.
					// generateTrees reads mMode, which here still holds the state from before this
					// start.
					if(this.terrain == null) {
						generateTerrain();
						generateTrees();
					}
				}

				// The game starts on the home pad. x 60 lies inside the 20 to 80 zone that
				// updatePhysics treats as home, and the height is row 0 plus the image height plus
				// 5, the same resting height a landing there snaps to.
				mX = 60;
				mY = (terrain[0][1] + 5 + mCharacterImageHeight);
				mLanded = true;
				mAtHome = true;

				// Paths depend on both the canvas height and the final terrain, so they are built
				// after both are set.
				createPaths();

				mLastTime = System.currentTimeMillis() + 100;
				
				// The blade loop starts here, and its stream id is kept for stopSoundLoops.
				startSoundLoops();

				// Stocks and health are reset to the vehicle's capacities on every start. For
				// health the normal vehicle gets the larger value.
				mWaterStock = (vehicleType == HELI_WATER) ? MAX_WATER_ALT : MAX_WATER;
				mFuelStock = (vehicleType == HELI_FUEL) ? MAX_FUEL_ALT : MAX_FUEL;
				this.mHealth = (vehicleType == HELI_NORMAL) ? MAX_HEALTH_ALT : MAX_HEALTH;


				if(editMode) {
					setState(STATE_EDIT);
				} else {
					setState(STATE_RUNNING);
				}
			}
		}

		/**
		 * Rebuilds the ground outline and the beach and mountain strips from terrain, in screen
		 * space. It walks j from −25 to length + 24, maps j to a row that wraps around the table,
		 * and places point j at x = j × 30 with y = canvas height minus terrain height. For an
		 * 83-row level, j = −1 reads row 82 and is drawn at x = −30, so the outline runs 750 units
		 * past each end.
		 */
		private void createPaths() {
			beachPaths = new ArrayList<Path>();
			mountainPaths = new ArrayList<Path>();

			mainPath = new Path();
			// The outline starts 50 px below the bottom edge, so the filled ground closes under
			// the screen.
			mainPath.moveTo(-PADDING * 30, mCanvasHeight + 50);

			int lastOne;
			Path tempPath = null;
			for(int j = -PADDING; j < terrain.length + PADDING; j++) {
				int i = j;			
				if(i < 0) {
					i += terrain.length;
				} else if(i >= terrain.length) {
					i-= terrain.length;
				}
				lastOne = i -1;
				if (lastOne == -1) {
					lastOne = terrain.length - 1;
				}

				// Side effect: a row above 200 is permanently retyped as mountain in terrain,
				// which later decides both tree images and strip colour.
				if (terrain[i][1] > MOUNTAIN_HEIGHT) {
					terrain[i][2] = GROUND_TYPE_MOUNTAIN;
				}

				mainPath.lineTo(j * 30, (int) (mCanvasHeight - terrain[i][1]));

				// A strip opens at the first point whose type differs from the one before it, if
				// no strip is open and the new type is not normal. It closes at the next type
				// change after a beach or mountain point, without taking that point. For types
				// normal, beach, beach, normal: the first beach point opens it, the second extends
				// it, and the normal point closes it into beachPaths.
				if (terrain[lastOne][2] != terrain[i][2]) {
					if (tempPath != null) {
						if (terrain[lastOne][2] == GROUND_TYPE_BEACH) {
							beachPaths.add(tempPath);
							tempPath = null;
						} else if (terrain[lastOne][2] == GROUND_TYPE_MOUNTAIN) {
							mountainPaths.add(tempPath);
							tempPath = null;
						}
					} else {
						if (terrain[i][2] != GROUND_TYPE_NORMAL) {
							tempPath = new Path();
							tempPath.moveTo(j * 30, (int) (mCanvasHeight
									- terrain[i][1]));
						}
					}
				} else if (tempPath != null) {
					tempPath.lineTo(j * 30, (int) (mCanvasHeight - terrain[i][1]));
				}
			}
			// The outline ends back below the bottom edge, like its start, so the fill stays under
			// the terrain line.
			mainPath.lineTo((terrain.length + PADDING) * 30, mCanvasHeight + 50);
		}

		/**
		 * Builds a random level in two passes: a coarse plan of blocks, then one height per
		 * 30-unit column. The plan has mLevelWidth/400 blocks, but each column reads block i/16,
		 * so a block spans 16 columns (480 units). At medium width, the only width that reaches
		 * this method, that gives 8 blocks for 116 columns, and column 115 reads block 7. Block 0
		 * is always mainland, so home sits on land.
		 */
		private void generateTerrain() {
			int i;
			int[] genTerrain = new int[mLevelWidth / 400];
			genTerrain[0] = GENSTATE_MAINLAND;
			for (i = 1; i < genTerrain.length; i++) {
				genTerrain[i] = (int) (Math.random() * 2);
			}

			int last = genTerrain[0];
			int noInARow = 1;
			// In a run of three equal blocks, half the time the middle one is rewritten: ocean
			// becomes island and mainland becomes lake. For the plan 0,1,1,1 the run completes at
			// index 3, and block 2 may become ISLAND.
			for (i = 1; i < genTerrain.length; i++) {
				if (genTerrain[i] == genTerrain[i - 1]) {
					noInARow++;
				} else {
					last = genTerrain[i];
					noInARow = 1;
				}
				if (noInARow == 3) {
					if (Math.random() > 0.5) {
						if (last == GENSTATE_OCEAN) {
							genTerrain[i - 1] = GENSTATE_ISLAND;
						}
						if (last == GENSTATE_MAINLAND) {
							genTerrain[i - 1] = GENSTATE_LAKE;
						}
					}
				}
			}

			// Heights start at 150 (SEA_LEVEL + 90) on a plateau for 5 columns. Each column then
			// adds its slope mode's random step to the previous height.
			int subState = GENSUBSTATE_PLATEAU;
			int stateTicker = 5;
			terrain = new float[mLevelWidth / 30][6];
			terrain[0][0] = 0;
			terrain[0][2] = GROUND_TYPE_NORMAL;
			terrain[0][KEY_ANGLE] = 0;
			terrain[0][1] = SEA_LEVEL + 90;
			for (i = 1; i < terrain.length; i++) {
				int genState = genTerrain[i / 16];
				terrain[i][0] = i * 30;
				switch (subState) {
				case GENSUBSTATE_PLATEAU:
					terrain[i][1] = terrain[i - 1][1];
					break;
				case GENSUBSTATE_BEACHUP:
					terrain[i][1] = terrain[i - 1][1]
							+ (int) (Math.random() * 5) + 3;
					break;
				case GENSUBSTATE_BEACHDOWN:
					terrain[i][1] = terrain[i - 1][1]
							- (int) (Math.random() * 5) - 3;
					break;
				case GENSUBSTATE_SLOPEUP:
					terrain[i][1] = terrain[i - 1][1]
							+ (int) (Math.random() * 10) + 5;
					break;
				case GENSUBSTATE_SLOPEDOWN:
					terrain[i][1] = terrain[i - 1][1]
							- (int) (Math.random() * 10) - 5;
					break;
				case GENSUBSTATE_MOUNTAINUP:
					terrain[i][1] = terrain[i - 1][1]
							+ (int) (Math.random() * 15) + 10;
					break;
				case GENSUBSTATE_MOUNTAINDOWN:
					terrain[i][1] = terrain[i - 1][1]
							- (int) (Math.random() * 15) - 10;
					break;
				}
				terrain[i][2] = GROUND_TYPE_NORMAL;
				// Block rules after the step. Mainland is clamped to 61–450 and island to 60–100.
				// Ocean forces a steep descent while the height is above 40, and lake while it is
				// above 60, so those regions dig down below sea level.
				switch (genState) {
				case GENSTATE_MAINLAND:
					if (terrain[i][1] < SEA_LEVEL + 1) {
						terrain[i][1] = SEA_LEVEL + 1;
					} else if (terrain[i][1] > MAX_HEIGHT) {
						terrain[i][1] = MAX_HEIGHT;
					}
					break;
				case GENSTATE_OCEAN:
					if (terrain[i][1] > SEA_LEVEL -20) {
						subState = GENSUBSTATE_MOUNTAINDOWN;
					}
					break;
				case GENSTATE_LAKE:
					if (terrain[i][1] > SEA_LEVEL) {
						subState = GENSUBSTATE_MOUNTAINDOWN;
					}
					break;
				case GENSTATE_ISLAND:
					if (terrain[i][1] < SEA_LEVEL) {
						terrain[i][1] = SEA_LEVEL;
					} else if (terrain[i][1] > SEA_LEVEL + 40) {
						terrain[i][1] = SEA_LEVEL + 40;
					}
					break;
				default:
					terrain[i][1] = terrain[i - 1][1];
					break;
				}
				// When the ticker runs out, a new slope mode and a new run length of 2 to 6
				// columns are drawn.
				stateTicker--;
				if (stateTicker == 0) {
					stateTicker = (int) (Math.random() * 5) + 2;
					subState = (int) (Math.random() * 7);
				}
			}
		}

		/**
		 * Scatters trees from row 5 onward, keeping the home area bare. Outside a grove, each row
		 * has a 40% chance to start one, and that row stays bare. Inside a grove, each row above
		 * sea level gets a tree, with a 20% chance that the grove ends there. Outside edit mode,
		 * 30% of trees start at heat 51, already burning. Rows at or below sea level inside a
		 * grove stay bare.
		 */
		private void generateTrees() {
			boolean treeOn = false;
			for (int i = 5; i < terrain.length; i++) {
				if (treeOn && terrain[i][1] > SEA_LEVEL) {
					if (Math.random() > 0.8) {
						treeOn = false;
					}

					terrain[i][KEY_FEATURE] = FEATURE_TREE;
					terrain[i][KEY_HEAT] = 0;
					if (Math.random() > 0.7 && mMode != STATE_EDIT) {
						terrain[i][KEY_HEAT] = FIREAMOUNT_LOW + 1;
					}
				} else {
					if (Math.random() > 0.6) {
						treeOn = true;
					}
				}
			}
		}

		private int mLevelWidth;

		/**
		 * Used to signal the thread whether it should be running or not.
		 * Passing true allows the thread to run; passing false will shut it
		 * down if it's already running. Calling start() after this was most
		 * recently called with false will result in an immediate shutdown.
		 * 
		 * @param b
		 *            true to run, false to shut down
		 */
		public void setRunning(boolean b) {
			mRun = b;
		}

		/**
		 * Loads every drawable. The helicopter pair depends on vehicleType, so setVehicleType must
		 * come first. This must run before doStart, which sets bounds on the UI images loaded
		 * here.
		 */
		public void setupImages(Context context) {
			switch (vehicleType) {
			default:// NORMAL
				mCharacterImageR = context.getResources().getDrawable(
						R.drawable.heliy2);
				mCharacterImageR2 = context.getResources().getDrawable(
						R.drawable.heliy1);
				break;
			case HELI_FUEL:// FUEL
				mCharacterImageR = context.getResources().getDrawable(
						R.drawable.helig2);
				mCharacterImageR2 = context.getResources().getDrawable(
						R.drawable.helig1);
				break;
			case HELI_WATER:// WATER
				mCharacterImageR = context.getResources().getDrawable(
						R.drawable.helib2);
				mCharacterImageR2 = context.getResources().getDrawable(
						R.drawable.helib1);
				break;
			case HELI_POWER:// POWER
				mCharacterImageR = context.getResources().getDrawable(
						R.drawable.helir2);
				mCharacterImageR2 = context.getResources().getDrawable(
						R.drawable.helir1);
				break;
			}

			mSmoke = context.getResources().getDrawable(R.drawable.smoke);

			// Half the sprite size, because the helicopter is placed around its centre and drawn
			// at twice these values.
			mCharacterImageWidth = mCharacterImageR.getIntrinsicWidth() / 2;
			mCharacterImageHeight = mCharacterImageR.getIntrinsicHeight() / 2;

			mTree = context.getResources().getDrawable(R.drawable.pine1);
			mSnowTree = context.getResources().getDrawable(R.drawable.snow_pine);
			mPalm = context.getResources().getDrawable(R.drawable.palm);
			mDistTree = context.getResources().getDrawable(R.drawable.pine_dist);
			mDistSnowTree = context.getResources().getDrawable(R.drawable.snow_pine_dist);
			mDistPalm = context.getResources().getDrawable(R.drawable.palm_dist);
			// Half width but full height: a tree is centred on its row's x and stands on that
			// row's height.
			treeWidth = mTree.getIntrinsicWidth() / 2;
			treeHeight = mTree.getIntrinsicHeight();
			mExplosion = context.getResources().getDrawable(
					R.drawable.explosion);
			mSea = context.getResources().getDrawable(R.drawable.sea);

			mDeadTree = context.getResources().getDrawable(R.drawable.pinedead);
			mDeadPalm = context.getResources().getDrawable(R.drawable.palm_dead);
			mDeadTreeD = context.getResources().getDrawable(R.drawable.pinedead_dist);
			mDeadPalmD = context.getResources().getDrawable(R.drawable.palm_dead_dist);
			mHome = context.getResources().getDrawable(R.drawable.home);

			mFire1 = context.getResources().getDrawable(
					R.drawable.flame_small_a);
			mFire2 = context.getResources().getDrawable(
					R.drawable.flame_medium_a);
			mFire3 = context.getResources().getDrawable(
					R.drawable.flame_large_a);
			mFire1b = context.getResources().getDrawable(
					R.drawable.flame_small_b);
			mFire2b = context.getResources().getDrawable(
					R.drawable.flame_medium_b);
			mFire3b = context.getResources().getDrawable(
					R.drawable.flame_large_b);
			mFire1c = context.getResources().getDrawable(
					R.drawable.flame_small_c);
			mFire2c = context.getResources().getDrawable(
					R.drawable.flame_medium_c);
			mFire3c = context.getResources().getDrawable(
					R.drawable.flame_large_c);

			mFire1D = context.getResources().getDrawable(
					R.drawable.flame_small_a_dist);
			mFire2D = context.getResources().getDrawable(
					R.drawable.flame_medium_a_dist);
			mFire3D = context.getResources().getDrawable(
					R.drawable.flame_large_a_dist);
			mFire1bD = context.getResources().getDrawable(
					R.drawable.flame_small_b_dist);
			mFire2bD = context.getResources().getDrawable(
					R.drawable.flame_medium_b_dist);
			mFire3bD = context.getResources().getDrawable(
					R.drawable.flame_large_b_dist);
			mFire1cD = context.getResources().getDrawable(
					R.drawable.flame_small_c_dist);
			mFire2cD = context.getResources().getDrawable(
					R.drawable.flame_medium_c_dist);
			mFire3cD = context.getResources().getDrawable(
					R.drawable.flame_large_c_dist);

			mWater = context.getResources().getDrawable(R.drawable.water);
			mWater2 = context.getResources().getDrawable(R.drawable.water2);

			// Drops are drawn at alpha 120 of 255, roughly half transparent.
			mWater.setAlpha(120);
			mWater2.setAlpha(120);

			mUiMap = context.getResources().getDrawable(R.drawable.mapline);

			mUiButtonW = context.getResources()
					.getDrawable(R.drawable.buttonw);
			mUiButtonF = context.getResources()
					.getDrawable(R.drawable.buttonf);
			mUiButtonWo = context.getResources().getDrawable(
					R.drawable.buttonwo);
			mUiButtonFo = context.getResources().getDrawable(
					R.drawable.buttonfo);
			mUiFuel = context.getResources().getDrawable(R.drawable.fuelg);
			mUiWater = context.getResources().getDrawable(R.drawable.waterg);
			mUiRedF = context.getResources()
					.getDrawable(R.drawable.redhaze);
			mUiRedW = context.getResources()
					.getDrawable(R.drawable.redhaze);
			mNeedle = context.getResources()
					.getDrawable(R.drawable.needle);
			mFireMap = context.getResources().getDrawable(
					R.drawable.flame);
			mHomeMap = context.getResources().getDrawable(
					R.drawable.home_small);
			mHeliMapr = context.getResources().getDrawable(R.drawable.heli2_smallr);

		}

		/**
		 * Creates a pool of up to 4 simultaneous streams on the music stream, and maps each sound
		 * constant to the sample id that load returns. SoundPool loads asynchronously, so a play
		 * call issued before a sample finishes loading produces no sound.
		 */
		private void initSounds() {
			this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
			this.soundPoolMap = new HashMap<Integer, Integer>();
			this.soundPoolMap.put(SOUND_BLADES, soundPool.load(HeliView.this.getContext(), R.raw.blades, 1));
			this.soundPoolMap.put(SOUND_QUENCH, soundPool.load(HeliView.this.getContext(), R.raw.quench, 1));
			this.soundPoolMap.put(SOUND_GULP, soundPool.load(HeliView.this.getContext(), R.raw.gulp, 1));
			this.soundPoolMap.put(SOUND_SPREAD, soundPool.load(HeliView.this.getContext(), R.raw.spread, 1));
		}

		/**
		 * Plays a one-shot effect only when the outer sound flag is on. It passes the music
		 * stream's current volume index as both channel volumes. With fluctuate, the playback rate
		 * is randomised between 1 and 1.3 so repeated effects vary in pitch.
		 */
		public void playSound(int soundNum, boolean fluctuate) {
			if(sound) {
				int vol;
				AudioManager mgr = (AudioManager) HeliView.this.getContext().getSystemService(Context.AUDIO_SERVICE);
				vol = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				soundPool.play(this.soundPoolMap.get(soundNum), vol, vol, 1, 0, (float) (fluctuate ? 1f + Math.random()*0.3 : 1f));
			}
		}

		/**
		 * Loop count −1 repeats forever, and priority 2 ranks the blades above the one-shot
		 * effects at 1.
		 */
		public void startSoundLoops() {
			if(sound) {
				int vol;
				AudioManager mgr = (AudioManager) HeliView.this.getContext()
						.getSystemService(Context.AUDIO_SERVICE);
				vol = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				bladeLoopId = soundPool.play(this.soundPoolMap.get(SOUND_BLADES), vol, vol, 2, -1, 1f);

			}
		}

		/**
		 * Stops the blade loop and releases the pool. After release this thread can play nothing
		 * more, so sounds need a new HeliThread, whose constructor loads the samples again.
		 */
		public void stopSoundLoops() {
			if(sound) {
				soundPool.stop(bladeLoopId);
				soundPool.release();
			}
		}

		/**
		 * Only stores the holder, takes the input handler for the current holdMode and loads the
		 * sounds. Images, difficulty and vehicle type come from later calls.
		 */
		public HeliThread(SurfaceHolder surfaceHolder, Context context) {
			mSurfaceHolder = surfaceHolder;
			//Load input handler
			inputHandler = InputHandler.getInstance(holdMode);

			initSounds();
		}

		/**
		 * Row grabbed by a touch in the editor, or −1 when a drag should pan the view instead.
		 */
		private int mEditSelectedPoint = -1;
		/**
		 * Seconds from winning until the state moves to STATE_END.
		 */
		private double winCounter = 3;
		/**
		 * Position of the previous touch event, so each move applies only the delta since then.
		 */
		private float mEditDownX = 0;
		private float mEditDownY = 0;
		private float mEditXOffset = 0;
		private float mEditYOffset = 0;

		private boolean killme = false;//Whether to kill the thread or not
		/**
		 * Handles the physics and animation, and does the drawing.
		 */

		@Override
		public void run() {
			// Runs until mRun is cleared. lockCanvas can return null when no surface is available;
			// doDraw then skips drawing, while physics still steps. The loop only yields and never
			// sleeps, so frame rate is unbounded, but every step is scaled by elapsed wall-clock
			// time and game speed does not depend on it.
			while (mRun) {
				Canvas c = null;
				try {
					c = mSurfaceHolder.lockCanvas(null);
					synchronized (mSurfaceHolder) {
						if (mMode == STATE_RUNNING || mMode == STATE_WIN || mMode == STATE_END) {
							updatePhysics();
						} else if(mMode == STATE_EDIT) {
							// While editing, paths are rebuilt every frame, because drags change
							// heights and themes in terrain directly.
							createPaths();
						}
						doDraw(c);
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
					// Once the view has flagged the thread to die, drawables are dropped after the
					// frame has been posted.
					if(killme) {
						releaseResources();
					}
				}
				Thread.yield();
			}

		}

		/**
		 * Releases all of the images used in the game.
		 * Called when the surface is destroyed.
		 */
		void releaseResources() {
			// Stops the sound and nulls every drawable reference so the images can be collected.
			// doDraw skips frames once killme is set, and catches NullPointerException for a frame
			// that was already in progress.
			stopSoundLoops();
			this.mExplosion = null;
			this.mHomeMap = null;
			this.mFireMap = null;
			this.mHeliMapr = null;
			mCharacterImageR = null;
			mCharacterImageR2 = null;
			mSmoke = null;
			mTree = null;		
			mSnowTree = null;		
			mPalm = null;		
			mDistTree = null;		
			mDistSnowTree = null;		
			mDistPalm = null;
			mSea = null;
			mDeadTree = null;
			mDeadTreeD  = null;
			mDeadPalmD = null;
			mFire1 = null;
			mFire2 = null;
			mFire3 = null;
			mFire1b = null;
			mFire2b = null;
			mFire3b = null;
			mFire1c = null;
			mFire2c = null;
			mFire3c = null;
			mFire1D = null;
			mFire2D = null;
			mFire3D = null;
			mFire1bD = null;
			mFire2bD = null;
			mFire3bD = null;
			mFire1cD = null;
			mFire2cD = null;
			mFire3cD = null;
			mHome = null;
			mUiButtonW = null;
			mUiButtonF = null;
			mUiButtonWo = null;
			mUiButtonFo = null;
			mUiWater = null;
			mUiFuel = null;
			mUiMap = null;
			mUiRedW = null;
			mUiRedF = null;
			mNeedle = null;
			mWater = null;
			mWater2 = null;
			mDeadPalm = null;
		}

		/**
		 * Every size change restarts the game through doStart, and keeps edit mode if the thread
		 * was editing.
		 */
		public void setSurfaceSize(int width, int height) {
			// synchronized to make sure these all change atomically
			synchronized (mSurfaceHolder) {
				mCanvasWidth = width;
				mCanvasHeight = height;
				doStart(mMode == STATE_EDIT);
			}
		}

		/**
		 * Resumes from a pause.
		 */
		public void unpause() {
			// Move the real time clock up to now
			synchronized (mSurfaceHolder) {
				// Pushed 100 ms past now, so physics pauses briefly and does not count the paused
				// time. setState takes the lock itself.
				mLastTime = System.currentTimeMillis() + 100;
			}
			setState(STATE_RUNNING);
		}

		/**
		 * Draws the game
		 */
		private void doDraw(Canvas canvas) {
			// Draws one frame from back to front. The layers are a flat sky, a half-size mirrored
			// view of the opposite half of the world as distant scenery, the hose, the sea, the
			// ground strips, the trees, the particles, the helicopter, the gauges and a minimap.
			// It draws nothing without a canvas, before the size is known, before terrain exists,
			// or once shutdown has begun.
			int canvasHeight = mCanvasHeight; // So other thread cannot change
			// it
			if (canvas == null) {
				//Do nothing
			} else if(canvasHeight == 1) {
				//Do nothing
			} else if (terrain == null) {
				//Do nothing
			} else if(killme) {
				//Do nothing
			} else {
				int canvasWidth = mCanvasWidth;
				int cIW = mCharacterImageWidth;
				int cIH = mCharacterImageHeight;
				double yOffset, helioYOffset;
				int xOffset;
				
				
				// Draw the background image. Operations on the Canvas
				// accumulate
				// so this is like clearing the screen.
				canvas.drawColor(Color.argb(255, 200, 200, 255));

				// mY grows upward while canvas y grows downward. The editor pans by its own offset.
				// In play the view follows vertically only while the helicopter is above
				// mid-screen; lower down the camera stays still and the helicopter moves on screen.
				yOffset = (mCanvasHeight / 2) - mY;			
				if (mMode == STATE_EDIT) {
					yOffset = mEditYOffset;
				} else if (mY < mCanvasHeight / 2) {
					yOffset = 0;
				}
				// Screen top of the helicopter: at its true height while the camera is still, and
				// fixed at mid-screen while the camera follows.
				helioYOffset = canvasHeight - ((int) mY + cIH);
				if (yOffset != 0) {
					helioYOffset = (canvasHeight / 2) - cIH;
				}

				// Left edge that centres the helicopter horizontally on screen.
				xOffset = ((canvasWidth / 2) - cIW / 2);
				// World x at the left edge of the screen, with the helicopter centred; the editor
				// adds its own pan.
				double offset = mX - canvasWidth / 2;
				if (mMode == STATE_EDIT) {
					offset += mEditXOffset;
				}
				// First row to draw, one row left of the screen edge. It can be negative, and the
				// sea loops wrap it to the end of the table.
				int start = (int) ((mX - canvasWidth / 2) / 30) - 1;
				if (mMode == STATE_EDIT) {
					start = (int) ((offset) / 30) - 1;
				}

				try {

					canvas.save();	

					// The background shows the point half a level away. With width 2490 and mX 60,
					// mXb is 1305.
					double mXb = mX;
					mXb += mLevelWidth / 2;
					if (mXb > mLevelWidth) {
						mXb -= mLevelWidth;
					}

					// Mirrors horizontally and halves the scale around the bottom centre, so
					// distant land appears smaller, reversed and resting on the bottom edge. The
					// translate then raises it by 50 scaled units.
					canvas.scale(-0.5f, 0.5f, mCanvasWidth * 0.5f, mCanvasHeight);
					canvas.translate(-(float) (mXb - (mCanvasWidth / 2)), -(
							(float) yOffset + 50));

					// The background uses one grey fill for both ground and beaches.
					canvas.drawPath(mainPath, mLandBgPaint);

					for (Path path : beachPaths) {
						canvas.drawPath(path, mLandBgPaint);
					}

					canvas.restore();

					Drawable mDistTree = this.mDistTree;
					Drawable distFlameSmall, distFlameMedium, distFlameLarge;

					// Frame sets follow mFireCounter: above 400 the b frames, above 200 the a
					// frames, otherwise the c frames. Each is shown for 200 ms of the 600 ms
					// cycle.
					if (mFireCounter > 400) {
						distFlameSmall = this.mFire1bD;
						distFlameMedium = this.mFire2bD;
						distFlameLarge = this.mFire3bD;
					} else if (mFireCounter > 200) {
						distFlameSmall = this.mFire1D;
						distFlameMedium = this.mFire2D;
						distFlameLarge = this.mFire3D;
					} else {
						distFlameSmall = this.mFire1cD;
						distFlameMedium = this.mFire2cD;
						distFlameLarge = this.mFire3cD;
					}
					
					double noffset = offset;
					noffset += mLevelWidth / 2;
					if (noffset > mLevelWidth) {
						noffset -= mLevelWidth;
					}

					canvas.save();

					canvas.scale(-0.5f, 0.5f, mCanvasWidth * 0.5f, mCanvasHeight);
					canvas.translate(0, -50);
					
					// Home is drawn at x 0 and again at mLevelWidth, so it shows from either side
					// of the wrap seam.
					mHome.setBounds((int) (0 - (noffset)),
							(int) (canvasHeight
									- (terrain[0][1] + mHome.getIntrinsicHeight() ) - yOffset), 
							(int) (mHome
									.getIntrinsicWidth() - (noffset)), (int) (canvasHeight
											- (terrain[0][1]) - yOffset));
					mHome.draw(canvas);

					mHome.setBounds((int) (mLevelWidth- (noffset)),
							(int) (canvasHeight
									- (terrain[0][1] + mHome.getIntrinsicHeight() ) - yOffset), 
							(int) (mHome
									.getIntrinsicWidth() + mLevelWidth - (noffset)), (int) (canvasHeight
											- (terrain[0][1]) - yOffset));
					mHome.draw(canvas);

					for (int i = 0; i < terrain.length; i++) {
						if (terrain[i][3] == FEATURE_TREE) {

							Drawable treeImg;
							if (terrain[i][2] == GROUND_TYPE_BEACH) {
								treeImg = mDistPalm;
							} else if (terrain[i][1] > MOUNTAIN_HEIGHT) {
								treeImg = mDistSnowTree;
							} else {
								treeImg = mDistTree;
							}
							Drawable flameImg = null;
							
							// A dead tree gets its burnt image and no flame, whatever its heat.
							if (terrain[i][4] > FIREAMOUNT_DEAD_TREE) {
								if (terrain[i][2] == GROUND_TYPE_BEACH) {
									treeImg = mDeadPalmD;
								} else {
									treeImg = mDeadTreeD;
								}
							} else if (terrain[i][4] > FIREAMOUNT_HIGH) {
								flameImg = distFlameLarge;
							} else if (terrain[i][4] > FIREAMOUNT_MEDIUM) {
								flameImg = distFlameMedium;
							} else if (terrain[i][4] > FIREAMOUNT_LOW) {
								flameImg = distFlameSmall;
							}

							int xTLeft = (int) (terrain[i][0] - (treeWidth));
							int yTTop = (int) (canvasHeight
									- (terrain[i][1] + treeHeight) 
									- yOffset) + 2;

							int yTBot = (int) (canvasHeight
									- (terrain[i][1]) - yOffset) + 2;

							treeImg.setBounds((int) (xTLeft - (noffset)), 
									yTTop,
									(int) (terrain[i][0] + treeWidth- noffset), 
									yTBot);
							treeImg.draw(canvas);
							
							if (flameImg != null) {
								flameImg.setBounds((int) (xTLeft- noffset), 
										yTTop - 6, (int) (terrain[i][0] + treeWidth- noffset), 
										yTBot - 6);
								flameImg.draw(canvas);
							}
							

							// At half scale the background spans twice the screen width. Trees
							// within two widths of the start are therefore also drawn one level
							// width to the right, and trees near the end one width to the left,
							// which fills the wrap seam.
							if (xTLeft < canvasWidth * 2) {
								treeImg.setBounds((int) (mLevelWidth
												+ xTLeft - noffset),
										(int) (canvasHeight
												- (terrain[i][1] + treeHeight) 
												- yOffset) + 2, (int) (terrain[i][0]
														+ treeWidth + mLevelWidth- noffset),
														(int) (canvasHeight - terrain[i][1] - yOffset) + 2);
								treeImg.draw(canvas);
								if (flameImg != null) {
									flameImg.setBounds((int) (mLevelWidth
											+ xTLeft - noffset),
											(int) (canvasHeight
													- (terrain[i][1] + treeHeight) 
													- yOffset) - 4, (int) (terrain[i][0]
															+ treeWidth + mLevelWidth- noffset),
															(int) (canvasHeight - terrain[i][1] - yOffset) - 4);
									flameImg.draw(canvas);
								}
							} else if (xTLeft > mLevelWidth - (canvasWidth )) {
								treeImg.setBounds((int) (xTLeft	- mLevelWidth - noffset), (int) (canvasHeight
												- (terrain[i][1] + treeHeight) 
												- yOffset) + 2, (int) (terrain[i][0]
														+ treeWidth - mLevelWidth- noffset),
														(int) (canvasHeight - terrain[i][1] - yOffset) + 2);
								treeImg.draw(canvas);
								if (flameImg != null) {
									flameImg.setBounds((int) (xTLeft	- mLevelWidth - noffset), (int) (canvasHeight
											- (terrain[i][1] + treeHeight) 
											- yOffset) - 4, (int) (terrain[i][0]
													+ treeWidth - mLevelWidth- noffset),
													(int) (canvasHeight - terrain[i][1] - yOffset) - 4);
									flameImg.draw(canvas);
								}
							}
						}
					}

					canvas.restore();					
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The hose grows 0.1 px per ms of hovering, up to 100 px at 1000 ms, the point
				// where pumping starts. The bubble then rises along it every 900 ms. At 1450 ms,
				// (450 % 900) / 10 is 45, so the bubble sits 45 px below the helicopter.
				if (mTimeHoveringAboveWater > 0) {

					int length = (int) (0.1* mTimeHoveringAboveWater);
					if (length > 100) {
						length = 100;
					}
					int bubble = 90 - (mTimeHoveringAboveWater - 1000) % 900
					/ 10;

					// The hose hangs from the side the helicopter faces, and facing flips with the
					// sign of mDdX.
					if (mDdX < 0) {
						canvas.drawLine(canvasWidth / 2 + 10,(float) (canvasHeight - mY) - (float) yOffset,
								canvasWidth / 2 + 10,(float) (canvasHeight - mY) + length - (float) yOffset,
								mHosePaint);
						if (mTimeHoveringAboveWater > 1000) {
							mBubbleRect = new RectF(canvasWidth / 2 + 7,(float) (canvasHeight - mY) + bubble - (float) yOffset,
									canvasWidth / 2 + 14, (float) (canvasHeight - mY) + bubble + 7 - (float) yOffset);
							canvas.drawOval(mBubbleRect, mHosePaint);
						}
					} else {
						canvas.drawLine(canvasWidth / 2 + 20,(float) (canvasHeight - mY) - (float) yOffset,
								canvasWidth / 2 + 20,(float) (canvasHeight - mY) + length - (float) yOffset,
								mHosePaint);

						if (mTimeHoveringAboveWater > 1000) {
							mBubbleRect = new RectF(canvasWidth / 2 + 17,(float) (canvasHeight - mY) + bubble - (float) yOffset,
									canvasWidth / 2 + 24, (float) (canvasHeight - mY) + bubble + 7 - (float) yOffset);
							canvas.drawOval(mBubbleRect, mHosePaint);
						}
					}

				}

				try {
					// First sea pass, drawn before the land. Each visible row of normal ground
					// below sea level, and each row right after one, gets a 30-wide sea tile from
					// sea level down to ground zero. The land drawn afterwards covers the part
					// below the terrain, so water shows only in the dips. Negative indices read
					// from the end of the table and are shifted one level width left.
					for (int i = start; i < (canvasWidth / 30) + start + 6; i++) {
						if (i < 0) {
							if (terrain[terrain.length + i][2] == GROUND_TYPE_NORMAL
									&& terrain[terrain.length + i][1] < SEA_LEVEL) {
								mSea.setBounds((int) (terrain[terrain.length
								                              + i][0] - 15 - offset)
								                              - mLevelWidth,
								                              (int) (canvasHeight - SEA_LEVEL - yOffset),
								                              (int) (terrain[terrain.length + i][0]
								                                             + 15 - offset)
								                                             - mLevelWidth,
								                                             (int) (canvasHeight - yOffset));
								mSea.draw(canvas);
							} else if (terrain[terrain.length + i][2] == GROUND_TYPE_NORMAL
									&& terrain[terrain.length + (i - 1)][1] < SEA_LEVEL) {
								mSea.setBounds((int) (terrain[terrain.length
								                              + i][0] - 15 - offset)
								                              - mLevelWidth,
								                              (int) (canvasHeight - SEA_LEVEL - yOffset),
								                              (int) (terrain[terrain.length + i][0]
								                                             + 15 - offset)
								                                             - mLevelWidth,
								                                             (int) (canvasHeight - yOffset));
								mSea.draw(canvas);
							}
						} else if (i < terrain.length) {
							if (terrain[i][2] == GROUND_TYPE_NORMAL
									&& terrain[i][1] < SEA_LEVEL) {
								mSea.setBounds(
										(int) (terrain[i][0] - 15 - offset),
										(int) (canvasHeight - SEA_LEVEL - yOffset),
										(int) (terrain[i][0] + 15 - offset),
										(int) (canvasHeight - yOffset));
								mSea.draw(canvas);
							} else if (i - 1 >= 0 && terrain[i][2] == GROUND_TYPE_NORMAL
									&& terrain[i - 1][1] < SEA_LEVEL) {
								mSea.setBounds(
										(int) (terrain[i][0] - 15 - offset),
										(int) (canvasHeight - SEA_LEVEL - yOffset),
										(int) (terrain[i][0] + 15 - offset),
										(int) (canvasHeight - yOffset));
								mSea.draw(canvas);
							}
						}
					}

					canvas.save();

					// Land uses the same horizontal offset as the trees. In edit mode that offset
					// includes the pan.
					if (mMode == STATE_EDIT) {
						canvas.translate(-(float) offset, -(float) yOffset);
					} else {
						canvas.translate(-(float) (mX - canvasWidth / 2),
								-(float) yOffset);
					}

					canvas.drawPath(mainPath, mLandPaint);
					canvas.drawPath(mainPath, mLandPaintOutline);

					for (Path path : beachPaths) {
						canvas.drawPath(path, mIslandPaint);
						canvas.drawPath(path, mIslandPaintOutline);
					}

					for (Path path : mountainPaths) {
						canvas.drawPath(path, mMountainPaint);
						canvas.drawPath(path, mMountainPaintOutline);
					}

					canvas.restore();

					// Second pass, drawn after the land: ocean and beach rows get sea tiles over
					// the ground.
					for (int i = start; i < (canvasWidth / 30) + start + 6; i++) {
						if (i < 0) {
							if (terrain[terrain.length + i][2] == GROUND_TYPE_OCEAN
									|| terrain[terrain.length + i][2] == GROUND_TYPE_BEACH) {
								mSea.setBounds((int) (terrain[terrain.length
								                              + i][0] - 15 - offset)
								                              - mLevelWidth,
								                              (int) (canvasHeight - SEA_LEVEL - yOffset),
								                              (int) (terrain[terrain.length + i][0]
								                                             + 15 - offset)
								                                             - mLevelWidth,
								                                             (int) (canvasHeight - yOffset));
								mSea.draw(canvas);

							}
						} else if (i < terrain.length) {
							if (terrain[i][2] == GROUND_TYPE_OCEAN
									|| terrain[i][2] == GROUND_TYPE_BEACH) {
								mSea.setBounds((int) (terrain[i][0] - 15 - offset),
										(int) (canvasHeight - SEA_LEVEL - yOffset),
										(int) (terrain[i][0] + 15 - offset),
										(int) (canvasHeight - yOffset));
								mSea.draw(canvas);
							}
						}
					}

					Drawable mTree = this.mTree;
					Drawable flameMedium, flameSmall, flameLarge;

					if (mFireCounter > 400) {
						flameSmall = this.mFire1b;
						flameMedium = this.mFire2b;
						flameLarge = this.mFire3b;
					} else if (mFireCounter > 200) {
						flameSmall = this.mFire1;
						flameMedium = this.mFire2;
						flameLarge = this.mFire3;
					} else {
						flameSmall = this.mFire1c;
						flameMedium = this.mFire2c;
						flameLarge = this.mFire3c;
					}

					mHome.setBounds((int) (0 - (offset)),
							(int) (canvasHeight
									- (terrain[0][1] + mHome.getIntrinsicHeight() ) - yOffset), 
									(int) (mHome
											.getIntrinsicWidth() - (offset)), (int) (canvasHeight
													- (terrain[0][1]) - yOffset));
					mHome.draw(canvas);

					mHome.setBounds((int) (mLevelWidth- (offset)),
							(int) (canvasHeight
									- (terrain[0][1] + mHome.getIntrinsicHeight() ) - yOffset), 
									(int) (mHome
											.getIntrinsicWidth() + mLevelWidth - (offset)), (int) (canvasHeight
													- (terrain[0][1]) - yOffset));
					mHome.draw(canvas);

					for (int i = 0; i < terrain.length; i++) {
						if (terrain[i][3] == FEATURE_TREE) {

							Drawable treeImg;
							if (terrain[i][2] == GROUND_TYPE_BEACH) {
								treeImg = mPalm;
							} else if (terrain[i][1] > MOUNTAIN_HEIGHT) {
								treeImg = mSnowTree;
							} else {
								treeImg = mTree;
							}
							Drawable flameImg = null;

							if (terrain[i][4] > FIREAMOUNT_DEAD_TREE) {
								if (terrain[i][2] == GROUND_TYPE_BEACH) {
									treeImg = mDeadPalm;
								} else {
									treeImg = mDeadTree;
								}
							} else if (terrain[i][4] > FIREAMOUNT_HIGH) {
								flameImg = flameLarge;
							} else if (terrain[i][4] > FIREAMOUNT_MEDIUM) {
								flameImg = flameMedium;
							} else if (terrain[i][4] > FIREAMOUNT_LOW) {
								flameImg = flameSmall;
							}

							int xTLeft = (int) (terrain[i][0] - (treeWidth));
							int yTTop = (int) (canvasHeight
									- (terrain[i][1] + treeHeight) 
									- yOffset) + 2;

							int yTBot = (int) (canvasHeight
									- (terrain[i][1]) - yOffset) + 2;

							// A leaning tree is rotated about its base point by the angle that
							// rotor wash gives it.
							if (terrain[i][5] != 0) {
								canvas.save();
								canvas.rotate(terrain[i][5],
										(float) (terrain[i][0] - offset), yTBot);

								treeImg.setBounds((int) (xTLeft - (offset)), yTTop,
										(int) (terrain[i][0] + treeWidth- offset), yTBot);
								treeImg.draw(canvas);

								if (flameImg != null) {
									flameImg.setBounds((int) (xTLeft - (offset)), yTTop - 6,
											(int) (terrain[i][0] + treeWidth- offset),
											yTBot - 6);
									flameImg.draw(canvas);
								}

								canvas.restore();
							} else {
								treeImg.setBounds((int) (xTLeft - (offset)), 
										yTTop,
										(int) (terrain[i][0] + treeWidth- offset), 
										yTBot);
								treeImg.draw(canvas);

								if (flameImg != null) {
									flameImg.setBounds((int) (xTLeft- offset), 
											yTTop - 6, (int) (terrain[i][0] + treeWidth- offset), 
											yTBot - 6);
									flameImg.draw(canvas);
								}
							}

							// Wrap copies for the foreground, using smaller margins than the
							// background: trees within half a screen of the start are repeated
							// past the end, and trees within width/1.8 of the end are repeated
							// before the start.
							if (xTLeft < canvasWidth / 2) {
								treeImg.setBounds((int) (mLevelWidth + xTLeft - offset),
										(int) (canvasHeight
												- (terrain[i][1] + treeHeight) 
												- yOffset) + 2, (int) (terrain[i][0]
														+ treeWidth + mLevelWidth- offset),
														(int) (canvasHeight - terrain[i][1] - yOffset) + 2);
								treeImg.draw(canvas);
								if (flameImg != null) {
									flameImg.setBounds((int) (mLevelWidth
											+ xTLeft - offset),
											(int) (canvasHeight
													- (terrain[i][1] + treeHeight) 
													- yOffset) - 4, (int) (terrain[i][0]
															+ treeWidth + mLevelWidth- offset),
															(int) (canvasHeight - terrain[i][1] - yOffset) - 4);
									flameImg.draw(canvas);
								}
							} else if (xTLeft > mLevelWidth - (canvasWidth / 1.8)) {
								treeImg.setBounds((int) (xTLeft	- mLevelWidth - offset), (int) (canvasHeight
												- (terrain[i][1] + treeHeight) 
												- yOffset) + 2, (int) (terrain[i][0]
														+ treeWidth - mLevelWidth- offset),
														(int) (canvasHeight - terrain[i][1] - yOffset) + 2);
								treeImg.draw(canvas);
								if (flameImg != null) {
									flameImg.setBounds((int) (xTLeft	- mLevelWidth - offset), (int) (canvasHeight
											- (terrain[i][1] + treeHeight) 
											- yOffset) - 4, (int) (terrain[i][0]
													+ treeWidth - mLevelWidth- offset),
													(int) (canvasHeight - terrain[i][1] - yOffset) - 4);
									flameImg.draw(canvas);
								}
							}
						}
					}

					int waterWidth = mWater.getIntrinsicWidth() / 2;
					int waterHeight = mWater.getIntrinsicHeight();
					for (int i = 0; i < water.length; i++) {
						if (water[i].alive) {
							// Even and odd slots alternate between the two drop images.
							if (i % 2 == 0) {
								mWater.setBounds(
										(int) (water[i].x
												- waterWidth - offset), 
												(int) (canvasHeight
														- (water[i].y + waterHeight ) - yOffset), 
														(int) (water[i].x
																+ waterWidth - offset), 
																(int) (canvasHeight
																		- (water[i].y) - yOffset));
								mWater.draw(canvas);
							} else {
								mWater2
								.setBounds(
										(int) (water[i].x
												- waterWidth - offset), 
												(int) (canvasHeight
														- (water[i].y + waterHeight ) - yOffset), 
														(int) (water[i].x
																+ waterWidth - offset), 
																(int) (canvasHeight
																		- (water[i].y) - yOffset));
								mWater2.draw(canvas);
							}
						}
					}

					int smokeWidth = mSmoke.getIntrinsicWidth() / 2;
					int smokeHeight = mSmoke.getIntrinsicHeight();
					for (int i = 0; i < smoke.length; i++) {
						if (smoke[i].alive) {
							// Each puff is sized by its size factor and faded by its remaining
							// life, which is used directly as the alpha.
							mSmoke
							.setBounds(
									(int) (smoke[i].x
											- (smokeWidth * smoke[i].size) - offset), 
											(int) (canvasHeight
													- (smoke[i].y + (smoke[i].size * smokeHeight) ) - yOffset), 
													(int) (smoke[i].x
															+ (smokeWidth * smoke[i].size) - offset), 
															(int) (canvasHeight
																	- (smoke[i].y) - yOffset));
							mSmoke.setAlpha((int) smoke[i].life);
							mSmoke.draw(canvas);
						}
					}

					if (this.mMode != STATE_EDIT) {
						canvas.save();
						// Tilt in degrees is the steering value times the sensitivity. A lost game
						// shows the explosion in place of the helicopter.
						float rotAmount = (float) mDdX * mSensitivity;

						if (mMode == STATE_LOSE) {
							mExplosion.setBounds(xOffset, (int) helioYOffset,
									cIW * 2 + xOffset, cIH * 2
									+ (int) helioYOffset);
							mExplosion.draw(canvas);
						} else {
							canvas.rotate(rotAmount, xOffset + cIW,
									(float) helioYOffset + cIH);
							// When facing left, the sprite is mirrored around the screen centre,
							// and xOffset moves by half the image to keep it centred.
							if (mDdX < 0) {
								canvas.scale(-1, 1, canvasWidth / 2, 0);
								xOffset -= mCharacterImageWidth;
							}

							// rotor cycles 0 to 0.1 s, so each frame is shown for 50 ms.
							if (rotor > 0.05) {
								mCharacterImageR.setBounds(xOffset,
										(int) helioYOffset, cIW * 2 + xOffset,
										cIH * 2 + (int) helioYOffset);
								mCharacterImageR.draw(canvas);
							} else {
								mCharacterImageR2.setBounds(xOffset,
										(int) helioYOffset, cIW * 2 + xOffset,
										cIH * 2 + (int) helioYOffset);
								mCharacterImageR2.draw(canvas);
							}
						}
						canvas.restore();
					}

					mUiMap.draw(canvas);

					if (this.mMode != STATE_EDIT) {
						if (mWaterOn) {
							mUiButtonW.draw(canvas);
						} else {
							mUiButtonWo.draw(canvas);
						}

						if (mDdY > 0) {
							mUiButtonF.draw(canvas);
						} else {
							mUiButtonFo.draw(canvas);
						}

						mUiFuel.draw(canvas);
						mUiWater.draw(canvas);

						// Maps a stock from 0 to its maximum onto a needle angle from −90 to +90
						// degrees. With MAX_FUEL 35000, a stock of 17500 points straight up. Below
						// −60, which is under one sixth of capacity (about 5833 fuel), the red
						// overlay flashes.
						int fLevel = (int) ((180f / (vehicleType == HELI_FUEL ? MAX_FUEL_ALT : MAX_FUEL)) * mFuelStock) - 90;
						int wLevel = (int) ((180f / (vehicleType == HELI_WATER ? MAX_WATER_ALT : MAX_WATER)) * mWaterStock) - 90;

						if (fLevel < -60) {
							mUiRedF.setAlpha(pulse);
							mUiRedF.draw(canvas);
						}

						if (wLevel < -60) {
							mUiRedW.setAlpha(pulse);
							mUiRedW.draw(canvas);
						}

						Drawable needle = mNeedle;
						canvas.save();
						int needleOffset = mCanvasWidth - 56;
						canvas.rotate(fLevel, needleOffset, 55);
						needle.setBounds(needleOffset - needle.getIntrinsicWidth() / 2,
								55 - needle.getIntrinsicHeight(), needleOffset
								+ needle.getIntrinsicWidth() / 2, 55);
						needle.draw(canvas);
						canvas.restore();

						canvas.save();
						canvas.rotate(wLevel, 53, 55);
						needle.setBounds(53 - needle.getIntrinsicWidth() / 2,
								55 - needle.getIntrinsicHeight(), 53
								+ needle.getIntrinsicWidth() / 2, 55);
						needle.draw(canvas);
						canvas.restore();

						// Altitude in tenths: mHeight 1234 shows "123.4". The bar beside it grows
						// one pixel per ten units, capped at 100 px.
						float theHeight = mHeight / 10;
						if (theHeight > 100) {
							theHeight = 100;
						}
						canvas.drawText("" + mHeight / 10+"." + mHeight % 10, 30, mCanvasHeight - 140,
								mWhitePaint);
						canvas.drawLine(10, mCanvasHeight - 130, 20,
								mCanvasHeight - 130, mWhitePaint);
						canvas.drawLine(11, mCanvasHeight - 130, 11,
								mCanvasHeight - 130 - theHeight, mWhitePaint);
						canvas.drawLine(10, mCanvasHeight - 130 - theHeight, 16,
								mCanvasHeight - 130 - theHeight, mWhitePaint);

						canvas
						.drawRoundRect(new RectF(canvasWidth / 2 - 102, 42,
								canvasWidth / 2 + 102, 49), 2, 2,
								mWhitePaint);

						// 200 px health bar. The integer division gives 2 px per point at capacity
						// 100 and 4 px at 50, so a full bar spans 200 px for any vehicle.
						canvas.drawLine(canvasWidth / 2 - 100, 45, canvasWidth / 2
								- 100 + ((200	/ (vehicleType == HELI_NORMAL ? MAX_HEALTH_ALT : MAX_HEALTH)) * mHealth), 45,
								mRedPaint);				
					}

					// 190 px minimap strip. Each burning tree's x is taken relative to the player,
					// shifted by half a level and wrapped, so the player maps near the middle.
					// With width 2490, a tree at mX gives 1245, which scales to 95 px.
					int mapStart = canvasWidth / 2 - 100;
					float xLoc;

					for (int i = 0; i < terrain.length; i++) {
						if (isFlammable(terrain[i][3])
								&& terrain[i][4] > FIREAMOUNT_LOW
								&& terrain[i][4] < FIREAMOUNT_DEAD_TREE) {
							if (mMode == STATE_EDIT) {
								xLoc = (float) (terrain[i][0] - offset)
								+ mLevelWidth / 2;
							} else {
								xLoc = (float) (terrain[i][0] - mX)
								+ mLevelWidth / 2;
							}

							if (xLoc > mLevelWidth) {
								xLoc -= mLevelWidth;
							}
							if (xLoc < 0) {
								xLoc += mLevelWidth;
							}
							xLoc = (xLoc) * (190 / (float) mLevelWidth);

							mFireMap.setBounds((int) (mapStart + xLoc), 30
									- mFireMap.getIntrinsicHeight(), (int) (mapStart
											+ xLoc + mFireMap.getIntrinsicWidth()), 30);
							mFireMap.draw(canvas);

						}
					}

					// The home marker uses x 30, the pad's location, and the same wrapping as the
					// fire markers.
					if (mMode == STATE_EDIT) {
						xLoc = (float) (30 - offset)
						+ mLevelWidth / 2;
					} else {
						xLoc = (float) (30 - mX)
						+ mLevelWidth / 2;
					}
					if (xLoc > mLevelWidth) {
						xLoc -= mLevelWidth;
					}
					if (xLoc < 0) {
						xLoc += mLevelWidth;
					}
					xLoc = (xLoc) * (190 / (float) mLevelWidth);
					mHomeMap.setBounds((int) (mapStart + xLoc), 30
							- mHomeMap.getIntrinsicHeight(), (int) (mapStart
									+ xLoc + mHomeMap.getIntrinsicWidth()), 30);
					mHomeMap.draw(canvas);

					if (this.mMode != STATE_EDIT) {
						// The helicopter icon is fixed at 90 px, near the 95 px where the player's
						// own position maps.
						mHeliMapr.setBounds(mapStart + 90, 10, mapStart + 90
								+ mHeliMapr.getIntrinsicWidth(), 10 + mHeliMapr.getIntrinsicHeight());
						mHeliMapr.draw(canvas);
					}
				} catch (NullPointerException e) {
					// Resources may already be released
				}
			}
		}

		/**
		 * Only trees can burn; every other feature value returns false.
		 */
		private boolean isFlammable(float feature) {
			if (feature == FEATURE_TREE) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Figures the helicopter state from the input and sensors, runs the
		 * physics and applies damage when it hits the ground or the sea.
		 */
		private void updatePhysics() {
			// Advances the game by the real time since the last step. It handles thrust and fuel,
			// movement with wraparound, ground, pad and water contact, rotor wash on trees, fire
			// growth and spread, water drops and smoke, refilling at home, and the win check.
			// After a win it only counts down to STATE_END.
			int canvasHeight = mCanvasHeight; // So other thread cannot change
			// it

			if (canvasHeight == 1) {
				// Do nothing
			} else {
				long now = System.currentTimeMillis();

				// Do nothing if mLastTime is in the future.
				// This allows the game-start to delay the start of the physics
				// by 100ms or whatever.
				if (mLastTime > now) {
					//Do nothing
				} else { //mLastTime <= now

					// Seconds since the previous step; every rate below is multiplied by it.
					double elapsed = (now - mLastTime) / 1000.0;					

					rotor += elapsed;
					if (rotor > 0.1) {
						rotor -= 0.1;
					}

					// One game hour per real second, so a full day lasts 24 seconds. Brightness
					// peaks at 12 and falls off on both sides. At 6 or 18 pctdT is 0.5, which
					// gives the top colour (75, 75, 127).
					daytime += elapsed;
					if (daytime > 24)
						daytime = 0;
					if (daytime < 4 || daytime > 20) {
						skycolors[0] = Color.argb(255, 10, 10, 50);
						skycolors[1] = Color.argb(255, 0, 0, 20);
					} else {
						double pctdT;
						if (daytime > 12) {
							pctdT = (12 - (daytime - 12)) / 12;
						} else {
							pctdT = daytime / 12;
						}
						skycolors[0] = Color.argb(255, (int) (150 * pctdT),
								(int) (150 * pctdT), (int) (255 * pctdT));
						skycolors[1] = Color.argb(255, (int) (230 * pctdT),
								(int) (230 * pctdT), (int) (255 * pctdT));
					}

					if (mMode != STATE_WIN) {

						// Base accelerations -- 0 for x, gravity for y
						double ddx = 0;
						double ddy = -PHYS_DOWN_ACCEL_SEC;

						// Thrust burns (water/50 + 750) fuel per second, so carried water makes
						// flying dearer. With a full 20000 water that is 1150 per second, and
						// 35000 fuel lasts about 30 s of thrust. Empty fuel cancels the thrust.
						if (mDdY > 0) {
							if (mFuelStock > 0) {
								int amount = (int) ((mWaterStock/50 +750)*elapsed);
								mFuelStock -= amount;
								mFuelUsed += amount;
							} else {
								mDdY = 0;
							}

						}

						// ddx is a distance added straight to mX, not a velocity. ddy is this
						// step's change in vertical velocity, and it is positive only when thrust
						// exceeds 120.
						ddx = mDdX * elapsed * (mSidewaysAbility * mSensitivity);
						ddy = (-PHYS_DOWN_ACCEL_SEC + mDdY) * elapsed;

						mFireCounter += (1000 * elapsed);
						if (mFireCounter > 600) {
							mFireCounter = 0;
						}

						double dyOld = mDY;

						mDY = mDY + ddy;

						mX += ddx;

						if (mX < 0) { // Wraparound
							mX += mLevelWidth;
						} else if (mX > mLevelWidth) { // Wraparound
							mX -= mLevelWidth;
						}

						// Moves by the average of the old and new velocity.
						mY += (mDY + dyOld) * elapsed / 2;

						float locY;
						int loc;

						// Ground height below the helicopter uses row floor(mX/30)+1. Within the
						// first 10 units of a span it takes that row alone; further on it averages
						// that row with the next. At mX 95 it reads row 4; at mX 100 it averages
						// rows 4 and 5.
						if (mX % 30 < 10) {

							loc = (int) (mX / 30) + 1;
							if (loc >= terrain.length || loc < 0) {// Wraparound
								loc = 0; 
							}

							locY =  terrain[loc][1];
						} else {							
							loc = (int) (mX / 30) + 1;
							if (loc >= terrain.length ) {
								loc = 0; // Wraparound
							}
							int loc2 = loc + 1;
							if (loc2 >= terrain.length) {
								loc2 =  0;
							}
							locY = (terrain[loc][1] + terrain[loc2][1]) / 2;							
						}

						// Measured against that row alone, even where locY is an average.
						mHeight = (int) (mY - terrain[loc][1]);

						// Rotor wash below 150 units. Trees up to three rows on each side lean
						// away by (150 − height)/80 degrees per step, more for closer rows: at
						// height 70, the tree one row right gains 2 degrees per step. Moving right
						// bends only trees on the left, moving left only the rest. Angles are
						// clamped to ±6.
						if (mHeight < 150) {
							float val = ((150-mHeight) / 80f);
							int min = loc-3;
							int max = loc+3;
							if (mDdX > 1) {
								max = loc - 1;
							} else if (mDdX < -1) {
								min = loc;
							}

							for (int i = min; i <= max; i++) {
								if(i >= 0 && i < terrain.length) {
									if (terrain[i][3] == FEATURE_TREE) {
										if (i < loc) {
											terrain[i][5] += ((loc - i) - 3) * val;
											if (terrain[i][5] < -6) {
												terrain[i][5] = -6;
											}
										} else {
											terrain[i][5] += (3 - ((i - loc))) * val;
											if (terrain[i][5] > 6) {
												terrain[i][5] = 6;
											}
										}
									}
								}
							}
						}

						// Low over a sea row (locY below 60 and mY below 150) the hover time
						// grows. Touching the surface clamps the helicopter there and stops it.
						// Hitting the surface faster than 110 costs 5 health.
						if (locY < SEA_LEVEL && mY < MAX_HEIGHT / 3) {
							mTimeHoveringAboveWater += 1000 * elapsed;

							if (mY < SEA_LEVEL + mCharacterImageHeight - 3) {
								if (mDY < -110) {

									if (mVibrator != null)
										mVibrator.vibrate(100);

									mHealth -= 5;
									mDamage += 5;
									if ( mHealth <= 0 && !finishCalled) {
										finishUp();
									}
								}

								mWaterOn = false;
								mY = SEA_LEVEL + mCharacterImageHeight - 3;
								mDY = 0;
							}					
						}else {
							// After leaving the water, the gulp timer resets and the hover time is
							// capped at 1000 and decays, retracting the hose within a second.
							if (mTimeHoveringAboveWater > 0) {
								lastGulp = 1;
								if (mTimeHoveringAboveWater > 1000) {
									mTimeHoveringAboveWater = 1000;
								}
								mTimeHoveringAboveWater -= 1000 * elapsed;
							}
						}

						pulse -= 255 * elapsed;
						if (pulse < 0) {
							pulse += 255;
						}

						// Pumping begins after a full second of hovering. A gulp plays each time
						// the hover time passes the last gulp time by more than 1000 ms, and the
						// stock is capped at the vehicle's capacity.
						if (mTimeHoveringAboveWater > 1000) {
							mWaterStock += WATER_HOSE_SPEED * elapsed;							
							if (mTimeHoveringAboveWater - lastGulp > 1000) {
								lastGulp = mTimeHoveringAboveWater;
								playSound(SOUND_GULP, true);
							}
							if (mWaterStock > ((vehicleType == HELI_WATER ? MAX_WATER_ALT : MAX_WATER))) {
								mWaterStock = (vehicleType == HELI_WATER ? MAX_WATER_ALT : MAX_WATER);
							}
						}

						// Rising above the ground by the image height ends a landing; leaving the
						// pad needs 5 more units and also clears mAtHome.
						if (mLanded && !mAtHome && mY > (locY + mCharacterImageHeight)) {
							mLanded = false;
						} else if (mAtHome && mY > (locY + 5 + mCharacterImageHeight)) {
							mLanded = false;
							mAtHome = false;
						}

						// Home pad between x 20 and 80. Sinking to pad height there lands the
						// helicopter, snaps it to rest, turns the hose off and vibrates once on
						// touchdown.
						if (mX > 20 && mX < 80 && mY < (locY + 5 + mCharacterImageHeight)) {
							if (!mLanded && mVibrator != null) {
								mVibrator.vibrate(20);
							}
							mLanded = true;
							mWaterOn = false;
							mAtHome = true;							
							mY = locY + 5 + mCharacterImageHeight;
							mDY = 0;
						}


						// Ground clearance is 1.5 times the image half-height minus 20, plus the
						// tree height when the row has a tree. Below it, the helicopter is snapped
						// back and, unless landed, loses 30 health per second. A row with a tree
						// never counts as landed, so resting on a treetop keeps costing health.
						if (mY < locY
								+ mCharacterImageHeight
								* 1.5
								+ (terrain[loc][KEY_FEATURE] == FEATURE_TREE ? treeHeight : 0) - 20) {
							if (!mLanded) {
								if (mVibrator != null) {
									mVibrator.vibrate(20);
								}
								mHealth -= 30 * elapsed;
								mDamage += 30 * elapsed;
								if (mHealth <= 0 && !finishCalled) {
									finishUp();
								}
							}

							mY = locY
									+ mCharacterImageHeight
									* 1.5
									+ (terrain[loc][KEY_FEATURE] == FEATURE_TREE ? treeHeight : 0) - 20;
							mDY = 0;
							mWaterOn = false;
							if (terrain[loc][KEY_FEATURE] != FEATURE_TREE) {
								mLanded = true;
							}
						}

						// Below 30 health, smoke trails at intervals of health × 25 ms: every 500
						// ms at 20 health and every 100 ms at 4.
						if (mHealth < 30) {
							if ((now - lastSmoke) > mHealth * 25) {
								addSmoke(mX, mY - 20);
								lastSmoke = now;
							}
						}

						// Evaluate whether to spawn water
						if (mWaterOn) {
							// A drop every 700 ms while the hose is on. It costs 700 water only if
							// a free slot took it, but the timer restarts either way; an empty
							// tank turns the hose off.
							if ((now - lastWater) > (100 * 7)) {
								if (mWaterStock > 0) {
									if (addWater(mX + 10, mY - 30)) {
										mWaterStock -= 700;
										mWaterUsed += 700;
									}
									lastWater = now;
								} else {
									mWaterOn = false;
								}
							}
						}

						int i;

						// Visible row range, used only to decide whether a newly lit tree is close
						// enough to play the spread sound.
						int start = (int) ((mX - mCanvasWidth / 2) / 30) - 1;
						if (start < 0) {
							start = 0;
						}
						int end = ((mCanvasWidth / 30) + start + 6);
						if (end >= terrain.length) {
							end = terrain.length - 1;
						}

						for (i = 0; i < terrain.length; i++) {
							if (terrain[i][KEY_FEATURE] == FEATURE_TREE) {
								// Leaning trees straighten at 20 degrees per second.
								if (terrain[i][5] < 0) {
									terrain[i][5] += 20 * elapsed;
									if (terrain[i][5] > 0) {
										terrain[i][5] = 0;
									}
								} else if (terrain[i][5] > 0) {
									terrain[i][5] -= 20 * elapsed;
									if (terrain[i][5] < 0) {
										terrain[i][5] = 0;
									}
								}

								// Burning, not yet dead trees heat up and heat unlit neighbours
								// within rows i−5 to i+4 that are closer than 50 units. The bounds
								// check stops spread at the table ends, so fire does not jump the
								// wrap seam. The sound plays once, on the step a neighbour crosses
								// 50, since after that it no longer takes spread heat.
								if ((terrain[i][4] > FIREAMOUNT_LOW)
										&& (terrain[i][4] <= FIREAMOUNT_DEAD_TREE)) {
									terrain[i][4] += TREE_BLAZE_SPEED * elapsed;

									int j;		

									for (j = i - 5; j < i + 5; j++) {
										if(j >= 0 && j < terrain.length) {
											double dist = terrain[j][0] - terrain[i][0];
											if (dist < 0) {
												dist = -dist;
											}
											if (isFlammable(terrain[j][3]) && (terrain[j][4] <= FIREAMOUNT_LOW) && (dist < TREE_SPREAD_DIST)	) {
												terrain[j][4] += (TREE_SPREAD_SPEED * elapsed)
												* (TREE_SPREAD_DIST - dist);
												if (terrain[j][4] > FIREAMOUNT_LOW
														&& j > start && j < end) {
													this.playSound(SOUND_SPREAD, true);
												}
											}
										}		
									}
								}
							}
						}

						// Update water
						Water water;
						for (i = 0; i < this.water.length; i++) {
							if (this.water[i].alive) {
								water = this.water[i];

								// Drops fall at 70 units per second and land when below the height
								// of row floor(x/30)+1. A drop at x 100 hits row 4 for 16 heat and
								// rows 3 and 5 for 8 each, wrapping at the ends. Dead rows are
								// skipped. Rows that are not burning are cooled anyway, so their
								// heat can go below zero and they then take longer to ignite.
								water.y -= 70 * elapsed;

								int wloc = (int) (water.x / 30) + 1;
								if (wloc >= terrain.length) {
									wloc--;
								}

								if (water.y < terrain[wloc][1]) {
									boolean hadEffect = false;
									if (terrain[wloc][4] < FIREAMOUNT_DEAD_TREE) {
										if (isFlammable(terrain[wloc][3]) && (terrain[wloc][4] > FIREAMOUNT_LOW)) {
											terrain[wloc][4] -= WATER_DROP_HEAT_REMOVAL_AMOUNT;
											if (terrain[wloc][4] <= FIREAMOUNT_LOW) {
												addSmoke(terrain[wloc][0], terrain[wloc][1]);
												hadEffect = true;
											}
										} else {
											terrain[wloc][4] -= WATER_DROP_HEAT_REMOVAL_AMOUNT;
										}
									}

									wloc = wloc - 1;
									if (wloc < 0) {
										wloc += terrain.length;
									}
									if (terrain[wloc][4] < FIREAMOUNT_DEAD_TREE) {
										if (isFlammable(terrain[wloc][3]) && (terrain[wloc][4] > FIREAMOUNT_LOW)) {
											terrain[wloc][4] -= WATER_DROP_HEAT_REMOVAL_AMOUNT / 2.0;
											if (terrain[wloc][4] <= FIREAMOUNT_LOW) {
												addSmoke(terrain[wloc][0], terrain[wloc][1]);
												hadEffect = true;
											}
										} else {
											terrain[wloc][4] -= WATER_DROP_HEAT_REMOVAL_AMOUNT / 2.0;
										}
									}

									wloc = wloc + 2;
									if (wloc >= terrain.length) {
										wloc -= terrain.length;
									}
									if (terrain[wloc][4] < FIREAMOUNT_DEAD_TREE) {
										if (isFlammable(terrain[wloc][3]) && (terrain[wloc][4] > FIREAMOUNT_LOW)) {
											terrain[wloc][4] -= WATER_DROP_HEAT_REMOVAL_AMOUNT / 2.0;
											if (terrain[wloc][4] <= FIREAMOUNT_LOW) {
												addSmoke(terrain[wloc][0], terrain[wloc][1]);
												hadEffect = true;
											}
										} else {
											terrain[wloc][4] -= WATER_DROP_HEAT_REMOVAL_AMOUNT / 2.0;
										}
									}

									water.alive = false;
									// The quench sound plays only if this drop put out at least
									// one fire, which also leaves a puff of smoke.
									if(hadEffect) {
										playSound(SOUND_QUENCH, true);
									}
								}
							}
						}

						// Update smoke
						Water particle;
						for (i = 0; i < smoke.length; i++) {
							if (smoke[i].alive) {
								particle = smoke[i];
								// Puffs drift up 15 and left 5 units per second, fade by 85 life
								// per second and grow by 0.3 scale per second; they free their
								// slot once life is negative.
								particle.y += 15 * elapsed;
								particle.x -= 5 * elapsed;
								particle.life -= 85 * elapsed;
								particle.size += 0.3 * elapsed;
								if (smoke[i].life < 0) {
									smoke[i].alive = false;
								}
							}
						}

						// On the pad, fuel and water refill at 5000 per second and health at 10
						// per second, each capped at the vehicle's capacity. Empty to full fuel
						// takes 7 s.
						if (mAtHome) {
							mFuelStock += 5000 * elapsed;
							mWaterStock += 5000 * elapsed;
							mHealth += 10 * elapsed;

							if (mFuelStock > ((vehicleType == HELI_FUEL ? MAX_FUEL_ALT : MAX_FUEL))) {
								mFuelStock = (vehicleType == HELI_FUEL ? MAX_FUEL_ALT : MAX_FUEL);
							}
							if (mWaterStock > ((vehicleType == HELI_WATER ? MAX_WATER_ALT : MAX_WATER))) {
								mWaterStock = (vehicleType == HELI_WATER ? MAX_WATER_ALT : MAX_WATER);
							}
							if (mHealth > ((vehicleType == HELI_NORMAL ? MAX_HEALTH_ALT : MAX_HEALTH))) {
								mHealth = (vehicleType == HELI_NORMAL ? MAX_HEALTH_ALT : MAX_HEALTH);
							}
						}

						int dead = 0;
						int flame = 0;
						int trees = 0;

						for (i = 0; i < terrain.length; i++) {
							if (terrain[i][KEY_FEATURE] == FEATURE_TREE) {
								trees++;
								if (terrain[i][4] > FIREAMOUNT_DEAD_TREE) {
									dead++;
								} else if (terrain[i][4] > FIREAMOUNT_LOW) {
									flame++;
								}
							}
						}

						// WIN FUNCTIONS
						if (flame == 0) {
							if(!finishCalled) {
								setState(STATE_WIN);
								resultData = new Intent();
								resultData.putExtra("dead", dead);
								resultData.putExtra("trees",trees);
								resultData.putExtra("water",this.mWaterUsed);
								resultData.putExtra("fuel",this.mFuelUsed);
								resultData.putExtra("damage",(int)this.mDamage);
								resultData.putExtra("difficulty", this.difficulty);
								mParent.setResult(Activity.RESULT_FIRST_USER,resultData);
								mParent.finish();
								finishCalled = true;

							}
						}

					} else { // mMode == STATE_WIN
						// After a win, physics stops and a 3-second countdown leads to STATE_END.
						winCounter -= elapsed;
						if (winCounter <= 0) {
							mMode = STATE_END;
						}
					}//End win loop

					// Updated only when this step ran; a start time set in the future stays in
					// place until it is reached.
					mLastTime = now;
				}						
			}
		}//private void updatePhysics() end

		/**
		 * Wraps x once past the level end, then reuses the first dead drop slot. It returns false
		 * when all 10 are in flight, and the caller then does not charge water.
		 */
		private boolean addWater(double x, double y) {
			boolean result = false;			

			if (x >= mLevelWidth) {
				x -= mLevelWidth ;
			}

			for (int i = 0; i < water.length; i++) {
				if (!water[i].alive) {
					water[i].reCreate(x, y);
					result = true;				
					break;
				}
			}

			return result;
		}

		/**
		 * Takes the first free puff slot and gives it a random size from 0.6 to 1.2. The puff is
		 * dropped silently when all 30 are alive.
		 */
		private boolean addSmoke(double x, double y) {
			boolean result = false;

			for (int i = 0; i < smoke.length; i++) {
				if (!smoke[i].alive) {
					smoke[i].reCreate(x, y);
					smoke[i].size = 0.6f + (float)(Math.random()*0.6);
					result = true;
					break;
				}
			}
			return result;
		}

		/**
		 * Called from both the UI thread and the game thread, so the write is guarded by the frame
		 * lock.
		 */
		public void setState(int mode) {
			synchronized (mSurfaceHolder) {
				this.mMode = mode;
			}
		}

		public int getVehicleType() {
			return vehicleType;
		}

		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
			//Not doing anything here.
		}

		/**
		 * Steering comes from the negated values[4] of the legacy SensorListener callback. It is
		 * forced to zero while landed, so tilting the device cannot slide a helicopter that is
		 * sitting down.
		 */
		@Override
		public void onSensorChanged(int sensor, float[] values) {
			mDdX = -values[4];
			if (mLanded) {
				mDdX = 0;
			}	
		}

		/**
		 * Routes a touch by state: after a win it finishes the activity with the stored result,
		 * during play it goes to the input handler, and in edit mode it drives the level editor.
		 * It always consumes the event.
		 */
		boolean doTouch(MotionEvent msg) {

			if (mMode == STATE_END && !finishCalled) {
				mParent.setResult(Activity.RESULT_FIRST_USER, this.resultData);
				mParent.finish();
				finishCalled = true;
			} else if (mMode == STATE_RUNNING) {
				inputHandler.handleInput(msg, this);

			} else if (mMode == STATE_EDIT) {
				int xLoc;
				int change;
				int minX;
				int maxX;

				if (msg.getAction() == MotionEvent.ACTION_DOWN) {			

					// The top 70 px are editor buttons: the left corner prints the level, the
					// right corner cycles the tool, and the next 70 px to its left cycle the
					// theme.
					if(msg.getY() < 70) {
						if (msg.getX() < 70) {
							// Dump the edited terrain as Java source
							StringBuffer temp = new StringBuffer("{");
							int count = 0;
							for(int i = 0; i < terrain.length; i++) {
								count++;
								temp.append("{" + terrain[i][KEY_XOFFSET] + "f, " + 
										terrain[i][KEY_HEIGHT] + "f, " +
										terrain[i][KEY_GROUND_TYPE] + "f, " +
										terrain[i][KEY_FEATURE] + "f, " +
										terrain[i][KEY_HEAT] + "f, " + terrain[i][5] + "f},");
								// The buffer is printed and restarted after every 84 rows, so a
								// long level comes out in several chunks, with only the first
								// opening a brace.
								if(count > 83) {
									System.out.println(temp.toString());
									temp = new StringBuffer("");
									count = 0;
								}
							}
							temp.append("}");
							System.out.println(temp.toString());
						} else if (msg.getX() > mCanvasWidth - 70) {
							this.mEditMode++;
							if(this.mEditMode > EDITMODE_THEME) {
								this.mEditMode = EDITMODE_HEIGHT;
							}
						} else if (msg.getX() > mCanvasWidth - 140) {
							// Themes cycle normal, beach, ocean, normal: mountain (2) is skipped
							// because createPaths assigns it by height.
							this.mCurrentEditTheme++;
							if(this.mCurrentEditTheme > GROUND_TYPE_OCEAN) {
								this.mCurrentEditTheme = GROUND_TYPE_NORMAL;
							} else if(this.mCurrentEditTheme == GROUND_TYPE_MOUNTAIN) {
								this.mCurrentEditTheme = GROUND_TYPE_OCEAN;
							}
						}
					} else {

						// Maps a screen x to a terrain row. While editing, mX stays at 60, two
						// rows, so doDraw's offset is 60 − width/2 + pan, and the +2 puts those
						// two rows back. The result wraps into the table.
						xLoc = (int) ((msg.getX() + mEditXOffset - mCanvasWidth / 2) / 30) + 2;

						if (xLoc > terrain.length - 1) {
							xLoc = xLoc - terrain.length;
						}
						if (xLoc < 0) {
							xLoc = xLoc + terrain.length;
						}
						// Acts only on a touch within 40 units of the ground at that row, with the
						// screen y converted to a height using the editor's vertical pan.
						if (Math.abs(terrain[xLoc][1] - (mCanvasHeight
								- msg.getY() - mEditYOffset)) < 40) {

							if (mEditMode == EDITMODE_HEIGHT || mEditMode == EDITMODE_THEME) {
								if (xLoc != 0) {//Don't open a hole in home base!
									mEditSelectedPoint = xLoc;
								}
							} else if (mEditMode == EDITMODE_FEATURE) {
								// Toggles a tree on or off; any other feature value is cleared to
								// nothing.
								terrain[xLoc][KEY_FEATURE] += 1;
								if (terrain[xLoc][KEY_FEATURE] > 1) {
									terrain[xLoc][KEY_FEATURE] = 0;
								}
							} else if (mEditMode == EDITMODE_HAZARD) {
								if (isFlammable(terrain[xLoc][KEY_FEATURE])) {
									// Cycles a tree's heat 0 → 51 → 81 → 0, giving unlit,
									// small-flame and medium-flame starts.
									if (terrain[xLoc][4] == 0) {
										terrain[xLoc][4] = 51;
									} else if (terrain[xLoc][4] == 51) {
										terrain[xLoc][4] = 81;
									} else {
										terrain[xLoc][4] = 0;
									}
								}
							}
						}
					}

					mEditDownX = msg.getX();
					mEditDownY = msg.getY();

				} else if (msg.getAction() == MotionEvent.ACTION_MOVE) {
					// With no point grabbed, a drag pans the view by the finger's movement. The
					// horizontal pan wraps within one level width, and the vertical pan is
					// unbounded.
					if (mEditSelectedPoint == -1) {// Pan the view

						mEditXOffset -= (msg.getX() - mEditDownX);
						mEditYOffset -= (msg.getY() - mEditDownY);

						if (mEditXOffset < 0) {
							mEditXOffset += mLevelWidth;
						} else if (mEditXOffset > mLevelWidth) {
							mEditXOffset -= mLevelWidth;
						}

					} else if(mEditMode == EDITMODE_HEIGHT) {
						// Dragging down lowers the grabbed row by the same number of pixels, and
						// dragging up raises it.
						change = (int) (msg.getY() - mEditDownY);
						terrain[mEditSelectedPoint][1] -= change;
					} else if(mEditMode == EDITMODE_THEME) {
						// Paints every row between the grabbed row and the row under the finger
						// with the current theme.
						xLoc = (int) ((msg.getX() + mEditXOffset - mCanvasWidth / 2) / 30) + 2;

						if (xLoc > terrain.length - 1) {
							xLoc = xLoc - terrain.length;
						}
						if (xLoc < 0) {
							xLoc = xLoc + terrain.length;
						}
						if (xLoc > mEditSelectedPoint) {
							minX = mEditSelectedPoint;
							maxX = xLoc;
						} else {
							minX = xLoc;
							maxX = mEditSelectedPoint;
						}

						for(int i = minX; i <= maxX; i++) {
							terrain[i][2] = mCurrentEditTheme;
						}
					}

					mEditDownX = msg.getX();
					mEditDownY = msg.getY();

				} else if (msg.getAction() == MotionEvent.ACTION_UP) {
					// Releasing the finger ends the grab, so the next drag pans again.
					mEditSelectedPoint = -1;
				}
			}

			return true;
		}

		/**
		 * Ground type applied by theme drags; it starts at 0, normal.
		 */
		private float mCurrentEditTheme;

		/**
		 * Ends the game as a loss, with result code RESULT_FIRST_USER + 1 and an empty intent.
		 * Health reaching zero and the back key both lead here.
		 */
		public void finishUp() {
			this.setState(STATE_LOSE);
			Intent resultData = new Intent();
			mParent.setResult(Activity.RESULT_FIRST_USER + 1, resultData);
			mParent.finish();
			finishCalled = true;
		}
	}

	/**
	 * Settings kept on the view and read by the thread: the sound flag gates every sound call,
	 * holdMode picks the input handler when a thread is built, and mSensitivity scales both
	 * steering speed and drawn tilt.
	 */
	private Context mContext;
	private boolean sound = true;
	private boolean holdMode = false;
	private HeliThread thread;
	private SensorManager mSensorManager;
	private Activity mParent;
	private Vibrator mVibrator;
	private int mSensitivity = 5;

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	/**
	 * Also replaces the running thread's handler, so the change applies at once.
	 */
	public void setWaterHoldControl(boolean b ) {
		this.holdMode = b;
		thread.inputHandler = InputHandler.getInstance(b);
	}

	public HeliThread getThread() {
		return thread;
	}

	/**
	 * Losing window focus pauses a running game, and regaining it resumes a paused one.
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		try {
			if (!hasWindowFocus) {
				if(thread != null) {
					thread.pause();
				}
			} else if (thread != null && thread.mMode == HeliThread.STATE_PAUSE) {
				thread.unpause();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Every surface change resizes and restarts the game on the current thread.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		thread.setSurfaceSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A Thread can be started only once, so a terminated one is replaced by a new
			// HeliThread, which is registered for accelerometer events again before starting.
			if(this.thread.getState()==Thread.State.TERMINATED){
				this.thread = new HeliThread(holder, mContext);
				mSensorManager.registerListener(thread,SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
			}
			thread.setRunning(true);
			thread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Shutdown order: clear the loop flag, set killme so frames stop drawing, pause, release
		// resources, then join, retrying if interrupted. Finally the activity is finished.
		boolean retry = true;
		thread.setRunning(false);
		thread.killme=true;
		thread.pause();
		thread.releaseResources();
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		mParent.finish();
	}

	public void setSensor(SensorManager mgr) {
		mSensorManager = mgr;
		// Registers the current thread for accelerometer events at game rate, using the legacy
		// sensor API.
		mSensorManager.registerListener(thread,SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
	}

	public void setParent(Activity activity) {
		this.mParent = activity;
	}

	public void setVibrator(Vibrator vibrator) {
		this.mVibrator = vibrator;
	}

	public void setSensitivity(int sensitivity) {
		this.mSensitivity = sensitivity;
	}

	/**
	 * Creates the thread but does not start it; surfaceCreated does that. Focus lets the view
	 * receive key events.
	 */
	public HeliView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		thread = new HeliThread(holder, context);

		setFocusable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent msg) {
		// Touches are forwarded only while the thread's loop is running, and are always consumed.
		if(thread.mRun) {
			this.thread.doTouch(msg);
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back counts as giving up: the game finishes as a loss, even from the editor.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.thread.finishUp();
			return true;
		}

		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Copies each row into the already allocated rows of dest, so later changes to dest never
	 * reach src. Each dest row must be at least as long as its src row.
	 */
	private void multiArrayCopy(float[][] src, float[][] dest) {
		for(int i=0;i<src.length; i++) {
			System.arraycopy(src[i], 0, dest[i], 0, src[i].length);
		}
	}

}//END OF HeliView
