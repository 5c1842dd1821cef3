package cn.solrelin.game.chicken;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solrelin.game.chicken.ninja.GameCanvas;
import cn.solrelin.game.chicken.ninja.GameThread;
import cn.solrelin.game.chicken.ninja.LeveCount;
import cn.solrelin.game.chicken.ninja.NinjaSpriteChangeState;
import cn.solrelin.game.chicken.ninja.ScoringSystem;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameActivity extends Activity {
	/**
	 * Codes carried in msg.what for mHandler; every value is distinct, so each code selects
	 * exactly one case of handleMessage.
	 */
	public static final int MSG_NEXT_LEVE = 1001;
	public static final int MSG_RECYCLE_BMP = 1002;
	public static final int MSG_SUBMIT_SCORE = 1003;
	public static final int MSG_REPLAY_GAME = 1004;
	public static final int MSG_CREATE_COMPLETED_DIALOG = 1005;
	public static final int MSG_CREATE_DEFEATED_DIALOG = 1006;
	public static final int MSG_REFRESH_UI = 1007;
	public static final int MSG_CHOOSE_LEVEL = 1008;
	public static final int MSG_COUNT_GAME_OVER = 1009;
	public static final int MSG_SHOW_COMPLETE = 1000;
	public static final int MSG_REFRESH_TV_STARCONNECT = 1101;
	public static final int MSG_REFRESH_TV_LEVELSCORE = 1102;
	public static final int MSG_REFRESH_TV_LEVEL = 1103;
	public static final int MSG_GAME_CONTINUE = 1104;
	public static final int MSG_GAME_PAUSE = 1105;
	public static final int MSG_GAME_MUSIC = 1106;
	public static final int MSG_STAR_TIME = 1107;
	public static final int MSG_REFRESH_GAME_TIME = 1108;
	public static final int MSG_STAR_COMPLED_DIALOG_SHOW_ANIMATION = 1109;
	/**
	 * Set the first time MSG_STAR_TIME starts a countdown; until then onKeyDown takes no action on
	 * the back key, which keeps the player on the splash screen while bitmaps are still being
	 * decoded.
	 */
	private boolean bGaming = false;
	public static final int MSG_STAR_COMPLED_DIALOG_SHOWSTAR_ANIMATION = 1200;//显示小星星获得
	public static final int MSG_LITTEL_STAR1_HAND = 1201;
	public static final int MSG_LITTEL_STAR2_HAND = 1202;
	public static final int MSG_LITTEL_STAR3_HAND = 1203;
	public static final int MSG_GAME_OPTION_SHOW = 1204;//游戏设置动画显示
	/**
	 * Font loaded from assets in loadData and applied to the level, score, star-count, time and
	 * dialog labels.
	 */
	public Typeface tf;
	public GameCanvas view;
	/**
	 * Bitmap arrays filled once by loadData on the worker thread; each array is sized to the
	 * number of numbered frames loaded into it.
	 */
	public Bitmap[] bg_level_type;
	public Bitmap[] bigstart;
	public Bitmap[] ninja;
	public Bitmap[] lader;
	/**
	 * Screen density, set by refreshUI from the display metrics; optionAnimShow multiplies its 56
	 * dp step by it to get pixels.
	 */
	public float density;
	/**
	 * Created in onCreate and reset at every level end, replay, restart and defeat.
	 */
	public ScoringSystem scoringSystem;
	/**
	 * Three small stars beside the timer, each switched to the bg_time_star01 image when the
	 * countdown crosses its threshold.
	 */
	public ImageView time_litter_star1;
	public ImageView time_litter_star2;
	public ImageView time_litter_star3;

	/**
	 * End-of-level dialog views, looked up again by every refreshUI call; they stay null until the
	 * first refreshUI has run.
	 */
	public View completed_dialog;
	public View completed_denglong;
	public ImageView completed_leftdoor;
	public ImageView completed_rigthdoor;
	public Button btn_complded_replay;
	public Button btn_complded_choose_level;
	public Button btn_complded_next_level;
	public View completed_layout;
	public TextView tv_levelcompleteddialog_dilog_title;
	public TextView levelcompleted_dialog_level_score;

	/**
	 * Toolbar controls, replaced by new instances each time refreshUI inflates the toolbar again.
	 */
	public Button btn_gamerestart;
	public Button btn_gamenoVoic;
	public Button btn_gameoption;
	public TextView tv_level;
	public TextView tv_starcolected;
	public TextView tv_levescore;
	public TextView tv_time;
	/**
	 * Eight frames per colour and direction, loaded as prefix01 to prefix08.
	 */
	public Bitmap[] check_black_up;
	public Bitmap[] check_black_right;
	public Bitmap[] check_black_down;
	public Bitmap[] check_black_left;
	public Bitmap[] check_blue_up;
	public Bitmap[] check_blue_right;
	public Bitmap[] check_blue_down;
	public Bitmap[] check_blue_left;
	public Bitmap[] check_green_up;
	public Bitmap[] check_green_right;
	public Bitmap[] check_green_down;
	public Bitmap[] check_green_left;
	public Bitmap[] check_pink_up;
	public Bitmap[] check_pink_right;
	public Bitmap[] check_pink_down;
	public Bitmap[] check_pink_left;
	public Bitmap[] check_red_up;
	public Bitmap[] check_red_right;
	public Bitmap[] check_red_down;
	public Bitmap[] check_red_left;
	public Bitmap[] water;
	public Bitmap[] lightArray;
	public Bitmap[] arrow;
	public Bitmap[] waterPoint;
	public Bitmap[] cloud;
	public Bitmap[] flower;
	public Bitmap[] helpImage;
	public Bitmap[] redpaintbox;
	public Bitmap[] bluepaintbox;
	public Bitmap[] greenpaintbox;
	public Bitmap[] pinkpaintbox;
	public Bitmap[] tilesquare;
	public Bitmap[] scale_tile;
	public Bitmap[] painterred;
	public Bitmap[] willpaint_red;
	public Bitmap[] willpaint_blue;
	public Bitmap[] willpaint_green;
	public Bitmap[] willpaint_pink;
	public Bitmap[] light_point;
	public Bitmap[] flash_star_point;
	public Bitmap[] door;
	public Bitmap[] frame3other;
	public Bitmap[] window;
	public Bitmap[] windowout;

	/**
	 * Application object holding frame, level, time, score, music and sound state; cast from the
	 * application context in onCreate.
	 */
	public PainterNinjaApp app;

	public boolean flag = true;
	/**
	 * True while no level is running (after completion, game over or replay). The runnable and
	 * onResume re-post the next tick only while it is false, and MSG_STAR_TIME clears it when
	 * refreshUI starts a level.
	 */
	public boolean refresh = false;

	/**
	 * Set by onPause so that the next onResume restores the saved remaining time instead of
	 * resetting it; the MSG_REFRESH_GAME_TIME sent from onResume clears it again.
	 */
	public boolean ispause = false;
	public Dialog dialog = null;

	@Override
	public Dialog onCreateDialog(int dialogid) {
		// Builds the completed or defeat dialog through DialogFactory.Builder with the current
		// level score; the completed one also gets the level type from app.openlevetype for the
		// current frame and level. Any other id returns null.
		Dialog dialog = null;
		DialogFactory.Builder levelcompletedBuilder = new DialogFactory.Builder(GameActivity.this, mHandler, onClickListener);
		switch (dialogid) {
		case MSG_CREATE_COMPLETED_DIALOG:
			int leveltype = app.openlevetype(app.current_frame, app.current_level);
			levelcompletedBuilder.setLevelscore(app.current_level_scores).setLeveltype(leveltype);
			dialog = levelcompletedBuilder.createCompletedDialog();
			break;
		case MSG_CREATE_DEFEATED_DIALOG:
			levelcompletedBuilder.setLevelscore(app.current_level_scores);
			dialog = levelcompletedBuilder.createDefeatDialog();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Shared by the end-of-level buttons and the toolbar buttons. Every click first plays sound
	 * 17; most buttons then only post a message so the work runs in mHandler.
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			app.soundPools.playSoundByid(17, 0);
			switch (v.getId()) {
			case R.id.defeat_restart:
			case R.id.gamecompled_restart:
				
				// Restart from the defeat screen and from the completed screen share one path.
				mHandler.sendEmptyMessage(MSG_REPLAY_GAME);
				break;
			case R.id.gamecompled_chooselevel:
			case R.id.defeat_chooselevel:
				mHandler.sendEmptyMessage(MSG_CHOOSE_LEVEL);
				break;
			case R.id.gamecompled_continue://next level
				mHandler.sendEmptyMessage(MSG_NEXT_LEVE);
				break;
			case R.id.btn_gamerestart:
				// Time limit of the current frame; a frame outside 0 to 2 leaves it at 0, so both
				// times below become 0.
				int time = 0;
				switch (app.current_frame) {
				case 0:
					time = PainterNinjaApp.time[0];					
					break;
				case 1:
					time = PainterNinjaApp.time[1];					
					break;
				case 2:
					time = PainterNinjaApp.time[2];					
					break;

				default:
					break;
				}
				// The limit is stored in seconds, as MSG_REFRESH_GAME_TIME divides by 60 for
				// minutes: a limit of 3 gives 180, shown as 03:00. Both the total and the
				// remaining time are set because the runnable derives its star thresholds from the
				// total.
				app.gametotal_time = time*60;
				app.current_level_time = time*60;
				app.savecurrentTime();
				// Tears down the running level and rebuilds it straight away, with no door
				// animation.
				btn_doorsAnimationOut();
				// Forcing isoptionshow to true makes the following MSG_GAME_OPTION_SHOW take its
				// hide branch, so the option buttons fold away after the restart.
				isoptionshow = true;
				mHandler.sendEmptyMessage(MSG_GAME_OPTION_SHOW);
				break;
			case R.id.btn_gamemusic:
				mHandler.sendEmptyMessage(MSG_GAME_MUSIC);
				// Same forced hide as the restart case, after the music toggle has been queued.
				isoptionshow = true;
				mHandler.sendEmptyMessage(MSG_GAME_OPTION_SHOW);
				break;
			case R.id.btn_gameoption:
				// The option button alone toggles between showing and hiding the restart and music
				// buttons.
				mHandler.sendEmptyMessage(MSG_GAME_OPTION_SHOW);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created as an activity field, so it is bound to the main thread's looper; every message,
	 * including the one loadData posts from its worker thread, is handled where views may be
	 * touched.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEXT_LEVE:
				// Clearing the listener stops a second tap from advancing two levels while the
				// doors move; refreshUI inflates a fresh toolbar and attaches the listener again.
				btn_complded_next_level.setOnClickListener(null);
				// Stops the countdown so no tick runs between levels.
				handler.removeCallbacks(runnable);
				// Every frame holds 30 levels. After the last level of a frame, play moves to
				// level 1 of the next frame: frame 0 level 30 becomes frame 1 level 1, while frame
				// 0 level 12 becomes level 13.
				int total_levels = 0;
				switch (app.current_frame) {
				case 0:
					total_levels = 30;
					break;
				case 1:
					total_levels = 30;
					break;
				case 2:
					total_levels = 30;
					break;
				default:
					break;
				}
				if (app.current_level == total_levels) {
					app.current_level = 1;
					app.current_frame++;
				} else {
					app.current_level++;
				}
				// Read after the frame may have advanced, so the limit of the new frame applies.
				int time = 0;
				switch (app.current_frame) {
				case 0:
					time = PainterNinjaApp.time[0];					
					break;
				case 1:
					time = PainterNinjaApp.time[1];					
					break;
				case 2:
					time = PainterNinjaApp.time[2];					
					break;

				default:
					break;
				}
				app.gametotal_time = time*60;
				app.current_level_time = time*60;
				app.savecurrentTime();
				// The dialog shrinks away while the doors slide out; doorOutAL rebuilds the level
				// with refreshUI when the left door finishes.
				completed_dialog_hand();
				doorsAnimationOut();
				break;
			case MSG_SUBMIT_SCORE:				
				dialog.dismiss();
				// Shows the total score held by the app.
				Toast.makeText(GameActivity.this, "submit score" + app.gtotalScore, Toast.LENGTH_SHORT).show();
				break;
			case MSG_REPLAY_GAME:								
				// Same guard against repeated taps as for the next-level button.
				btn_complded_replay.setOnClickListener(null);				
				// Setting refresh first stops a tick that is already queued from posting another
				// one.
				refresh = true;
				handler.removeCallbacks(runnable);
				int time2 = 0;
				switch (app.current_frame) {
				case 0:
					time2 = PainterNinjaApp.time[0];					
					break;
				case 1:
					time2 = PainterNinjaApp.time[1];					
					break;
				case 2:
					time2 = PainterNinjaApp.time[2];					
					break;

				default:
					break;
				}
				app.gametotal_time = time2*60;
				app.current_level_time = time2*60;
				app.savecurrentTime();
				// Score is cleared before the level is rebuilt, so the new canvas starts from
				// zero.
				scoringSystem.reset();

				completed_dialog_hand();
				doorsAnimationOut();
				// Stops the game thread of the current canvas; refreshUI, run from doorOutAL when
				// the doors finish, creates a new GameCanvas.
				destroyThread();
				break;
			case MSG_REFRESH_UI:
				// Runs once loadData has decoded every bitmap. The level number comes from the
				// launching intent's "level" extra and defaults to 1.
				Intent refreshuiintent = getIntent();
				app.current_level = refreshuiintent.getIntExtra("level", 1);
				refreshUI();
				// 播放背景音乐
				app.soundPools.playBackgroundMusi2();
				break;
			case MSG_SHOW_COMPLETE:
				app.soundPools.stopBackgroundMusi2();// 暂停背景音乐
				// The clock stays stopped behind the dialog, also after a pause.
				refresh = true;
				handler.removeCallbacks(runnable);
				destroyThread();
				// 保存游戏进度
				app.saveCurrentGame();
				// The last level of frame 2 ends the whole game, so the success screen is shown
				// instead of the star dialog.
				if (app.current_frame==2&&app.current_level==30) {
					scoringSystem.reset();
					app.soundPools.stopBackgroundMusi2();// 暂停背景音乐
					handler.removeCallbacks(runnable);
					app.soundPools.playSoundByid(18, 0);
					showSuccess();
					destroyThread();
				}else{
					// Fills the dialog title with the level number and the score line before the
					// doors close over the board.
					tv_levelcompleteddialog_dilog_title.setTypeface(tf);
					tv_levelcompleteddialog_dilog_title.setTextSize(33);
					tv_levelcompleteddialog_dilog_title.setTextColor(getResources().getColor(R.color.blue));
					tv_levelcompleteddialog_dilog_title.setText("" + app.current_level);
					denglonghanding(completed_denglong);
					levelcompleted_dialog_level_score.setTypeface(tf);
					levelcompleted_dialog_level_score.setTextSize(25);
					levelcompleted_dialog_level_score.setTextColor(Color.YELLOW);
					levelcompleted_dialog_level_score.setText("score:" + app.current_level_scores);
					app.soundPools.playSoundByid(18, 0);// 通关音乐
					// Starts the chain: the left door's end posts
					// MSG_STAR_COMPLED_DIALOG_SHOW_ANIMATION, and the dialog animation that
					// message starts then posts the star message.
					doorsAnimationIn();
					app.checkNextFrame();// 检测下一个关卡
					app.checkNextLevel();
					// Reset only after the score has been written into the dialog text.
					scoringSystem.reset();
				}				
				break;
			// Posted by the runnable once the remaining time drops below zero; plays sound 6 and
			// brings in the defeat doors.
			case MSG_COUNT_GAME_OVER:
				app.soundPools.stopBackgroundMusi2();// 暂停背景音乐
				refresh = true;
				handler.removeCallbacks(runnable);
				app.soundPools.playSoundByid(6, 0);
				doorsAnimationIn_defeat();
				destroyThread();
				break;
			case MSG_CHOOSE_LEVEL:
				// Opens the level list for the current frame and finishes this activity, so
				// onDestroy stops the thread and frees the bitmaps.
				Log.d("ninja", "GameActivity handler_msg_choose_level");
				completed_dialog_hand();
				handler.removeCallbacks(runnable);
				Intent chooseleve_intent = new Intent(GameActivity.this,LevelActivity.class);
				chooseleve_intent.putExtra("frame", app.current_frame);
				startActivity(chooseleve_intent);
				finish();			
				break;
			case MSG_REFRESH_TV_STARCONNECT:
				// Concatenating with "" turns the int into text, so setText takes a string rather
				// than a resource id.
				tv_starcolected.setText("" + app.current_level_start_collected);
				break;
			case MSG_REFRESH_TV_LEVELSCORE:
				tv_levescore.setText("" + app.current_level_scores);
				break;
			case MSG_REFRESH_TV_LEVEL:
				tv_level.setText("LV:" + app.current_level);
				break;
			case MSG_GAME_CONTINUE:
				// Re-enables the toolbar, returns focus to the canvas and lets the app restore its
				// music setting.
				btn_gamerestart.setEnabled(true);
				btn_gamenoVoic.setEnabled(true);
				view.setFocusable(true);
				app.openMusic();
				break;
			case MSG_GAME_PAUSE:
				// 开启动画
				toolbarAnimation();
				btn_gamenoVoic.setEnabled(false);
				btn_gamerestart.setEnabled(false);
				break;
			case MSG_GAME_MUSIC:
				// Flips the music setting, swaps the button image to match, and persists the
				// choice with saveMusic.
				if (app.gMusicOn) {
					app.soundPools.stopBackgroundMusi2();
					app.gMusicOn = false;
					btn_gamenoVoic.setBackgroundResource(R.drawable.bg_btn_music_off);
				} else {
					app.gMusicOn = true;
					app.soundPools.playBackgroundMusi2();
					btn_gamenoVoic.setBackgroundResource(R.drawable.bg_btn_music);
				}
				app.saveMusic();
				break;
			case MSG_STAR_TIME:
				// Starts the countdown of a freshly built level: clears refresh so ticks keep
				// re-posting, marks the game as running for the back key, and schedules the first
				// tick one second later.
				refresh = false;
				if (!bGaming) {
					bGaming = true;
				}
				handler.postDelayed(runnable, 1000);
				break;

			case MSG_REFRESH_GAME_TIME:
				// The first refresh after a resume restores the saved remaining time instead of
				// drawing it; the next tick draws the restored value.
				if (ispause) {
					app.opencurrentTime();
					ispause = false;
				} else {
					if (tv_time != null) {						
						tv_time.setTypeface(tf);
						tv_time.setTextSize(18);
						tv_time.setPadding(10, 0, 0, 0);
						// Under ten seconds left the timer turns red.
						if (app.current_level_time < 10) {							
							tv_time.setTextColor(Color.RED);							
						}else{
							tv_time.setTextColor(Color.YELLOW);
						}
						// Formats the remaining seconds as zero-padded mm:ss; 125 gives s=2 and
						// c=5, shown as 02:05.
						int s = app.current_level_time / 60;
						int c = app.current_level_time % 60;
						String ss = "";
						String sc = "";
						if (s < 10) {
							ss = "0" + s;
						} else {
							ss = "" + s;
						}
						if (c < 10) {
							sc = "0" + c;
						} else {
							sc = "" + c;
						}
						tv_time.setText(ss + ":" + sc);
					}
				}
				break;
			case MSG_STAR_COMPLED_DIALOG_SHOW_ANIMATION:
				// Hides the game-over image that the defeat path shows on the same dialog layout.
				completed_denglong.setVisibility(View.VISIBLE);
				completed_dialog.setVisibility(View.VISIBLE);
				iv_gameover.setVisibility(View.INVISIBLE);
				completed_dialog_show();
				break;
			case MSG_STAR_COMPLED_DIALOG_SHOWSTAR_ANIMATION:
				showlevelStar();
				break;
			case MSG_LITTEL_STAR1_HAND:
				// Each small-star message records how many big stars the dialog will award:
				// refreshUI starts currentlevetype at 2, and these cases lower it to 1, 0 or -1.
				// showlevelStar then lights three stars for 2, two for 1, one for 0 and none for
				// -1.
				currentlevetype = -1;
				time_litter_star1.setImageResource(R.drawable.bg_time_star01);
				break;
			case MSG_LITTEL_STAR2_HAND:
				currentlevetype = 0;
				time_litter_star2.setImageResource(R.drawable.bg_time_star01);
				break;
			case MSG_LITTEL_STAR3_HAND:
				currentlevetype = 1;
				time_litter_star3.setImageResource(R.drawable.bg_time_star01);
				break;
			case  MSG_GAME_OPTION_SHOW:
				// isoptionshow records whether the restart and music buttons are showing; each
				// message flips it and plays the matching slide.
				if (isoptionshow) {
					optionAnimHand();
					btn_gamerestart.setVisibility(View.GONE);
					btn_gamenoVoic.setVisibility(View.GONE);					
					isoptionshow = false;
				}else{
					btn_gamerestart.setVisibility(View.VISIBLE);
					btn_gamenoVoic.setVisibility(View.VISIBLE);
					optionAnimShow();
					isoptionshow = true;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Shows the splash layout while a worker thread decodes the bitmaps. loadData ends by
		// posting MSG_REFRESH_UI, so the game view is built only after every bitmap exists, and
		// that message cannot be handled before onCreate returns, by which time scoringSystem has
		// been assigned.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		app = (PainterNinjaApp) getApplicationContext();
		setContentView(R.layout.splash_page);
		Thread thread = new Thread() {
			@Override
			public void run() {

				loadData();
				// 动画
				loadingAnimation();
			}
		};
		thread.start();
		scoringSystem = new ScoringSystem(this);
		app.soundPools.playBackgroundMusi2();// 播放游戏背景音乐
		Log.v("brainagetest", "oncreate");
	}

	private void loadData() {
		// Runs on the worker thread; each array is sized to its frame count and filled by initBmp
		// from drawables named prefix01, prefix02 and so on.
		tf = Typeface.createFromAsset(getAssets(), "CooperBlackStd.otf");
		bg_level_type = new Bitmap[3];
		initBmp(bg_level_type, 3, "bg_level_type");
		// 大星星
		bigstart = new Bitmap[7];
		initBmp(bigstart, 7, "big_star");
		ninja = new Bitmap[7];
		initBmp(ninja, 7, "ninja");
		lader = new Bitmap[1];
		initBmp(lader, 1, "lader_down");
		// 门
		door = new Bitmap[5];
		initBmp(door, 5, "doorcheck");
		// 红色钉子
		check_red_up = new Bitmap[8];
		initBmp(check_red_up, 8, "check_red_up");
		check_red_down = new Bitmap[8];
		initBmp(check_red_down, 8, "check_red_down");
		check_red_right = new Bitmap[8];
		initBmp(check_red_right, 8, "check_red_right");
		check_red_left = new Bitmap[8];
		initBmp(check_red_left, 8, "check_red_left");
		// 蓝色钉子
		check_blue_up = new Bitmap[8];
		initBmp(check_blue_up, 8, "check_blue_up");
		check_blue_down = new Bitmap[8];
		initBmp(check_blue_down, 8, "check_blue_down");
		check_blue_right = new Bitmap[8];
		initBmp(check_blue_right, 8, "check_blue_right");
		check_blue_left = new Bitmap[8];
		initBmp(check_blue_left, 8, "check_blue_left");
		// 绿色钉子
		check_green_up = new Bitmap[8];
		initBmp(check_green_up, 8, "check_green_up");
		check_green_down = new Bitmap[8];
		initBmp(check_green_down, 8, "check_green_down");
		check_green_right = new Bitmap[8];
		initBmp(check_green_right, 8, "check_green_right");
		check_green_left = new Bitmap[8];
		initBmp(check_green_left, 8, "check_green_left");
		// 粉色钉子
		check_pink_up = new Bitmap[8];
		initBmp(check_pink_up, 8, "check_pink_up");
		check_pink_down = new Bitmap[8];
		initBmp(check_pink_down, 8, "check_pink_down");
		check_pink_right = new Bitmap[8];
		initBmp(check_pink_right, 8, "check_pink_right");
		check_pink_left = new Bitmap[8];
		initBmp(check_pink_left, 8, "check_pink_left");
		// 黑色钉子
		check_black_up = new Bitmap[8];
		initBmp(check_black_up, 8, "check_black_up");
		check_black_down = new Bitmap[8];
		initBmp(check_black_down, 8, "check_black_down");
		check_black_right = new Bitmap[8];
		initBmp(check_black_right, 8, "check_black_right");
		check_black_left = new Bitmap[8];
		initBmp(check_black_left, 8, "check_black_left");
		// 水波
		water = new Bitmap[7];
		initBmp(water, 7, "water");
		// 灯泡
		lightArray = new Bitmap[7];
		initBmp(lightArray, 7, "lightyellow");
		// 地面下的箭头
		arrow = new Bitmap[2];
		initBmp(arrow, 2, "arrow");
		waterPoint = new Bitmap[2];
		initBmp(waterPoint, 2, "water_point");
		// 云
		cloud = new Bitmap[2];
		initBmp(cloud, 2, "club");
		// 花
		flower = new Bitmap[2];
		initBmp(flower, 2, "flower");
		// 帮助图片
		helpImage = new Bitmap[6];
		// Only the first three help images are shared. Images 4 to 6 have language versions chosen
		// by the default locale: zh, ja, or the English set for any other language.
		initBmp(helpImage, 3, "help_image");
		String lang = Locale.getDefault().getLanguage();
		Log.v("Lanuage", lang);
		if (lang.equals("zh")) {
			helpImage[3] = BitmapFactory.decodeResource(getResources(), R.drawable.help_image04_zh);
			helpImage[4] = BitmapFactory.decodeResource(getResources(), R.drawable.help_image05_zh);
			helpImage[5] = BitmapFactory.decodeResource(getResources(), R.drawable.help_image06_zh);
		} else {
			if (lang.equals("ja")) {
				helpImage[3] = BitmapFactory.decodeResource(getResources(), R.drawable.help_image04_ja);
				helpImage[4] = BitmapFactory.decodeResource(getResources(), R.drawable.help_image05_ja);
				helpImage[5] = BitmapFactory.decodeResource(getResources(), R.drawable.help_image06_ja);
			} else {
				helpImage[3] = BitmapFactory.decodeResource(getResources(), R.drawable.help_image04_en);
				helpImage[4] = BitmapFactory.decodeResource(getResources(), R.drawable.help_image05_en);
				helpImage[5] = BitmapFactory.decodeResource(getResources(), R.drawable.help_image06_en);
			}
		}
		// 未涂色的框
		redpaintbox = new Bitmap[13];
		initBmp(redpaintbox, 13, "big_red_ege");
		bluepaintbox = new Bitmap[13];
		initBmp(bluepaintbox, 13, "big_blue_ege");
		greenpaintbox = new Bitmap[13];
		initBmp(greenpaintbox, 13, "big_green_ege");
		pinkpaintbox = new Bitmap[13];
		initBmp(pinkpaintbox, 13, "big_pink_ege");
		// 砖块
		tilesquare = new Bitmap[6];
		initBmp(tilesquare, 6, "tile");
		// 着色砖块
		scale_tile = new Bitmap[2];
		initBmp(scale_tile, 2, "scale_tile");
		// 浮动的颜料
		willpaint_red = new Bitmap[6];
		initBmp(willpaint_red, 6, "red_ege");
		willpaint_blue = new Bitmap[6];
		initBmp(willpaint_blue, 6, "blue_ege");
		willpaint_green = new Bitmap[6];
		initBmp(willpaint_green, 6, "green_ege");
		willpaint_pink = new Bitmap[6];
		initBmp(willpaint_pink, 6, "pink_ege");
		// 地雷点
		light_point = new Bitmap[2];
		initBmp(light_point, 2, "light_point");
		// 闪烁星星
		flash_star_point = new Bitmap[2];
		initBmp(flash_star_point, 2, "flash_star_point");
		// 关卡结束frame
		frame3other = new Bitmap[4];
		initBmp(frame3other, 4, "frame3other");
		// Posted last, so refreshUI on the main thread sees every array filled.
		mHandler.sendEmptyMessage(MSG_REFRESH_UI);
	}

	private void refreshUI() {
		// Builds a level from scratch: a new translucent GameCanvas becomes the content view,
		// which discards the previous canvas and toolbar, and the gametoolbar layout is added on
		// top, so every view field below is looked up again. Runs for the first level and after
		// every replay, next level or restart.
		view = new GameCanvas(this, mHandler);
		view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		RelativeLayout.LayoutParams gamerefeshuilayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		gamerefeshuilayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(gamerefeshuilayout);
		setContentView(view);
		RelativeLayout.LayoutParams refreshlayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		refreshlayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		View refreshv = GameActivity.this.getLayoutInflater().inflate(R.layout.gametoolbar, null);
		GameActivity.this.addContentView(refreshv, refreshlayout);
		tv_levescore = (TextView) (GameActivity.this.findViewById(R.id.tv_levescore));
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		tv_levescore.setTypeface(tf);
		tv_levescore.setTextSize(18);
		tv_levescore.setTextColor(Color.YELLOW);
		tv_levescore.setPadding(20, 6, 0, 0);
		tv_starcolected = (TextView) findViewById(R.id.tv_starcount);
		tv_starcolected.setTypeface(tf);
		tv_starcolected.setTextSize(18);
		tv_starcolected.setPadding(20, 6, 0, 0);
		tv_starcolected.setTextColor(Color.YELLOW);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_level.setTypeface(tf);
		tv_level.setTextSize(18);
		tv_level.setTextColor(Color.YELLOW);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setTextColor(Color.YELLOW);

		// 门的进入与退出
		completed_layout = findViewById(R.id.gamecompled_layout);
		completed_rigthdoor = (ImageView) findViewById(R.id.iv_gameCompled_rightdoor);
		completed_leftdoor = (ImageView) findViewById(R.id.iv_gameCompled_leftdoor);
		// 在层布局，灯降进入与退出
		completed_denglong = findViewById(R.id.layout_gamecomple_denlong);
		tv_levelcompleteddialog_dilog_title = (TextView) findViewById(R.id.levelcompleteddialog_dilog_title);
		completed_dialog = findViewById(R.id.complted_dialog);
		// 分数与星级
		btn_complded_choose_level = (Button) findViewById(R.id.gamecompled_chooselevel);
		btn_complded_replay = (Button) findViewById(R.id.gamecompled_restart);
		btn_complded_next_level = (Button) findViewById(R.id.gamecompled_continue);

		btn_complded_choose_level.setOnClickListener(onClickListener);
		btn_complded_replay.setOnClickListener(onClickListener);
		btn_complded_next_level.setOnClickListener(onClickListener);
		levelcompleted_dialog_level_score = (TextView) findViewById(R.id.levelcompleteddialog_levelscore);
		iv_bigstar1 = (ImageView) findViewById(R.id.iv_bigstart1);
		iv_bigstar2 = (ImageView) findViewById(R.id.iv_bigstart2);
		iv_bigstar3 = (ImageView) findViewById(R.id.iv_bigstart3);
		iv_gameover = (ImageView) findViewById(R.id.iv_gameover);
		iv_congratulate = (ImageView) findViewById(R.id.iv_Congratulate);

		// 工具栏
		btn_gamerestart = (Button) findViewById(R.id.btn_gamerestart);
		btn_gamenoVoic = (Button) findViewById(R.id.btn_gamemusic);
		btn_gameoption = (Button) findViewById(R.id.btn_gameoption);

		// Matches the music button image to the saved music setting.
		if (app.gMusicOn) {
			btn_gamenoVoic.setBackgroundResource(R.drawable.bg_btn_music);
		} else {
			btn_gamenoVoic.setBackgroundResource(R.drawable.bg_btn_music_off);
		}
		btn_gamerestart.setOnClickListener(onClickListener);
		btn_gamenoVoic.setOnClickListener(onClickListener);
		btn_gameoption.setOnClickListener(onClickListener);
		
		time_litter_star1 = (ImageView) findViewById(R.id.time_little_star1);
		time_litter_star2 = (ImageView) findViewById(R.id.time_little_star2);
		time_litter_star3 = (ImageView) findViewById(R.id.time_little_star3);

		// Starts the countdown and shows the level label; currentlevetype returns to 2, the most
		// stars, until the runnable's star messages lower it.
		mHandler.sendEmptyMessage(MSG_STAR_TIME);
		mHandler.sendEmptyMessage(MSG_REFRESH_TV_LEVEL);
		currentlevetype = 2;
	}

	// 按前缀加载序号图片
	private void initBmp(Bitmap[] bmp, int iCount, String sPrefix) {
		// Looks each resource up by name at runtime: prefix "ninja" with count 7 loads ninja01 to
		// ninja07. Only the first iCount slots are filled, so a larger array keeps nulls beyond
		// them.
		Resources res = getResources();
		for (int i = 0; i < iCount; i++) {
			String sID = String.format("%s%02d", sPrefix, i + 1);
			Log.v("ninja", sID + "");
			int iRes = res.getIdentifier(sID, "drawable", getPackageName());
			bmp[i] = BitmapFactory.decodeResource(res, iRes);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the level list for the current frame, but only once a level has started;
		// the nail, paint and frame bitmaps are recycled before finishing, and the isRecycled
		// check in recycleBmp lets onDestroy pass over them again. Other keys go to the default
		// handling.
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bRet = false;
			if (bGaming) {
				Intent intent = new Intent(GameActivity.this, LevelActivity.class);
				intent.putExtra("frame", app.current_frame);
				GameActivity.this.startActivity(intent);
				recycleBmp_check();
				recycleBmp_ege();
				recycleBmp_frame();
				GameActivity.this.finish();
			}
		} else
			bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}

	/**
	 * The three toolbar listeners copy tag_creiditson into their own flags when their sets end;
	 * al_gamerestart and al_gamemusic also show their button when the flag is false and hide it
	 * when it is true.
	 */
	Animation.AnimationListener al_pause = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!tag_creiditson) {
				tag_own_creiditson = false;
			} else {
				tag_own_creiditson = true;
			}
		}
	};

	Animation.AnimationListener al_gamerestart = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!tag_creiditson) {
				btn_gamerestart.setVisibility(View.VISIBLE);
				tag_internat_creiditson = false;
				
			} else {
				btn_gamerestart.setVisibility(View.INVISIBLE);
				tag_internat_creiditson = true;
			}
		}
	};

	Animation.AnimationListener al_gamemusic = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
						
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!tag_creiditson) {
				tag_map_creiditson = false;
				btn_gamenoVoic.setVisibility(View.VISIBLE);
			} else {
				tag_map_creiditson = true;
				btn_gamenoVoic.setVisibility(View.INVISIBLE);
			}
		}
	};

	private void destroyThread() {
		// Stops the current canvas's game thread by clearing the run flags of its LeveCount and
		// NinjaSpriteChangeState and quitting the looper behind its gameHandler. Each step is
		// skipped when the view, thread or helper is null, so it can run before the first level
		// exists.
		GameThread gameThread = null;
		if (view != null && view.mThread != null) {
			gameThread = view.mThread;
		}		
		if (gameThread != null) {
			LeveCount leveUp = gameThread.leveUp;
			if(leveUp!=null){
				leveUp.checkflag = false;
			}
			NinjaSpriteChangeState ninjaSpriteChangeState = gameThread.ninjaSpriteChangeState;
			if(ninjaSpriteChangeState!=null){
				ninjaSpriteChangeState.flag = false;
				}
			gameThread.gameHandler.getLooper().quit();
		}
	}

	@Override
	protected void onPause() {
		// Saves the remaining time and stops the countdown and music; ispause tells onResume to
		// restore rather than reset the time.
		super.onPause();
		ispause  = true;
		app.savecurrentTime();
		handler.removeCallbacks(runnable);
		flag = false;
		app.soundPools.stopBackgroundMusi2();
		Log.d("ninja", "gameActivity onPause");
	}

	/**
	 * Two paths: after a pause the countdown resumes from the saved time, unless the level has
	 * ended (refresh); on a fresh start the time is reset to the full limit of the current frame.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Options count as hidden after a resume, so the next option tap shows them.
		isoptionshow = false;
		if (ispause ) {
			mHandler.sendEmptyMessage(MSG_REFRESH_GAME_TIME);
			if (!refresh)
				handler.postDelayed(runnable, 1000);
			Log.v("ninja", "Have a Delayed thread");
		} else {			
			int time = 0;
			switch (app.current_frame) {
			case 0:
				time = PainterNinjaApp.time[0];					
				break;
			case 1:
				time = PainterNinjaApp.time[1];					
				break;
			case 2:
				time = PainterNinjaApp.time[2];					
				break;

			default:
				break;
			}
			app.gametotal_time = time*60;
			app.current_level_time = time*60;
		}
		app.soundPools.playBackgroundMusi2();		
		Log.d("ninja", "gameActivity onResume");
	}

	@Override
	protected void onStop() {
		Log.d("ninja", "gameActivity onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown, music and game thread, then frees the bitmaps before the activity
		// goes away.
		handler.removeCallbacks(runnable);
		app.soundPools.stopBackgroundMusi2();
		destroyThread();
		Log.d("ninja", "GameActivity onDestory");
		recycleBmp_check();//回收钉子的图片
		recycleBmp_ege();
		recycleBmp_frame();
		super.onDestroy();
	}

	private void recycleBmp_check() {
		recycleBmp(check_blue_down);
		recycleBmp(check_blue_left);
		recycleBmp(check_blue_right);
		recycleBmp(check_blue_up);
		recycleBmp(check_green_down);
		recycleBmp(check_green_left);
		recycleBmp(check_green_right);
		recycleBmp(check_green_up);
		recycleBmp(check_pink_down);
		recycleBmp(check_pink_left);
		recycleBmp(check_pink_right);
		recycleBmp(check_pink_up);
		recycleBmp(check_red_up);
		recycleBmp(check_red_down);
		recycleBmp(check_red_left);
		recycleBmp(check_red_right);
	}

	private void recycleBmp_ege() {
		recycleBmp(willpaint_blue);
		recycleBmp(willpaint_green);
		recycleBmp(willpaint_pink);
		recycleBmp(willpaint_red);
	}

	// 关卡结束回收图片
	private void recycleBmp_frame() {
		recycleBmp(bigstart);
		recycleBmp(bluepaintbox);
		recycleBmp(pinkpaintbox);
		recycleBmp(redpaintbox);
		recycleBmp(greenpaintbox);
		recycleBmp(flash_star_point);
		recycleBmp(lader);
		recycleBmp(light_point);
		recycleBmp(painterred);
		recycleBmp(tilesquare);
		recycleBmp(door);
		// null when the screen closes before the loading thread has built it
		if (completed_denglong != null)
			completed_denglong.clearAnimation();
		recycleBmp(water);
		recycleBmp(lightArray);
		recycleBmp(arrow);
		recycleBmp(waterPoint);
		recycleBmp(flower);
		recycleBmp(cloud);
		recycleBmp(helpImage);
	}

	private void recycleBmp(Bitmap[] bitmaparr) {
		// Accepts a null array and skips null or already recycled entries, so arrays that were
		// never loaded, or that the back key freed earlier, pass through.
		if (bitmaparr != null) {
			for (Bitmap bmp : bitmaparr) {
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
	}

	// 等级结束
	private void completed_dialog_show() {
		completed_dialog.setVisibility(View.VISIBLE);
		// The scale stays at 1.0, so the overshoot animation changes nothing visible; its effect
		// is a 600 ms wait (200 ms offset plus 400 ms) before completed_dialogSHOWAL posts the
		// star message.
		ScaleAnimation dialog_show = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, completed_dialog.getWidth() / 2, completed_dialog.getHeight() / 2);
		dialog_show.setInterpolator(AnimationUtils.loadInterpolator(GameActivity.this, android.R.anim.overshoot_interpolator));
		dialog_show.setDuration(400);
		dialog_show.setStartOffset(200);
		dialog_show.setAnimationListener(completed_dialogSHOWAL);
		completed_dialog.startAnimation(dialog_show);

	}

	private void loadingAnimation() {
	}

	Animation.AnimationListener doorIn_defeat_AL = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			tv_levelcompleteddialog_dilog_title.setTypeface(tf);
			tv_levelcompleteddialog_dilog_title.setTextSize(33);
			tv_levelcompleteddialog_dilog_title.setTextColor(getResources().getColor(R.color.blue));
			tv_levelcompleteddialog_dilog_title.setText("" + app.current_level);
			denglonghanding(completed_denglong);
			levelcompleted_dialog_level_score.setVisibility(View.INVISIBLE);
			btn_complded_next_level.setVisibility(View.INVISIBLE);
			iv_gameover.setVisibility(View.VISIBLE);
			iv_bigstar1.setVisibility(View.INVISIBLE);
			iv_bigstar2.setVisibility(View.INVISIBLE);
			iv_bigstar3.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			completed_denglong.setVisibility(View.VISIBLE);
			completed_dialog.setVisibility(View.VISIBLE);			
			scoringSystem.reset();
			completed_defeat_dialog_show();
		}
	};

	private void completed_defeat_dialog_show() {

	}

	// 门进入游戏失败界面
	private void doorsAnimationIn_defeat() {
		// Both doors slide in from just off their edges over 500 ms; only the left door carries
		// the listener, so the defeat dialog is set up once per defeat.
		completed_leftdoor.setVisibility(View.VISIBLE);
		TranslateAnimation doorleftin = new TranslateAnimation(-completed_leftdoor.getWidth(), 0, 0, 0F);
		doorleftin.setDuration(500);
		doorleftin.setAnimationListener(doorIn_defeat_AL);
		completed_leftdoor.startAnimation(doorleftin);
		completed_rigthdoor.setVisibility(View.VISIBLE);
		TranslateAnimation doorrightin = new TranslateAnimation(completed_rigthdoor.getWidth(), 0, 0, 0F);
		doorrightin.setDuration(500);
		completed_rigthdoor.startAnimation(doorrightin);
	}

	Animation.AnimationListener leftdoorInAL = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mHandler.sendEmptyMessage(MSG_STAR_COMPLED_DIALOG_SHOW_ANIMATION);

		}
	};

	private void doorsAnimationIn() {
		// Same door slide as the defeat path, but leftdoorInAL continues into the completed dialog
		// and its stars.
		completed_leftdoor.setVisibility(View.VISIBLE);
		TranslateAnimation doorleftin = new TranslateAnimation(-completed_leftdoor.getWidth(), 0, 0, 0F);
		doorleftin.setDuration(500);
		doorleftin.setAnimationListener(leftdoorInAL);
		completed_leftdoor.startAnimation(doorleftin);
		completed_rigthdoor.setVisibility(View.VISIBLE);
		TranslateAnimation doorrightin = new TranslateAnimation(completed_rigthdoor.getWidth(), 0, 0, 0F);
		doorrightin.setDuration(500);
		completed_rigthdoor.startAnimation(doorrightin);
	}
	private void btn_doorsAnimationOut() {
		// Plays no animation: it stops the game thread, clears the score, cancels the countdown
		// and calls refreshUI at once.
		destroyThread();
		scoringSystem.reset();
		handler.removeCallbacks(runnable);
		refreshUI();				
	}

	private void doorsAnimationOut() {
		// Doors slide back out to their own widths beyond the edges; doorOutAL on the left door
		// rebuilds the level when it finishes.
		TranslateAnimation doorleftout = new TranslateAnimation(0, -completed_leftdoor.getWidth(), 0, 0F);
		doorleftout.setDuration(500);
		doorleftout.setAnimationListener(doorOutAL);
		completed_leftdoor.startAnimation(doorleftout);
		TranslateAnimation doorrightout = new TranslateAnimation(0, completed_rigthdoor.getWidth(), 0, 0F);
		doorrightout.setDuration(500);		
		completed_rigthdoor.startAnimation(doorrightout);
	}

	Animation.AnimationListener completed_dialogSHOWAL = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mHandler.sendEmptyMessage(MSG_STAR_COMPLED_DIALOG_SHOWSTAR_ANIMATION);
		}
	};

	// 门退出
	Animation.AnimationListener doorOutAL = new Animation.AnimationListener() {

		// The toolbar buttons are disabled for the 500 ms the doors move; on end the doors are
		// hidden, the level is rebuilt, and the buttons of the new toolbar are enabled.
		@Override
		public void onAnimationStart(Animation animation) {
			completed_denglong.setVisibility(View.GONE);
			btn_gamerestart.setEnabled(false);
			btn_gamenoVoic.setEnabled(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			completed_leftdoor.setVisibility(View.INVISIBLE);
			completed_rigthdoor.setVisibility(View.INVISIBLE);
			refreshUI();
			btn_gamerestart.setEnabled(true);
			btn_gamenoVoic.setEnabled(true);
		}
	};
	//游戏选项按钮门出去
	Animation.AnimationListener btn_doorOutAL = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			completed_denglong.setVisibility(View.GONE);	
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			completed_leftdoor.setVisibility(View.INVISIBLE);
			completed_rigthdoor.setVisibility(View.INVISIBLE);
			destroyThread();
			refreshUI();
			btn_complded_replay.setEnabled(true);
		}
	};

	// 失败后的门出去动画
	Animation.AnimationListener btn_doorOut_defeat_AL = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			refreshUI();
		}
	};
	/**
	 * Hides the dialog once it has faded out and restarts the music stopped at the level's end.
	 */
	Animation.AnimationListener completed_dialogHANDAL = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			completed_dialog.setVisibility(View.INVISIBLE);
			app.soundPools.playBackgroundMusi2();
		}
	};

	private void completed_dialog_hand() {
		// Grows the dialog to twice its size around its centre while fading it from opaque to
		// clear over 400 ms; AnimationSet(true) shares one interpolator across both.
		ScaleAnimation dialog_hand = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, completed_dialog.getWidth() / 2, completed_dialog.getHeight() / 2);
		Animation bigstar_alpha = new AlphaAnimation(1, 0);
		dialog_hand.setDuration(400);
		AnimationSet dialoganimationset = new AnimationSet(true);
		dialoganimationset.setDuration(400);
		dialoganimationset.addAnimation(dialog_hand);
		dialoganimationset.addAnimation(bigstar_alpha);
		dialoganimationset.setAnimationListener(completed_dialogHANDAL);
		completed_dialog.startAnimation(dialoganimationset);
	}

	ImageView iv_bigstar1 = null;
	ImageView iv_bigstar2 = null;
	ImageView iv_bigstar3 = null;

	/**
	 * Lights the big stars one after another: star 1 here, star 2 in star1AL and star 3 in
	 * star2AL, each only while currentlevetype is at least 0, each lowering it by one and playing
	 * sound 16. Trace: 2 lights all three (2, 1, 0), 1 lights two, 0 lights one and -1 none, yet
	 * each star still runs its animation.
	 */
	private void showlevelStar() {
		Animation bigstarscale = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, iv_bigstar1.getWidth() / 2, iv_bigstar1.getHeight() / 2);
		bigstarscale.setDuration(300);
		big1staranimationset.addAnimation(bigstarscale);
		big1staranimationset.setAnimationListener(star1AL);
		Animation bigstarscale2 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, iv_bigstar1.getWidth() / 2, iv_bigstar1.getHeight() / 2);
		bigstarscale2.setDuration(300);
		bigstarscale2.setStartOffset(300);
		big2staranimationset.addAnimation(bigstarscale2);
		big2staranimationset.setAnimationListener(star2AL);
		Animation bigstarscale3 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, iv_bigstar1.getWidth() / 2, iv_bigstar1.getHeight() / 2);
		bigstarscale3.setDuration(300);
		bigstarscale3.setStartOffset(300);
		big3staranimationset.addAnimation(bigstarscale3);
		if (currentlevetype >= 0) {
			app.soundPools.playSoundByid(16, 0);
			iv_bigstar1.setImageResource(R.drawable.gamecompled_star2);
			currentlevetype--;
		}
		iv_bigstar1.startAnimation(big1staranimationset);
	}

	/**
	 * Set to 2 by refreshUI and lowered by the runnable's star messages to 1, 0 or -1;
	 * showlevelStar and its listeners count it down as stars light.
	 */
	int currentlevetype = 2;// star个数

	/**
	 * Held as fields so star1AL and star2AL can start the next star's set that showlevelStar
	 * filled.
	 */
	AnimationSet big1staranimationset = new AnimationSet(true);
	AnimationSet big2staranimationset = new AnimationSet(true);
	AnimationSet big3staranimationset = new AnimationSet(true);
	public ImageView iv_gameover;
	public ImageView iv_congratulate;

	Animation.AnimationListener star1AL = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (currentlevetype >= 0) {
				app.soundPools.playSoundByid(16, 0);
				iv_bigstar2.setImageResource(R.drawable.gamecompled_star2);
				currentlevetype--;
			}
			iv_bigstar2.startAnimation(big2staranimationset);
		}

	};

	Animation.AnimationListener star2AL = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (currentlevetype >= 0) {
				app.soundPools.playSoundByid(16, 0);
				iv_bigstar3.setImageResource(R.drawable.gamecompled_star2);
				currentlevetype--;
			}
			iv_bigstar3.startAnimation(big3staranimationset);
		}

	};

	// 计时用的Handler
	private Handler handler = new Handler();

	// 每秒倒计时一次，按剩余时间更新时间星星
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Thresholds split the total into thirds. With gametotal_time 180, piceoftime is 60:
			// remaining 120 down to 61 posts STAR3, 60 down to 5 posts STAR2, below 5 posts STAR1,
			// and above 120 nothing is posted, so the three-star value stays.
			app.current_level_time--;
			int current_level_time = app.current_level_time;
			int total_time = app.gametotal_time;
			int piceoftime = total_time/3;
			if (current_level_time < 5) {
				mHandler.sendEmptyMessage(MSG_LITTEL_STAR1_HAND);
			}else if(current_level_time>0&&current_level_time<=piceoftime){
				mHandler.sendEmptyMessage(MSG_LITTEL_STAR2_HAND);
			} else if (current_level_time>piceoftime&&current_level_time<=piceoftime*2) {
				mHandler.sendEmptyMessage(MSG_LITTEL_STAR3_HAND);
			}
			
			// The label is redrawn on every tick.
			mHandler.sendEmptyMessage(MSG_REFRESH_GAME_TIME);
			// The next tick is queued only while a level is running.
			if (!refresh) {
				handler.postDelayed(this, 1000);
			}
			// Once the time passes zero, game over is posted and the next tick just queued above
			// is removed again.
			if (app.current_level_time < 0) {
				mHandler.sendEmptyMessage(MSG_COUNT_GAME_OVER);
				handler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * tag_creiditson is flipped by toolbarAnimation; the other three flags follow it when their
	 * animation sets end.
	 */
	private boolean tag_creiditson = true;
	private boolean tag_own_creiditson = false;
	private boolean tag_internat_creiditson = false;
	private boolean tag_map_creiditson = false;

	private void toolbarAnimation() {
		// Flips tag_creiditson and builds three animation sets for the toolbar buttons: a rotation
		// from 0 to -90 degrees with a fade out when the flag was false, the reverse when it was
		// true. The rotation pivots sit three and four button heights above the restart and music
		// buttons, and the one credits_alpha object is reset after each set takes it.
		AnimationSet own_credits, internnat_credits, map_credits;
		float credits_stardegree, credits_enddegree, credits_salpha, credits_ealpha;
		if (!tag_creiditson) {
			credits_stardegree = 0.0f;
			credits_enddegree = -90.0f;
			credits_salpha = 1.0f;
			credits_ealpha = 0.0f;
			tag_creiditson = true;
		} else {
			credits_stardegree = -90.0f;
			credits_enddegree = 0.0f;
			credits_salpha = 0.0f;
			credits_ealpha = 1.0f;
			tag_creiditson = false;
		}
		Animation btn_game_restart_rotate = new RotateAnimation(credits_stardegree,
				credits_enddegree,
				btn_gamerestart.getWidth() / 2,
				-(btn_gamerestart.getHeight() * 3));
		btn_game_restart_rotate.setDuration(200);
		btn_game_restart_rotate.setStartOffset(500);

		Animation btn_game_music_rotate = new RotateAnimation(credits_stardegree,
				credits_enddegree,
				btn_gamenoVoic.getWidth() / 2, -(btn_gamenoVoic.getHeight() * 4));
		btn_game_music_rotate.setDuration(300);
		btn_game_music_rotate.setStartOffset(500);

		Animation credits_alpha = new AlphaAnimation(credits_salpha, credits_ealpha);
		credits_alpha.setDuration(500);
		credits_alpha.setStartOffset(500);

		own_credits = new AnimationSet(true);
		own_credits.setAnimationListener(al_pause);
		own_credits.setInterpolator(AnimationUtils.loadInterpolator(GameActivity.this, android.R.anim.overshoot_interpolator));
		own_credits.addAnimation(credits_alpha);
		credits_alpha.reset();

		internnat_credits = new AnimationSet(true);
		internnat_credits.setAnimationListener(al_gamerestart);
		internnat_credits.addAnimation(btn_game_restart_rotate);
		internnat_credits.addAnimation(credits_alpha);
		credits_alpha.reset();

		map_credits = new AnimationSet(true);
		map_credits.setAnimationListener(al_gamemusic);
		btn_game_music_rotate.setInterpolator(AnimationUtils.loadInterpolator(GameActivity.this, android.R.anim.overshoot_interpolator));
		map_credits.setInterpolator(AnimationUtils.loadInterpolator(GameActivity.this, android.R.anim.overshoot_interpolator));
		map_credits.addAnimation(btn_game_music_rotate);
		map_credits.addAnimation(credits_alpha);
	}

	private boolean isoptionshow = false;
	private void optionAnimShow() {
		// The buttons slide down into place from 56 dp and 112 dp above, converted to pixels by
		// density; at density 2 they start 112 px and 224 px higher.
		Animation replayshow = new TranslateAnimation(0, 0, density*-56, 0);
		replayshow.setDuration(500);
		btn_gamerestart.startAnimation(replayshow);
		
		Animation voisshow = new TranslateAnimation(0, 0, density*-56*2, 0);
		voisshow.setDuration(500);
		btn_gamenoVoic.startAnimation(voisshow);
				
	}
	private void optionAnimHand() {
		// The buttons slide up by one and two heights of the option button after a 300 ms wait,
		// the reverse of optionAnimShow.
		Animation replayhand = new TranslateAnimation(0, 0, 0, -btn_gameoption.getHeight());
		replayhand.setDuration(300);
		replayhand.setStartOffset(300);
		btn_gamerestart.startAnimation(replayhand);
		
		Animation voishand = new TranslateAnimation(0, 0, 0, -btn_gameoption.getHeight()*2);
		voishand.setDuration(300);
		voishand.setStartOffset(300);
		btn_gamenoVoic.startAnimation(voishand);			
	}


	private void denglonghanding(View v) {

		// Swings the lantern between -10 and 10 degrees around its top centre, two seconds each
		// way, reversing forever until recycleBmp_frame clears the animation.
		final Animation denlong1_handing = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		denlong1_handing.setDuration(2000);
		denlong1_handing.setRepeatMode(Animation.REVERSE);
		denlong1_handing.setRepeatCount(Animation.INFINITE);
		denlong1_handing.setInterpolator(new LinearInterpolator());
		v.startAnimation(denlong1_handing);
	}

	private void showSuccess() {
		// Closes the doors for the final level and shows the congratulation image in place of the
		// score, lantern, next button and stars; the dialog appears and the score is reset when
		// the left door lands.
		completed_leftdoor.setVisibility(View.VISIBLE);
		TranslateAnimation doorleftin = new TranslateAnimation(-completed_leftdoor.getWidth(), 0, 0, 0F);
		doorleftin.setDuration(500);
		doorleftin.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				levelcompleted_dialog_level_score.setVisibility(View.INVISIBLE);
				completed_denglong.setVisibility(View.INVISIBLE);
				btn_complded_next_level.setVisibility(View.INVISIBLE);
				iv_congratulate.setVisibility(View.VISIBLE);
				iv_bigstar1.setVisibility(View.INVISIBLE);
				iv_bigstar2.setVisibility(View.INVISIBLE);
				iv_bigstar3.setVisibility(View.INVISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				completed_dialog.setVisibility(View.VISIBLE);
				scoringSystem.reset();
			}
		});
		completed_leftdoor.startAnimation(doorleftin);
		completed_rigthdoor.setVisibility(View.VISIBLE);
		TranslateAnimation doorrightin = new TranslateAnimation(completed_rigthdoor.getWidth(), 0, 0, 0F);
		doorrightin.setDuration(500);
		completed_rigthdoor.startAnimation(doorrightin);
	}

	class AnimationView extends View {
		// 构造方法
		// 初始化成员变量
		public AnimationView(Context context) {
			// Draws 60 Pic sprites and invalidates itself after each draw, so onDraw runs again on
			// every frame and each Pic advances one step per frame.
			super(context);
			// 将变换矩阵拷贝到每个pic的coloralpha中
			for (int i = 0; i < 60; i++) {
				Pic pic = new Pic(context);
				System.arraycopy(drawcolor_disappearance_matrix, 0, pic.coloralpha, 0,
						drawcolor_disappearance_matrix.length);
				pics.add(pic);
			}
		}

		// 保证原图显示的变换矩阵
		public float[] drawcolor_disappearance_matrix = new float[] { 1, 0, 0, 0, 0, // R
				0, 1, 0, 0, 0,// G
				0, 0, 1, 0, 0, // B
				0, 0, 0, 1, 0 // A
		};
		/**
		 * Iteration in onDraw works on a snapshot of the list, so a change to the list during a
		 * draw does not break the loop.
		 */
		private CopyOnWriteArrayList<Pic> pics = new CopyOnWriteArrayList<Pic>();
		private Paint paint = new Paint();

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			for (Pic pic : pics) {
				pic.drawself(canvas, paint);
			}
			invalidate();
		}
	}

	class Pic {
		/**
		 * One floating sprite: a fixed image, a start position drawn from lx and ly, and an alpha
		 * held in coloralpha[18] that is applied through a ColorMatrix filter on every draw.
		 */
		public ColorMatrixColorFilter colorMatrixColorFilter;// 设置变换矩阵的过滤器
		public ColorMatrix colorMatrix = new ColorMatrix();// 变换矩阵
		public float[] coloralpha = new float[20];// 设置颜色变换的分布
		public Pic(Context ctx) {
			// 获取context
			context = (Activity) ctx;
			// 找到屏幕的像素
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screen_width = dm.widthPixels;
			screen_hight = dm.heightPixels;
			face = BitmapFactory.decodeResource(context.getResources(), R.drawable.ninja01);
			// floor(random times length) gives an index from 0 to length minus 1.
			int xindex = (int) Math.floor(Math.random() * lx.length);
			int yindex = (int) Math.floor(Math.random() * ly.length);
			int alpahindex = (int) Math.floor(Math.random() * alpahs.length);
			// A sprite that starts at alpha 0 begins by rising instead of fading.
			if (alpahindex == 0) {
				isdis = false;
			}
			x = lx[xindex];
			y = ly[yindex];
			coloralpha[18] = alpahs[alpahindex];
		}

		// 设置进程时间
		public final static int UPDATE_TIME = 0x01;// 位置定时更新
		public final static int UPDATE_TIME2 = 0x03;// 透明度更新时间
		float[] lx = { 290, 270, 240, 210, 232, 213, 228, 236, 251, 263 };
		float[] ly = { 130, 45, 13, 32, 20, 43, 56, 72, 82, 90, 102 };
		float[] alpahs = { 0.0f, 1.0f, 0.5f };
		int mTimer = 0;
		int mTimer2 = 0;
		boolean isdis = true;
		private Activity context;
		float screen_width, screen_hight;
		// 主角玩家的脸（只是浮动的图案）
		private Bitmap face;
		// 位置x,y
		private float x, y;

		// 定义位置移动的方法
		private void move() {
			// With UPDATE_TIME at 1 the counter resets on every call, so y grows 1 px per draw;
			// past 90 percent of the screen height the sprite jumps back to a random start.
			mTimer++;
			if (mTimer == UPDATE_TIME) {
				mTimer = 0;
				y = y + 1;
				if (y > screen_hight * 0.9f) {
					int xindex = (int) Math.floor(Math.random() * lx.length);
					int yindex = (int) Math.floor(Math.random() * ly.length);
					x = lx[xindex];
					y = ly[yindex];
				}
			}
		}

		// 透明度的绘制
		private void alpah() {
			// Every third draw, alpha steps by 0.1: it falls until 0.5 or lower, then rises until
			// 1 or higher, pulsing between half and full opacity.
			mTimer2++;
			if (mTimer2 == UPDATE_TIME2) {
				mTimer2 = 0;
				if (isdis) {
					coloralpha[18] -= 0.1;
					if (coloralpha[18] <= 0.5) {
						isdis = false;
					}
				} else {
					coloralpha[18] += 0.1;
					if (coloralpha[18] >= 1) {
						isdis = true;
					}
				}
			}
		}

		// 画自己
		public void drawself(Canvas canvas, Paint paint) {
			move();
			alpah();
			// The filter is rebuilt from the current alpha on each draw, and paint.reset()
			// afterwards clears it so the shared Paint starts plain for the next Pic.
			colorMatrix.set(coloralpha);
			colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
			paint.setColorFilter(colorMatrixColorFilter);
			canvas.drawBitmap(face, x, y, paint);
			paint.reset();
		}
	}
	

}
