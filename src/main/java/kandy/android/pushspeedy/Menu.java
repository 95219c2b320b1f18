/*
 * Builds one label for each row of def_STAGE_DATA from its visible mode, board size and remember
 * seconds, and lists the labels in a ListView. A button flips menu_mode between game and ranking.
 * In game mode a tap starts Field with the row's index. In ranking mode a tap shows the stage's
 * label, then SAVE_RECORDS lines of clear time and date looked up in Records. Records.load runs in
 * onCreate so the ranking text reflects what was saved earlier.
 */
package kandy.android.pushspeedy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The launcher: lists the stages of def_STAGE_DATA. In game mode a tap starts Field on that
 * stage; in ranking mode it shows the stage's kept records.
 */
public class Menu extends Activity implements Config {

	/**
	 * Used as an index into menu_mode_words, so both mode constants must be valid indices of that
	 * array.
	 */
	int menu_mode = def_MENU_MODE_GAME;

	/**
	 * Kept after onCreate because Stage_onClick reuses a stage's label as the first line of its
	 * ranking text.
	 */
	String[] stage_words;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		// The saved records are read back once, when the app starts.
		Records.load(this);

		String[] mode_words = getResources().getStringArray(R.array.mode_words);
		stage_words = new String[def_STAGE_DATA.length];
		for( int i = 0 ; i < def_STAGE_DATA.length ; i++ ) {
			int[] stage = def_STAGE_DATA[i];
			// For example, a row with mode 1, size 2 x 3 and 5 remember seconds becomes "Invisible
			// 2 x 3  5 sec".
			stage_words[i] = mode_words[stage[def_IDX_VISIBLE_MODE]] + "  "
					+ stage[def_IDX_SIZE_X] + " x " + stage[def_IDX_SIZE_Y];
			// A remember time of zero adds no seconds part, which gives labels like "Visible  2 x
			// 3".
			if( stage[def_IDX_TIME_TO_REMEMBER] != 0 ) {
				stage_words[i] += "  " + stage[def_IDX_TIME_TO_REMEMBER]
						+ getResources().getString(R.string.seconds_word);
			}
		}

		ListView list = findViewById(R.id.stage_list);
		// The list position equals the row index in def_STAGE_DATA and stage_words, and
		// Stage_onClick depends on that.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stage_words));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Stage_onClick(position);
			}
		});
		showMenuMode();
	}

	public void MenuMode_onClick(View v) {
		// Any value other than game mode turns into game mode.
		if( menu_mode == def_MENU_MODE_GAME ) menu_mode = def_MENU_MODE_RANKING;
		else menu_mode = def_MENU_MODE_GAME;
		showMenuMode();
	}

	private void showMenuMode() {
		((Button)findViewById(R.id.menu_mode)).setText(
				getResources().getStringArray(R.array.menu_mode_words)[menu_mode]);
		((TextView)findViewById(R.id.ranking)).setText("");
	}

	private void Stage_onClick(int stage_number) {
		if( menu_mode == def_MENU_MODE_GAME ) {
			Intent target_intent = new Intent(this, Field.class);
			target_intent.putExtra("key_STAGE", stage_number);
			startActivity(target_intent);
			// Returns here so that game mode never builds ranking text.
			return;
		}

		int[] stage = def_STAGE_DATA[stage_number];
		String ranking = stage_words[stage_number];
		for( int rank = 1 ; rank <= SAVE_RECORDS ; rank++ ) {
			// Records finds rows by visible mode and size, not by row index, so two stage rows
			// with the same mode and size share one ranking.
			long clear_time = Records.getClearTime(stage[def_IDX_VISIBLE_MODE],
					stage[def_IDX_SIZE_X], stage[def_IDX_SIZE_Y], rank);
			ranking += "\n" + rank + ".  ";
			// A negative time means the stage has fewer kept clears than this rank; the line then
			// shows the no-record word.
			if( clear_time < 0 ) {
				ranking += getResources().getString(R.string.no_record_word);
			} else {
				ranking += Field.formatTime(clear_time) + "  " + Field.def_SDF.format(Records.getClearDate(
						stage[def_IDX_VISIBLE_MODE], stage[def_IDX_SIZE_X], stage[def_IDX_SIZE_Y], rank));
			}
		}
		((TextView)findViewById(R.id.ranking)).setText(ranking);
	}
}
