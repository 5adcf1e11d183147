package au.com.norlenex.fireheli;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * SetLevelSelect's analysis: each figure's grade band, and the overall grade from their sum.
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryGradesTest {

	/** Hands a won game's figures to SetLevelSelect and reads back the five grades. */
	private static String[] grades(int dead, int damage, int fuel, int water, int difficulty) {
		SetLevelSelect select = Robolectric.buildActivity(SetLevelSelect.class).setup().get();
		Intent result = new Intent().putExtra("dead", dead).putExtra("trees", 100)
				.putExtra("damage", damage).putExtra("fuel", fuel).putExtra("water", water)
				.putExtra("difficulty", difficulty);
		select.findViewById(R.id.neweasygame).performClick();
		Intent game = MenusTest.pick(select, 0).intent;
		shadowOf(select).receiveResult(game, 1, result);
		View summary = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		int[] ids = {R.id.treerating, R.id.damagerating, R.id.fuelrating, R.id.waterrating,
				R.id.overallrating};
		String[] grades = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			grades[i] = ((TextView) summary.findViewById(ids[i])).getText().toString().trim();
		}
		return grades;
	}

	@Test
	public void eachBandOnTheEasyLevel() {
		// Fuel is graded in units of 150; on the easy level the bands are 240, 300, 350, 400.
		assertArrayEquals(new String[] {"A+", "A+", "A+", "A+", "A+"}, grades(0, 0, 240 * 150, 7500, 0));
		assertArrayEquals(new String[] {"A", "A", "A", "A", "A"}, grades(5, 1, 241 * 150, 7501, 0));
		assertArrayEquals(new String[] {"B", "B", "B", "B", "B"}, grades(15, 31, 301 * 150, 9001, 0));
		assertArrayEquals(new String[] {"C", "C", "C", "C", "C"}, grades(25, 61, 351 * 150, 12001, 0));
		assertArrayEquals(new String[] {"D", "D", "D", "D", "D"}, grades(35, 101, 401 * 150, 14001, 0));
	}

	@Test
	public void fuelScalesWithDifficultyAndWaterHasItsOwnBands() {
		assertArrayEquals(new String[] {"A+", "A+", "A+", "A+", "A+"}, grades(0, 0, 480 * 150, 30000, 1));
		// 5 + 5 + 4 + 4 = 18 is an A; 19 or more is an A+.
		assertArrayEquals(new String[] {"A+", "A+", "A", "A", "A"}, grades(0, 0, 481 * 150, 30001, 1));
		assertArrayEquals(new String[] {"A+", "A+", "D", "D", "B"}, grades(0, 0, 1201 * 150, 50001, 2));
		assertArrayEquals(new String[] {"A+", "A+", "C", "C", "B"}, grades(0, 0, 1051 * 150, 45001, 2));
		// A random game is difficulty 4 here: fuel bands times four and no water grade.
		assertArrayEquals(new String[] {"A+", "A+", "A+", "", "A"}, grades(0, 0, 960 * 150, 0, 3));
	}
}
