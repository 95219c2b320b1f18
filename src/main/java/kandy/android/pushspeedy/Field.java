/*
 * Runs one stage of a touch-the-numbers-in-order game: it builds a square grid of cells, deals
 * each cell a unique number tag, and lets the player press them in ascending tag order while a
 * clock runs. State moves from idle to ready, through an optional memorising count-down, to the
 * running mission, and back to idle once the last cell is pressed. Two fixed-rate timers hand
 * their ticks to handlers on the UI thread, one for the count-down messages and one for the
 * elapsed-time display. Finishing records the time and opens a result screen, whose reply either
 * resets the board for another round or closes this screen.
 */
package kandy.android.pushspeedy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stage settings come from the stage table row chosen by the "key_STAGE" extra, and the grid's
 * view ids run from def_ViewId_FIRST_button upward, one per cell.
 */
public class Field extends Activity implements Config {

	/**
	 * The three image sheets are 10 columns by 4 rows of cell images, so a tag picks its cell by
	 * column tag % 10 and row tag / 10.
	 */
	final int def_SIZE_X_images = 10;
	final int def_SIZE_Y_images    =  4;
	/**
	 * Cell view ids start at 1, so cell index i has id i + 1.
	 */
	final int def_ViewId_FIRST_button = 1;

	int	fix_RID_BACKGROUND = R.color.background;

	/**
	 * The fix_ values are set in onCreate and stay fixed for the activity's life, except that
	 * LoadBitmap and getClippedDrawable swap fix_px_BUTTON_SIZE for a while and put it back.
	 */
	int	fix_VISIBLE_MODE,
	fix_X_BUTTONS,
	fix_Y_BUTTONS,
	fix_TOTAL_BUTTONS,
	fix_REMEMBER_SECONDS,
	fix_rd_header,
	fix_px_BUTTON_SIZE,
	fix_px_SCALED_BUTTON_SIZE;

	boolean	initialized = false;

	// stage number
	int		fix_stage_number = 0;

	// Game status
	final int 	def_STATUS_idle				= 0,
			def_STATUS_ready			= 1,
			def_STATUS_remember_count	= 2,
			def_STATUS_mission_started	= 3;

	/**
	 * Moves idle -> ready -> (remember_count, skipped in the visible mode) -> mission_started ->
	 * idle; onResume uses it to restart the right timer.
	 */
	int 	game_status = def_STATUS_idle;

	final int 	def_READY_COUNT = 1;
	/**
	 * The count-down ticks once per second and the score display refreshes every 8 ms.
	 */
	final long 	def_INTERVAL_OF_COUNT_DOWN 		= 1 * 1000,
			DISAPPEAR_SECONDS_AFTER_STARTED	= def_READY_COUNT + 1,
			def_INTERVAL_OF_REFRESH			= 8;

	/**
	 * count_up counts count-down ticks within the current state.
	 */
	int     count_up;
	long 	count_down_started,
	mission_started;

	/**
	 * The tag the player must press next; it equals the number of cells already pressed correctly.
	 */
	int     next_value;

	Handler handler_count_down=null,
	handler_mission=null;

	Timer timer_count_down=null,
	timer_mission=null;

	/**
	 * Shared by all instances; it formats the clear date passed to the result screen.
	 */
	static SimpleDateFormat
	def_SDF = new SimpleDateFormat("yyyy/MM/dd kk:mm");

	final int	RETRY_REQUEST = 101;

