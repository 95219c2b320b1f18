package kandy.android.pushspeedy;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The best clear times of each stage, SAVE_RECORDS a stage, kept in SharedPreferences. A record
 * row is laid out like a def_STAGE_DATA row, with the clear time and date in the last two columns.
 */
public class Records implements Config {

	static final String def_PREFERENCES = "records";
	static final String def_KEY_RECORDS = "records";

	// All kept rows, shortest clear time first; null until they are read back.
	static List<long[]> records = null;

	/**
	 * Reads the saved records back. The launcher calls it once when the app starts.
	 */
	static void load(Context context) {
		records = new ArrayList<long[]>();
		String saved = context.getSharedPreferences(def_PREFERENCES, Context.MODE_PRIVATE)
				.getString(def_KEY_RECORDS, "");
		for( String row : saved.split(";") ) {
			if( row.length() == 0 ) continue;
			String[] columns = row.split(",");
			long[] record = new long[columns.length];
			for( int i = 0 ; i < columns.length ; i++ ) {
				record[i] = Long.parseLong(columns[i]);
			}
			records.add(record);
		}
	}

	private static void save(Context context) {
		StringBuilder saved = new StringBuilder();
		for( long[] record : records ) {
			for( int i = 0 ; i < record.length ; i++ ) {
				saved.append(i == 0 ? "" : ",").append(record[i]);
			}
			saved.append(';');
		}
		context.getSharedPreferences(def_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(def_KEY_RECORDS, saved.toString()).apply();
	}

	// The stage's rows, shortest clear time first.
	private static List<long[]> getStage(int visible_mode, int x, int y) {
		List<long[]> stage = new ArrayList<long[]>();
		if( records == null ) return stage;
		for( long[] record : records ) {
			if( record[def_IDX_VISIBLE_MODE] == visible_mode
					&& record[def_IDX_SIZE_X] == x && record[def_IDX_SIZE_Y] == y ) {
				stage.add(record);
			}
		}
		return stage;
	}

	private static long getColumn(int visible_mode, int x, int y, int rank, int column) {
		List<long[]> stage = getStage(visible_mode, x, y);
		if( rank < 1 || rank > stage.size() ) return -1;
		return stage.get(rank - 1)[column];
	}

	/**
	 * Rank 1 is the best. Negative when the stage has no record of that rank.
	 */
	static long getClearTime(int visible_mode, int x, int y, int rank) {
		return getColumn(visible_mode, x, y, rank, def_IDX_CLEAR_TIME);
	}

	static long getClearDate(int visible_mode, int x, int y, int rank) {
		return getColumn(visible_mode, x, y, rank, def_IDX_CLEAR_DATE);
	}

	static void setScore(int visible_mode, int x, int y, long clear_time, long clear_date, Context context) {
		// Field may be restored without the launcher: keep what was saved before adding to it.
		if( records == null ) load(context);
		records.add(new long[]{ visible_mode, x, y, clear_time, clear_date });
		// The sort is stable, so an equal time ranks below the older clear.
		Collections.sort(records, (a, b) -> Long.compare(a[def_IDX_CLEAR_TIME], b[def_IDX_CLEAR_TIME]));
		List<long[]> stage = getStage(visible_mode, x, y);
		for( int i = SAVE_RECORDS ; i < stage.size() ; i++ ) {
			records.remove(stage.get(i));
		}
		save(context);
	}

	/**
	 * The place, 1 to SAVE_RECORDS, that this clear holds among the stage's kept records; 0 when
	 * it was not kept.
	 */
	static int getRank(int visible_mode, int x, int y, long clear_time, long clear_date) {
		List<long[]> stage = getStage(visible_mode, x, y);
		for( int i = 0 ; i < stage.size() ; i++ ) {
			if( stage.get(i)[def_IDX_CLEAR_TIME] == clear_time
					&& stage.get(i)[def_IDX_CLEAR_DATE] == clear_date ) {
				return i + 1;
			}
		}
		return 0;
	}
}
