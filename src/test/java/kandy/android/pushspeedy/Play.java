package kandy.android.pushspeedy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives Field for the tests: its timers tick on their own threads and post to the main looper. */
final class Play {

	static ActivityController<Field> start(int stage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Field.class).putExtra("key_STAGE", stage);
		return Robolectric.buildActivity(Field.class, intent).setup();
	}

	/** Runs what the timers post until done holds; fails after 30 seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for( int i = 0 ; !done.getAsBoolean() ; i++ ) {
			if( i > 3000 ) throw new AssertionError("timed out");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static View cell(Field field, int tag) {
		for( int id = 1 ; id <= field.fix_TOTAL_BUTTONS ; id++ ) {
			if( (Integer)field.findViewById(id).getTag() == tag ) return field.findViewById(id);
		}
		throw new AssertionError("no cell " + tag);
	}

	static String text(Activity activity, int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	/** Taps the field, presses every cell in order once they open, and returns the Result intent. */
	static Intent playThrough(Field field) throws InterruptedException {
		field.findViewById(R.id.field).performClick();
		waitFor(() -> cell(field, 0).isClickable());
		for( int tag = 0 ; tag < field.fix_TOTAL_BUTTONS ; tag++ ) {
			cell(field, tag).performClick();
		}
		return shadowOf(field).getNextStartedActivityForResult().intent;
	}
}