	/**
	 * Full-grid image sheets, rebuilt in every onResume by LoadBitmap and recycled in onPause.
	 */
	Bitmap fix_bmp_bt_opened=null,
	fix_bmp_bt_half_open=null,
	fix_bmp_bt_pressed=null;

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.field);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);

		Intent target_intent;

		target_intent	= getIntent();

		fix_stage_number = target_intent.getIntExtra("key_STAGE",0);

		// Every stage setting is read from the same row, so the stage number must be a valid row
		// index.
		fix_VISIBLE_MODE     = def_STAGE_DATA[fix_stage_number][def_IDX_VISIBLE_MODE];
		fix_X_BUTTONS		= def_STAGE_DATA[fix_stage_number][def_IDX_SIZE_X];
		fix_Y_BUTTONS		= def_STAGE_DATA[fix_stage_number][def_IDX_SIZE_Y];
		fix_TOTAL_BUTTONS   = fix_X_BUTTONS * fix_Y_BUTTONS;
		fix_REMEMBER_SECONDS  = def_STAGE_DATA[fix_stage_number][def_IDX_TIME_TO_REMEMBER];

		// Background
		fix_RID_BACKGROUND = target_intent.getIntExtra("key_BACKGROUND",fix_RID_BACKGROUND);

		// The visible mode skips the memorising phase. Other modes pick the start image by name
		// from the remember seconds, for example "start_touch_5".
		if( fix_VISIBLE_MODE == def_MODE_VISIBLE ) {
			findViewById( R.id.start_touch ).setBackgroundResource(R.drawable.start_touch);
            findViewById( R.id.start_touch ).getLayoutParams().height =
                    ( getResources().getDimensionPixelSize(R.dimen.start_touch_message_height_invisible ) );
			findViewById( R.id.start_touch ).setVisibility(View.VISIBLE);
			findViewById( R.id.message     ).setVisibility(View.VISIBLE);
		} else {
            findViewById( R.id.start_touch ).setBackgroundResource
                    (( getResources().getIdentifier("start_touch_"+fix_REMEMBER_SECONDS,
                            "drawable", defPackage)));
            findViewById( R.id.start_touch ).getLayoutParams().height =
                    ( getResources().getDimensionPixelSize(R.dimen.start_touch_message_height_invisible ) );
            findViewById( R.id.start_touch ).setVisibility(View.VISIBLE);
            findViewById( R.id.message     ).setVisibility(View.VISIBLE);
		}

		int px_DISPLAY_X =  getResources().getDisplayMetrics().widthPixels;
		int px_DISPLAY_Y = getResources().getDisplayMetrics().heightPixels;
		int px_FOOTER_SIZE = getResources().getDimensionPixelSize(R.dimen.footer_h_size);

		// Size of BUTTON
		int px_x = (int)((px_DISPLAY_X * 0.90) / fix_X_BUTTONS);
		// Cells fill at most 90% of the width and 80% of the height above the footer, and the
		// smaller fit wins; e.g. 1080 by 1920 pixels, a 120 px footer and a 5 by 5 grid give
		// min(194, 288) = 194 px.
		int px_y = (int)(((px_DISPLAY_Y - px_FOOTER_SIZE) * 0.80) / fix_Y_BUTTONS);

		if( px_x < px_y ) fix_px_BUTTON_SIZE = px_x;
		else fix_px_BUTTON_SIZE = px_y;

		fix_rd_header = R.drawable.zone_header;

		findViewById( R.id.base_layout  ).setBackgroundResource(fix_RID_BACKGROUND);
		findViewById( R.id.field  ).setBackgroundResource(fix_RID_BACKGROUND);

		// Cells need fix_px_BUTTON_SIZE, so they are created only after the size is known.
		initButtons();

		long	score;

		// High score
		score = Records.getClearTime( fix_VISIBLE_MODE,
				fix_X_BUTTONS, fix_Y_BUTTONS, 1 );
		// A negative best time means no record, so the high score is left blank.
		if( score < 0 ) {
			((TextView)findViewById(R.id.high_score)).setText("");
		} else {
			((TextView)findViewById(R.id.high_score)).setText(formatTime(score));
		}
		((TextView)findViewById(R.id.score)).setText(formatTime(0));

		((TextView)findViewById(R.id.count_down)).setText("");
	}


	@Override
	protected void onResume() {
		super.onResume();

		findViewById( R.id.footer  ).setBackgroundResource(R.drawable.footer_view);
		findViewById( R.id.header  ).setBackgroundResource(fix_rd_header);
		findViewById( R.id.count_down ).setBackgroundResource(fix_rd_header);
		findViewById(R.id.label_high_score).setBackgroundResource(R.drawable.cup);

		// Runs before any cell is drawn from the sheets, because onPause recycles them.
		LoadBitmap();

		// Coming back to a started round only restarts the timer its state needs; ready and
		// remember both resume the count-down.
		if( initialized ) {
			switch (game_status) {
			case def_STATUS_idle:
				break;
			case def_STATUS_ready:
				countDown();
				break;
			case def_STATUS_remember_count:
				countDown();
				break;
			case def_STATUS_mission_started:
				startTimer_mission();
				break;

			default:
				break;
			}
		} else {
			// On the first resume the cells are sized to the computed button size.
			for( int i = 0; i < fix_TOTAL_BUTTONS ; i++ ) {
				findViewById(i+def_ViewId_FIRST_button).getLayoutParams().width  = fix_px_BUTTON_SIZE;
				findViewById(i+def_ViewId_FIRST_button).getLayoutParams().height = fix_px_BUTTON_SIZE;
			}
			initialized = true;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Timers are stopped before the sheets are recycled, so no tick draws from a recycled
		// bitmap.
		stopTimer();

		findViewById( R.id.footer     ).setBackgroundDrawable(null);

		fix_bmp_bt_opened.recycle();
		fix_bmp_bt_opened = null;
		fix_bmp_bt_half_open.recycle();
		fix_bmp_bt_half_open = null;
		fix_bmp_bt_pressed.recycle();
		fix_bmp_bt_pressed = null;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		findViewById( R.id.footer     ).setBackgroundDrawable(null);
		findViewById( R.id.header     ).setBackgroundDrawable(null);
		findViewById( R.id.count_down ).setBackgroundDrawable(null);
		findViewById(R.id.label_high_score).setBackgroundDrawable(null);
		findViewById( R.id.message    ).setBackgroundDrawable(null);
		findViewById( R.id.start_touch).setBackgroundDrawable(null);
		findViewById( R.id.count_down ).setBackgroundDrawable(null);
		findViewById( R.id.high_score ).setBackgroundDrawable(null);

		// Clears the background of each cell view created in initButtons.
		for( int i = 0 ; i < fix_TOTAL_BUTTONS ; i++ ) {
			findViewById( i + def_ViewId_FIRST_button).setBackgroundDrawable(null);
		}

		stopTimer();
		System.gc();
	}

	/**
	 * Cancels both timers; each stop method nulls its timer, so calling it twice does nothing
	 * more.
	 */
	private void stopTimer() {
		stopTimer_count_down();
		stopTimer_mission();
	}

	private void stopTimer_count_down() {
		if( timer_count_down != null ) {
			timer_count_down.cancel();
			timer_count_down.purge();
			timer_count_down = null;
		}
	}

	private void stopTimer_mission() {
		if( timer_mission != null ) {
			timer_mission.cancel();
			timer_mission.purge();
			timer_mission = null;
		}
	}

	/**
	 * Deals a random permutation of 0..N-1 to the cells as tags: each draw is retried until it
	 * hits an unused value, so every tag appears exactly once; e.g. with 4 cells the tags might be
	 * 2, 0, 3, 1.
	 */
	private void setMission() {

		int rand_val;
		Random rnd = new Random();
		boolean []temp = new boolean[fix_TOTAL_BUTTONS];

		for( int i = 0 ; i < fix_TOTAL_BUTTONS ; i++ ) {
			temp[i] = false;
		}
		// Cells keep their number in the view tag; the click handler and the image clipping both
		// read it back with Integer.parseInt.
		for( int i = 0 ; i < ( fix_TOTAL_BUTTONS ) ; i++ ) {
			for(
					rand_val = rnd.nextInt(fix_TOTAL_BUTTONS);
					temp[rand_val];
					rand_val = rnd.nextInt(fix_TOTAL_BUTTONS)
				) {;}
			temp[rand_val] = true;

			findViewById( i + def_ViewId_FIRST_button).setTag(rand_val);

		}

		for( int i = 0 ; i < fix_TOTAL_BUTTONS ; i++ ) {
			findViewById( i + def_ViewId_FIRST_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only the cell whose tag equals next_value counts; a wrong cell is ignored,
					// with no penalty.
					if( Integer.parseInt(v.getTag() + "") == next_value ) {
						int tag_value = Integer.parseInt(v.getTag() + "");
						if( fix_VISIBLE_MODE == def_MODE_VISIBLE ){
							v.setBackgroundDrawable(getClippedDrawable(fix_bmp_bt_pressed, tag_value));
						} else {
							v.setBackgroundDrawable(getClippedDrawable(fix_bmp_bt_opened, tag_value));
						}
						// A pressed cell is locked so it cannot be counted twice.
						v.setClickable(false);
						next_value++;
						// After the cell with the last tag the clock stops and the result is
						// recorded; otherwise the prompt shows the next number counted from 1,
						// since tags start at 0.
						if( next_value == fix_TOTAL_BUTTONS ) {
							stopTimer_mission();
							game_status = def_STATUS_idle;
							postGame();
						} else {
							((TextView)findViewById(R.id.count_down)).setText(
									getResources().getString(R.string.next_word)
								+	(next_value+1));
						}
					}
				}

			});
			// Cells stay unclickable until startMission turns them on.
			findViewById( i + def_ViewId_FIRST_button).setClickable(false);
		}

	}

	/**
	 * The first tick runs after 1 ms, then one per second. In ready it shows the ready word for
	 * def_READY_COUNT ticks and then either starts the mission (visible mode) or shows every
	 * cell's number for memorising. In remember_count it counts down; e.g. with 5 seconds it shows
	 * 5, then 4, 3, 2, 1, and starts the mission on the fifth tick. After the mission starts it
	 * keeps ticking until count_up reaches DISAPPEAR_SECONDS_AFTER_STARTED, then clears the cue if
	 * no cell has been pressed yet and stops itself.
	 */
	private void countDown(){
		handler_count_down = new Handler();
		timer_count_down = new Timer(true);

		// advance the count-down once per second on the UI thread
		TimerTask timerTask = new TimerTask(){
			public void run(){
				// Runs through the handler because the TimerTask runs on the timer's thread, not
				// the UI thread.
				handler_count_down.post(new Runnable() {
					public void run() {
						switch( game_status ) {

						case def_STATUS_idle:
							break;

						//===================================================
						case def_STATUS_ready:

							if( count_up < def_READY_COUNT ) {
								((TextView)findViewById(R.id.count_down)).setText(getResources().getString(R.string.ready_word));
								count_up++;
							} else {
								// READY -> RUNNING
								if( fix_VISIBLE_MODE == def_MODE_VISIBLE ) {
									startMission();
									game_status = def_STATUS_mission_started;
								} else {
									// Shows each cell's numbered image, picked by its tag, for the
									// memorising phase.
									for( int i = 0 ; i < fix_TOTAL_BUTTONS ; i++ ) {
										View vv = findViewById(i+def_ViewId_FIRST_button);
										vv.setBackgroundDrawable(getClippedDrawable(fix_bmp_bt_opened, Integer.parseInt(vv.getTag() + "")));
									}

									count_up = 0;
									game_status = def_STATUS_remember_count;
									findViewById( R.id.count_down ).setBackgroundColor(def_COLOR_REMENBER);
									((TextView)findViewById(R.id.count_down)).setText(
											getResources().getString(R.string.remember_word)
										+	fix_REMEMBER_SECONDS );
 								}
							}
							break;

						//===================================================
						case def_STATUS_remember_count:

							count_up++;
							if( count_up < fix_REMEMBER_SECONDS ) {
								((TextView)findViewById(R.id.count_down)).setText(
										getResources().getString(R.string.remember_word)
									+	(fix_REMEMBER_SECONDS - count_up) );
							} else {
								((TextView)findViewById(R.id.count_down)).setText("");
								game_status = def_STATUS_mission_started;
								startMission();
							}
							break;

						//===================================================
						case def_STATUS_mission_started:

							if( count_up < DISAPPEAR_SECONDS_AFTER_STARTED ) {
								count_up++;
							} else {
								// Once a cell is pressed the label holds the next-number prompt,
								// which is left alone.
								if( next_value <= 0 ) {
									((TextView)findViewById(R.id.count_down)).setText("");
								}
								stopTimer_count_down();
							}
							break;
						}
					}
			});
		}};
		timer_count_down.scheduleAtFixedRate(timerTask, 1, def_INTERVAL_OF_COUNT_DOWN);
	}

	/**
	 * Redraws the elapsed time from mission_started every 8 ms; ticks outside the running state do
	 * nothing, so a late tick after the clear cannot overwrite the final time.
	 */
	private void startTimer_mission() {
		handler_mission = new Handler();
		timer_mission = new Timer(true);

		// refresh the elapsed time display on the UI thread
		TimerTask timerTask = new TimerTask(){
			public void run(){
		        handler_mission.post(new Runnable() {
		        	public void run() {
		        		if( game_status != def_STATUS_mission_started ) return;

		        		long input_score = (System.currentTimeMillis() - mission_started);
						((TextView)findViewById(R.id.score)).setText(formatTime(input_score));

					}
				});
			}};
		timer_mission.scheduleAtFixedRate(timerTask, 1, def_INTERVAL_OF_REFRESH);
	}

	/**
	 * The clear time is measured from when the cells became pressable, in milliseconds. The best
	 * time (rank 1) and this run's rank are read after the score is stored, so they include it.
	 */
	private void postGame() {
		long mission_accomplished = System.currentTimeMillis();

		long clear_time = mission_accomplished - mission_started;
		Records.setScore( fix_VISIBLE_MODE, fix_X_BUTTONS, fix_Y_BUTTONS,
				clear_time, mission_accomplished, Field.this);
		((TextView)findViewById(R.id.score)).setText(formatTime(clear_time));
		((TextView)findViewById(R.id.count_down)).setText("Clear!");

		count_up = 0;
		count_down_started=0;
		mission_started=0;

		long score = Records.getClearTime( fix_VISIBLE_MODE,
				fix_X_BUTTONS, fix_Y_BUTTONS, 1 );

		if( score < 0 ) {
			((TextView)findViewById(R.id.high_score)).setText("");
		} else {
			((TextView)findViewById(R.id.high_score)).setText(formatTime(score));
		}

		// RANK
		int rank = Records.getRank( fix_VISIBLE_MODE,
				fix_X_BUTTONS, fix_Y_BUTTONS, clear_time, mission_accomplished);

		// The result screen gets text values plus the background so it can match this screen; its
		// reply arrives in onActivityResult under RETRY_REQUEST.
		Intent target_intent = new Intent(this, Result.class);

		target_intent.putExtra("key_CLEAR_TIME",  formatTime(clear_time));
		target_intent.putExtra("key_CLEAR_DATE",  def_SDF.format(mission_accomplished));
		target_intent.putExtra("key_RANK",        rank);
		target_intent.putExtra("key_BACKGROUND",  fix_RID_BACKGROUND);

		startActivityForResult(target_intent, RETRY_REQUEST);
	}

	public void NaviButton_onClick(View v) {
	}

	/**
	 * Starts a round only when idle, so taps during a count-down or a running round do nothing.
	 */
	public void Field_onClick(View v) {
		if( this.game_status == def_STATUS_idle  ) {
			findViewById(R.id.message).setEnabled(false);
			findViewById(R.id.message).setVisibility(View.INVISIBLE);
			findViewById( R.id.start_touch ).setVisibility(View.INVISIBLE);

			initializeGame();
		}
	}

	/**
	 * Tags are dealt before the timers start, because the ready-state tick reads them to draw the
	 * numbered cells.
	 */
	public void initializeGame() {
		setMission();
		count_down_started = System.currentTimeMillis();
		count_up = 0;
		next_value = 0;
		mission_started = 0;

		findViewById( R.id.count_down ).setBackgroundColor(
				def_COLOR_READY);
		((TextView)findViewById(R.id.count_down)).setText(getResources().getString(R.string.ready_word));

		game_status = def_STATUS_ready;
		countDown();
	}

	/**
	 * Each sheet is decoded, copied to a smaller ARGB_4444 bitmap and then scaled to the button
	 * size times the 10 by 4 grid. If scaling runs out of memory, the size drops by 50 px and it
	 * tries again; e.g. from 194 px, 194 then 144 and so on. The size that worked is kept in
	 * fix_px_SCALED_BUTTON_SIZE and the layout size is put back.
	 */
	private void LoadBitmap() {
		Bitmap base = BitmapFactory.decodeResource(getResources(),R.drawable.opened_all);
		fix_bmp_bt_opened = base.copy(Bitmap.Config.ARGB_4444,true);
		base.recycle();
		System.gc();

		base = BitmapFactory.decodeResource(getResources(),R.drawable.half_open_all);
		fix_bmp_bt_half_open = base.copy(Bitmap.Config.ARGB_4444,true);
		base.recycle();
		System.gc();

		base = BitmapFactory.decodeResource(getResources(),R.drawable.pressed_all);
		fix_bmp_bt_pressed = base.copy(Bitmap.Config.ARGB_4444,true);
		base.recycle();
		System.gc();


		boolean flag;
		int magn=0,pixel;

		pixel = fix_px_BUTTON_SIZE;
		flag = true;

		// shrink the button size by 50px per attempt until the scaled sheets fit in memory
		while(flag){
			try{
				fix_px_BUTTON_SIZE = pixel + (-50) * magn++;

				fix_bmp_bt_opened = Bitmap.createScaledBitmap(
							fix_bmp_bt_opened,
							fix_px_BUTTON_SIZE * def_SIZE_X_images,fix_px_BUTTON_SIZE * def_SIZE_Y_images,true);
				fix_bmp_bt_half_open = Bitmap.createScaledBitmap(
						fix_bmp_bt_half_open,
						fix_px_BUTTON_SIZE * def_SIZE_X_images,fix_px_BUTTON_SIZE * def_SIZE_Y_images,true);
				fix_bmp_bt_pressed = Bitmap.createScaledBitmap(
						fix_bmp_bt_pressed,
						fix_px_BUTTON_SIZE * def_SIZE_X_images,fix_px_BUTTON_SIZE * def_SIZE_Y_images,true);
				flag = false;
			} catch(OutOfMemoryError e) {
			}
		}

		// Clipping must use the size the sheets were scaled to, which can be smaller than the
		// layout size.
		fix_px_SCALED_BUTTON_SIZE = fix_px_BUTTON_SIZE;
		fix_px_BUTTON_SIZE = pixel;
	}

	/**
	 * Lays the cells out in a RelativeLayout grid: each cell sits right of the one before it, and
	 * every fix_X_BUTTONS-th cell starts a new row under the cell before it, aligned with the
	 * first cell. E.g. with 4 columns, index 4 (id 5) goes below id 4 and left-aligned with id 1.
	 */
	private void initButtons() {
		int tempId;
		RelativeLayout.LayoutParams layoutParams;

		RelativeLayout lay = (RelativeLayout)findViewById( R.id.field );

		// button 0
		TextView tv = new TextView(this);
		initButton(tv,def_ViewId_FIRST_button);

		layoutParams = new RelativeLayout.LayoutParams(
   				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = layoutParams.width = fix_px_BUTTON_SIZE;

		lay.addView(tv, layoutParams );

		for( int i = 1 ; i < fix_TOTAL_BUTTONS ; i++ ) {
			tempId = i+def_ViewId_FIRST_button;
			tv = new TextView(this);
			initButton(tv,tempId);

			layoutParams = new RelativeLayout.LayoutParams(
	   				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.height = layoutParams.width = fix_px_BUTTON_SIZE;

			if( i % fix_X_BUTTONS == 0) {
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, def_ViewId_FIRST_button);
				layoutParams.addRule(RelativeLayout.BELOW, tempId-1);
			} else {
				layoutParams.addRule(RelativeLayout.RIGHT_OF,tempId-1);
				layoutParams.addRule(RelativeLayout.ALIGN_TOP,tempId-1);
			}

			lay.addView(tv, layoutParams );
		}
	}

	/**
	 * Tag -1 marks a cell with no number until setMission deals one.
	 */
	private void initButton(TextView view, int tempId) {
		view.setId(tempId);
		view.setBackgroundResource(R.drawable.closed_cell);
		view.setClickable(false);
        view.setTag(-1);
	}

	/**
	 * Starts the clock and makes every cell pressable. The visible mode shows numbered images that
	 * change to half-open while pressed; the invisible mode shows closed cells that reveal the
	 * half-open number only while pressed.
	 */
	private void startMission() {
		int temp_tag=-1;
		mission_started = System.currentTimeMillis();

		// In the visible mode the numbers stay visible. The invisible mode hides them behind closed
		// cells. Other modes use an animated closed cell.
		if( fix_VISIBLE_MODE == def_MODE_VISIBLE ) {
			for( int i = 0 ; i < fix_TOTAL_BUTTONS ; i++ ) {
				View vv = findViewById( def_ViewId_FIRST_button+i );
				temp_tag = Integer.parseInt(vv.getTag()+"");
				setBitmapToButton_forClick(
						vv,
						getClippedDrawable(
								fix_bmp_bt_opened,
								temp_tag),
						getClippedDrawable(
								fix_bmp_bt_half_open,
								temp_tag));
				vv.setClickable(true);
			}
		} else if( fix_VISIBLE_MODE == def_MODE_INVISIBLE ){
			for( int i = 0 ; i < fix_TOTAL_BUTTONS ; i++ ) {
				View vv = findViewById( def_ViewId_FIRST_button+i );
				temp_tag = Integer.parseInt(vv.getTag()+"");
				setBitmapToButton_forClick(
						vv,
						(BitmapDrawable)(getResources().getDrawable(R.drawable.closed_cell)),
						getClippedDrawable(
								fix_bmp_bt_half_open,
								temp_tag));
				vv.setClickable(true);
			}
		} else {
			for( int i = 0 ; i < fix_TOTAL_BUTTONS ; i++ ) {
				View vv = findViewById( def_ViewId_FIRST_button+i );
				vv.setBackgroundResource( R.animator.closed_cell );
				vv.setClickable(true);
			}
		}

		findViewById( R.id.count_down ).setBackgroundResource(fix_rd_header );
		((TextView)findViewById(R.id.count_down)).setText(getResources().getString(R.string.cue_word));
		startTimer_mission();
	}

	/**
	 * Cuts one cell out of a sheet by tag at the scaled size, into a new ARGB_8888 bitmap. E.g.
	 * tag 23 takes column 3 and row 2, the square from (3s, 2s) to (4s, 3s), where s is the scaled
	 * size. Each tag must fall inside the 10 by 4 sheet, that is below 40.
	 */
	private BitmapDrawable getClippedDrawable(Bitmap bitmap, int temp_tag) {
		int temp_left = (temp_tag % def_SIZE_X_images);
		int temp_top  = (temp_tag / def_SIZE_X_images);
		Bitmap new_bm=null;
		int temp = fix_px_BUTTON_SIZE;

		// Swapped for the whole method and restored before returning, so callers still see the
		// layout size.
		fix_px_BUTTON_SIZE = fix_px_SCALED_BUTTON_SIZE;

		new_bm = Bitmap.createBitmap(fix_px_BUTTON_SIZE, fix_px_BUTTON_SIZE, Bitmap.Config.ARGB_8888);

		//Canvasの作成
		Canvas canvas = new Canvas(new_bm);
		canvas.drawBitmap(bitmap,
				new Rect(
						temp_left * fix_px_BUTTON_SIZE,
						temp_top  * fix_px_BUTTON_SIZE,
						(temp_left + 1) * fix_px_BUTTON_SIZE,
						(temp_top  + 1) * fix_px_BUTTON_SIZE),
				new Rect(0,0,fix_px_BUTTON_SIZE,fix_px_BUTTON_SIZE),
				null
				);

		fix_px_BUTTON_SIZE = temp;

		return new BitmapDrawable(new_bm);
	}

	/**
	 * The background shows up while the cell is not pressed and down while it is pressed.
	 */
	private void setBitmapToButton_forClick(View view, BitmapDrawable up, BitmapDrawable down) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{-android.R.attr.state_pressed}, up);
		d.addState(new int[]{ android.R.attr.state_pressed}, down);
		view.setBackgroundDrawable(d);
	}

	/**
	 * Formats milliseconds as minutes padded to 5 characters, then two-digit seconds and
	 * three-digit milliseconds; e.g. 65432 gives 1 minute, 5 seconds and 432 ms, that is "
	 * 1.05.432".
	 */
	static String formatTime(long milisecs) {
	    int minutes = (int)(milisecs / 60000L);
	    long surplus = (milisecs - minutes * 60000);

	    int seconds = (int)(surplus / 1000L);
	           surplus = (surplus - seconds * 1000);

	    return (String.format("%1$5d", minutes )
	    +   String.format(".%1$02d", seconds )
	    +   String.format(".%1$03d", surplus ));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int i;

		if( requestCode == RETRY_REQUEST) {
			// RESULT_OK resets the board to closed cells and shows the start prompt again;
			// game_status is already idle, so the next tap starts a new round.
			if( resultCode == RESULT_OK ) {
				for( i = 0 ; i < fix_TOTAL_BUTTONS ; i++ ) {
					findViewById( i + def_ViewId_FIRST_button).setBackgroundResource( R.drawable.closed_cell );
				}
				findViewById(R.id.message).setEnabled(true);
				findViewById(R.id.message).setVisibility(View.VISIBLE);
				findViewById( R.id.start_touch ).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.count_down)).setText("");
				((TextView)findViewById(R.id.score)).setText(formatTime(0));
			} else if( resultCode == RESULT_CANCELED ) {
				finish();
			}
		}
	}
}
