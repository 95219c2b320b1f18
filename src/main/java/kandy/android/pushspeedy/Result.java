package kandy.android.pushspeedy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a clear that Field hands on. Retry answers RESULT_OK; close and back answer
 * RESULT_CANCELED.
 */
public class Result extends Activity implements Config {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		Intent target_intent = getIntent();
		int rank = target_intent.getIntExtra("key_RANK", 0);

		findViewById(R.id.result_layout).setBackgroundResource(
				target_intent.getIntExtra("key_BACKGROUND", R.color.background));
		((TextView)findViewById(R.id.clear_time)).setText(target_intent.getStringExtra("key_CLEAR_TIME"));
		((TextView)findViewById(R.id.clear_date)).setText(target_intent.getStringExtra("key_CLEAR_DATE"));

		// Rank 0 means the clear was not kept among the stage's records.
		if( rank >= 1 && rank <= SAVE_RECORDS ) {
			((TextView)findViewById(R.id.rank)).setText(getResources().getString(R.string.rank_word) + rank);
		} else {
			((TextView)findViewById(R.id.rank)).setText(R.string.out_of_rank_word);
		}
	}

	public void Retry_onClick(View v) {
		setResult(RESULT_OK);
		finish();
	}

	public void Close_onClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
