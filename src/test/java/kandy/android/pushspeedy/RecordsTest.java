/*
 * Calls Records directly and checks its ordering, trimming to the kept number and persistence.
 * Every test reloads Records first, then calls setScore and reads ranks, times and dates back. The
 * last test nulls the static list to act like a restart.
 */
package kandy.android.pushspeedy;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void readRecords() {
		Records.load(context);
	}

	@Test
	public void aClearBecomesTheStageHighScoreInField() {
		Records.setScore(0, 2, 3, 83456, 1000, context);

		// Stage 0 is mode 0, 2 x 3, so Field shows this clear as its high score; stage 1 matches
		// no record and shows an empty label.
		assertEquals("    1.23.456", Play.text(Play.start(0).get(), R.id.high_score));
		assertEquals("", Play.text(Play.start(1).get(), R.id.high_score));
	}

	@Test
	public void keepsTheBestOfEachStageShortestFirst() {
		Records.setScore(1, 3, 3, 3000, 1, context);
		Records.setScore(1, 3, 3, 1000, 2, context);
		Records.setScore(1, 3, 3, 2000, 3, context);
		Records.setScore(2, 3, 3, 9000, 4, context);
		// Times 3000, 1000 and 2000 are sorted to 1000, 2000, 3000, so 1000 is rank 1 and 3000 is
		// rank 3.
		assertEquals(1, Records.getRank(1, 3, 3, 1000, 2));
		assertEquals(3, Records.getRank(1, 3, 3, 3000, 1));

		// A slower fourth clear is not kept.
		Records.setScore(1, 3, 3, 4000, 5, context);
		// The stage already holds three rows, so the 4000 row is the fourth after sorting and gets
		// removed.
		assertEquals(0, Records.getRank(1, 3, 3, 4000, 5));
		assertEquals(3000, Records.getClearTime(1, 3, 3, 3));

		// A faster one takes rank 1 and pushes the slowest out.
		Records.setScore(1, 3, 3, 500, 6, context);
		// 500 sorts first, and the three kept rows become 500, 1000 and 2000, so 3000 drops to
		// rank 0.
		assertEquals(1, Records.getRank(1, 3, 3, 500, 6));
		assertEquals(6, Records.getClearDate(1, 3, 3, 1));
		assertEquals(2000, Records.getClearTime(1, 3, 3, 3));
		assertEquals(0, Records.getRank(1, 3, 3, 3000, 1));

		// An equal time ranks below the older clear.
		Records.setScore(1, 3, 3, 1000, 7, context);
		// A second 1000 lands after the first 1000 in the stable sort, giving 500, 1000, 1000, and
		// pushes out 2000.
		assertEquals(3, Records.getRank(1, 3, 3, 1000, 7));

		// Other stages are untouched.
		assertEquals(9000, Records.getClearTime(2, 3, 3, 1));
		assertEquals(-1, Records.getClearTime(2, 3, 3, 2));
		assertEquals(-1, Records.getClearTime(0, 3, 3, 1));
	}

	@Test
	public void recordsAreReadBackAfterARestart() {
		Records.setScore(0, 4, 4, 2500, 11, context);
		Records.setScore(0, 4, 4, 1500, 12, context);

		// A Field restored without the launcher keeps what was saved.
		Records.records = null;
		Records.setScore(0, 4, 5, 7000, 13, context);

		// Reading back from the preferences shows that save wrote every stage's rows.
		Records.load(context);
		assertEquals(1500, Records.getClearTime(0, 4, 4, 1));
		assertEquals(12, Records.getClearDate(0, 4, 4, 1));
		assertEquals(2500, Records.getClearTime(0, 4, 4, 2));
		assertEquals(7000, Records.getClearTime(0, 4, 5, 1));
	}
}
