/*
 * Plays Field under Robolectric: a visible stage from start to the Result screen, then two hidden
 * stages through their remember phase. Each test reloads Records first. It taps the field to
 * start, waits with Play.waitFor while the timers post to the main looper, and presses cells by
 * tag in order. A finished run must start Result for a result and leave a clear in Records.
 */
package kandy.android.pushspeedy;

import static kandy.android.pushspeedy.Play.cell;
import static kandy.android.pushspeedy.Play.text;
import static kandy.android.pushspeedy.Play.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FieldTest {

	@Before
	public void readRecords() {
		// Records keeps its rows in a static list; reading them back here brings it in line with
		// the saved preferences before play.
		Records.load(RuntimeEnvironment.getApplication());
	}

	@Test
	public void visibleModeGamePlaysThroughToResult() throws Exception {
		// Stage 0 is queried later as mode 0, 2 x 3, so it has six cells with tags 0 to 5.
		ActivityController<Field> controller = Play.start(0);
		Field field = controller.get();

		field.findViewById(R.id.field).performClick();
		assertEquals("Ready", text(field, R.id.count_down));
		assertEquals(View.INVISIBLE, field.findViewById(R.id.start_touch).getVisibility());
		// Cells become clickable only after the Ready count-down has run on Field's timer.
		waitFor(() -> cell(field, 0).isClickable());
		assertTrue(cell(field, 0).getBackground() instanceof StateListDrawable);

		// A wrong press is ignored, and so is a tap on the field during the game.
		cell(field, 1).performClick();
		field.findViewById(R.id.field).performClick();
		assertTrue(cell(field, 1).isClickable());
		// next_value stays at 0, so neither the wrong cell nor the field tap moved the game on.
		assertEquals(0, field.next_value);

		cell(field, 0).performClick();
		assertFalse(cell(field, 0).isClickable());
		assertEquals("Next: 2", text(field, R.id.count_down));

		// Pause and resume in mid-game go on where they were.
		controller.pause().resume();
		// Tags 1 to 5 finish the six cells after the pause and resume.
		for( int tag = 1 ; tag < 6 ; tag++ ) cell(field, tag).performClick();

		Intent result = shadowOf(field).getNextStartedActivityForResult().intent;
		assertEquals(Result.class.getName(), result.getComponent().getClassName());
		// This is the first clear kept on this stage here, so it is rank 1. Its time in Records
		// must match the string passed to Result and Field's high-score label.
		assertEquals(1, result.getIntExtra("key_RANK", 0));
		long clear_time = Records.getClearTime(0, 2, 3, 1);
		assertTrue(clear_time >= 0);
		assertEquals(Field.formatTime(clear_time), result.getStringExtra("key_CLEAR_TIME"));
		assertEquals(Field.formatTime(clear_time), text(field, R.id.high_score));
	}

	@Test
	public void hiddenModesShowTheCellsForTheRememberSecondsThenCloseThem() throws Exception {
		// stage / 8 gives visible mode 1 for stage 8 and mode 2 for stage 16, as the Records query
		// below uses.
		for( int stage : new int[]{ 8, 16 } ) {
			ActivityController<Field> controller = Play.start(stage);
			Field field = controller.get();

			field.findViewById(R.id.field).performClick();
			waitFor(() -> text(field, R.id.count_down).startsWith("Remember: "));
			// While the remember count-down runs, cells show a bitmap and cannot be pressed.
			assertTrue(cell(field, 0).getBackground() instanceof BitmapDrawable);
			assertFalse(cell(field, 0).isClickable());

			// The count-down goes on after a pause, and the cells close when it ends.
			controller.pause().resume();
			waitFor(() -> cell(field, 0).isClickable());
			// After the cells close, mode 1 cells use a StateListDrawable and mode 2 cells an
			// AnimationDrawable.
			if( stage == 8 ) {
				assertTrue(cell(field, 0).getBackground() instanceof StateListDrawable);
			} else {
				assertTrue(cell(field, 0).getBackground() instanceof AnimationDrawable);
			}

			for( int tag = 0 ; tag < 6 ; tag++ ) cell(field, tag).performClick();
			assertEquals(Result.class.getName(),
					shadowOf(field).getNextStartedActivityForResult().intent.getComponent().getClassName());
			assertTrue(Records.getClearTime(stage / 8, 2, 3, 1) >= 0);
		}
	}
}
