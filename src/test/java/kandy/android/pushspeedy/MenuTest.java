/*
 * Starts the app from the manifest's launch intent and checks the stage list, game mode and
 * ranking mode. Game mode must open Field on the tapped stage. Ranking mode must show the records
 * that a real clear of stage 0 left behind.
 */
package kandy.android.pushspeedy;

import static kandy.android.pushspeedy.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherListsTheStagesStartsThemAndShowsTheirRecords() throws Exception {
		// Start the app as Android does: the manifest's launcher activity.
		Context context = RuntimeEnvironment.getApplication();
		// Going through the package manager also checks that Menu is the launcher activity,
		// because of the cast on the next lines.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>)Class.forName(launch.getComponent().getClassName());
		Menu menu = (Menu)Robolectric.buildActivity(launcher, launch).setup().get();
		ListView stages = menu.findViewById(R.id.stage_list);
		// 24 rows, one for each row of def_STAGE_DATA. Row 8 is a mode 1 stage with remember
		// seconds.
		assertEquals(24, stages.getAdapter().getCount());
		assertEquals("Invisible  2 x 3  5 sec", stages.getAdapter().getItem(8));
		assertEquals("Game mode", text(menu, R.id.menu_mode));

		// Game mode: a mode 1 stage goes through its remember phase.
		stages.performItemClick(null, 8, 8);
		// Field is built from the intent that Menu actually started, so fix_stage_number shows
		// that "key_STAGE" carried the tapped position.
		Field field = Robolectric.buildActivity(Field.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals(8, field.fix_stage_number);
		field.findViewById(R.id.field).performClick();
		Play.waitFor(() -> text(field, R.id.count_down).startsWith("Remember: "));

		// A clear of stage 0, then close.
		stages.performItemClick(null, 0, 0);
		Field cleared = Robolectric.buildActivity(Field.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Intent clear = Play.playThrough(cleared);
		// Hands the cancel answer back to Field, as closing the Result screen does.
		shadowOf(cleared).receiveResult(clear, Activity.RESULT_CANCELED, null);

		menu.findViewById(R.id.menu_mode).performClick();
		assertEquals("Ranking mode", text(menu, R.id.menu_mode));
		stages.performItemClick(null, 0, 0);
		// One kept clear followed by two empty ranks, each line numbered and separated by two
		// spaces.
		assertEquals("Visible  2 x 3\n1.  " + clear.getStringExtra("key_CLEAR_TIME") + "  "
				+ clear.getStringExtra("key_CLEAR_DATE") + "\n2.  No record\n3.  No record", text(menu, R.id.ranking));
		stages.performItemClick(null, 1, 1);
		// Stage 1 has a different mode, so none of stage 0's clear shows up in its list.
		assertTrue(text(menu, R.id.ranking).endsWith("1.  No record\n2.  No record\n3.  No record"));
	}
}
