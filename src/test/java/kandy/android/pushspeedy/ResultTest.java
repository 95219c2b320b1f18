/*
 * Runs a clear of stage 0 through Field, then builds Result from the very intent Field started. It
 * checks the displayed time, date and rank. It then checks that Retry resets Field for a new game
 * and that Close finishes Field, using the result codes fed back to it.
 */
package kandy.android.pushspeedy;

import static kandy.android.pushspeedy.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	@Before
	public void readRecords() {
		Records.load(RuntimeEnvironment.getApplication());
	}

	@Test
	public void retryPlaysAgainAndCloseEndsField() throws Exception {
		Field field = Play.start(0).get();
		Intent clear = Play.playThrough(field);

		Result result = Robolectric.buildActivity(Result.class, clear).setup().get();
		assertEquals(clear.getStringExtra("key_CLEAR_TIME"), text(result, R.id.clear_time));
		// The date shown must be Field.def_SDF's format of the kept clear date.
		assertEquals(Field.def_SDF.format(Records.getClearDate(0, 2, 3, 1)), text(result, R.id.clear_date));
		assertEquals("Rank: 1", text(result, R.id.rank));

		result.findViewById(R.id.retry).performClick();
		assertTrue(result.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
		// On RESULT_OK Field must show its start prompt again, reset the score to zero and close
		// cell 1.
		shadowOf(field).receiveResult(clear, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, field.findViewById(R.id.start_touch).getVisibility());
		assertEquals(Field.formatTime(0), text(field, R.id.score));
		assertEquals(field.getResources().getDrawable(R.drawable.closed_cell).getConstantState(),
				field.findViewById(1).getBackground().getConstantState());

		// Retry leaves Field usable, so a second run can produce another clear.
		clear = Play.playThrough(field);
		result = Robolectric.buildActivity(Result.class, clear).setup().get();
		result.findViewById(R.id.close).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
		shadowOf(field).receiveResult(clear, Activity.RESULT_CANCELED, null);
		assertTrue(field.isFinishing());
	}

	@Test
	public void aClearThatWasNotKeptHasNoRank() {
		// An intent with only rank 0 is enough to reach the out-of-rank branch of Result.
		Intent clear = new Intent(RuntimeEnvironment.getApplication(), Result.class).putExtra("key_RANK", 0);
		assertEquals("Out of rank", text(Robolectric.buildActivity(Result.class, clear).setup().get(), R.id.rank));
	}
}
