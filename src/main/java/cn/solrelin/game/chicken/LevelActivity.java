/*
 * Shows the level picker for one frame. onResume reads the frame number from the launching intent,
 * builds pages of 3 rows by 5 level buttons inside the ScrollLayout, and jumps to the page that
 * holds the player's next level. Each button's look comes from app.openlevetype and from how far
 * app.gFrame and app.gLevel say the player has got; a tap stores the level in the app and opens
 * GameActivity. Page changes arrive through mItemSelected, are posted to mHandler and redrawn by
 * refreshUI, which also restarts the two swinging lantern animations that onPause clears. Back
 * returns to FrameActivity.
 */
package cn.solrelin.game.chicken;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solrelin.game.chicken.ninja.OnItemSelectedListener;
import cn.solrelin.game.chicken.ninja.ScrollLayout;

public class LevelActivity extends Activity {

	// 开了等级的灯笼动画
	public ImageView im_denlong1, im_denlong2;
	/**
	 * Built once in onCreate and restarted by denglonghanding on every refreshUI; each swings its
	 * lantern between -10 and 10 degrees.
	 */
	public Animation denlong1_handing, denlong2_handing;

	private Button btnBack;
	private Button btnNext;
	private boolean isback = false;
	// 分辨率统一
	public float density;

	// scrollView layout screen 分多少行
	private static final int NUMBER_OF_ROW = 3;
	// 每一行分多少列
	private static final int NUMBER_OF_COLUMN = 5;
	// 一个screen有多少关
	private static final int NUMBER_OF_PAGE = NUMBER_OF_ROW * NUMBER_OF_COLUMN;
	// 总关数
	private int total_levels = 0;
	/**
	 * Copy of the frame number taken in onResume, kept so the back key can send it on to
	 * FrameActivity.
	 */
	private int frame_type = 0;

	// 记住当前位置
	private int iCurPosition;
	// Screen 总数
	private int iCount;
	// 关卡按钮所在的分屏布局
	public ScrollLayout scrollLayout;

	/**
	 * The only message mHandler acts on; it is sent when the user scrolls to a different page.
	 */
	private static final int MSG_REFRESH_UI = 1000;

	/**
	 * Called by the ScrollLayout with a screen index. An unchanged index is ignored, so the dots
	 * are rebuilt only when the page really changes, and the new index is stored before the
	 * refresh is posted.
	 */
	private OnItemSelectedListener mItemSelected = new OnItemSelectedListener() {
		public void onItemSelected(int position) {
			if (iCurPosition != position) { // 当前的不等于选择的
				iCurPosition = position;
				mHandler.sendEmptyMessage(MSG_REFRESH_UI);
			}
		}
	};

	// 事件
	private View.OnClickListener mClick = new View.OnClickListener() {
		public void onClick(View v) {

			// The tag is the 1-based level number set in onResume, so tapping level 7 stores 7 in
			// app.current_level and sends 7 as the "level" extra. Only reachable levels have this
			// listener.
			app.current_level = (Integer) (v.getTag());
			app.soundPools.playSoundByid(17, 0);
			Intent intent = new Intent(LevelActivity.this, GameActivity.class);
			intent.putExtra("level", (Integer) (v.getTag()));
			startActivity(intent);
			// finish removes the picker, so it is not left under GameActivity in the back stack.
			finish();
		}
	};

	// 刷新分页圆点
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// handleMessage runs on the looper of the thread that built the Handler, here the UI
			// thread, so refreshUI may touch views.
			if (msg.what == MSG_REFRESH_UI) {
				refreshUI();
			}
		}
	};

	PainterNinjaApp app;
	/**
	 * Set once the activity has paused; onResume reads it to keep the page count from the first
	 * build.
	 */
	private boolean ispause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("ninja", "LevelActivity onCreate");
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, otherwise the call
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 隐藏状态栏和标题栏
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.leve_page);
		//初始化全区变量
		app = (PainterNinjaApp) getApplicationContext();

		// 灯笼动画
		im_denlong1 = (ImageView) this.findViewById(R.id.frame_denglong1);
		im_denlong2 = (ImageView) this.findViewById(R.id.frame_denglong2);
		// The pivot is each lantern's own top center, taken when the animation runs, since
		// layout has not run yet here.
		denlong1_handing = new RotateAnimation(-10.0f, 10.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);

		denlong2_handing = new RotateAnimation(-10.0f, 10.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);

	}

	protected void onDestroy() {
		Log.v("ninja", "ondestroy");

		super.onDestroy();
	}

	/**
	 * Back returns to the frame list and passes frame_type, the frame whose levels are shown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(LevelActivity.this, FrameActivity.class);
			intent.putExtra("frame", frame_type);
			startActivity(intent);
			isback = true;
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// 获取 一共多少关卡
		Intent intent = getIntent();

		// A missing extra means frame 0. The value goes into the shared app object as well as into
		// frame_type.
		app.current_frame = intent.getIntExtra("frame", 0);
		frame_type = app.current_frame;

		// Each listed frame has 30 levels. Any other frame number leaves total_levels at its
		// previous value, 0 on the first resume, and then no pages are built.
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
		}

		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;// 屏幕密度（0.75 / 1.0 / 1.5/ 2.0）
		scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		// The pages are rebuilt from scratch on every resume, so star results are read again from
		// the app each time.
		scrollLayout.removeAllViews();

		int iPosition = 0;
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		topParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Margins are pixels scaled from density-independent units: at density 2.0 the first row
		// gets 120 px above it and each button 12 px left and right.
		topParams.setMargins(0, (int) (60 * density), 0, 0);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.setMargins((int) (6 * density), (int) (1 * density),
				(int) (6 * density), (int) (1 * density));
		Button btn = null;
		LinearLayout linear = null;
		LinearLayout linear2 = null;
		// 配置自定义字体
		Typeface tf = Typeface.createFromAsset(getAssets(), "CooperBlackStd.otf");
		// Page count is total_levels / 15 with integer division: 30 levels give 2 pages, and any
		// remainder is dropped.
		for (int i = 0; i < (total_levels / (NUMBER_OF_PAGE)); i++) {
			linear = new LinearLayout(this);
			linear.setOrientation(LinearLayout.VERTICAL);

			for (int k = 0; k < NUMBER_OF_ROW; k++) {
				linear2 = new LinearLayout(this);
				linear2.setOrientation(LinearLayout.HORIZONTAL);

				for (int l = 0; l < NUMBER_OF_COLUMN; l++) {
					// 1-based level number from page, row and column: page 1, row 2, column 3
					// gives 15 + 10 + 3 + 1 = 29.
					iPosition = i * NUMBER_OF_PAGE + k * NUMBER_OF_COLUMN + l
							+ 1;

					btn = new Button(this);
					btn.setTypeface(tf);
					btn.setTextSize(18 * density);
					btn.setTextColor(getResources().getColor(R.color.blue));
					btn.setTag(iPosition);

					// 设置按钮的背景
					if (app.gFrame > app.current_frame) {//gFrame当前游戏最新关卡，current_frame为主页面传递过来的关卡
						if (iPosition < (total_levels + 1)) {
							// Results -1 to 3 each pick the matching star image; any other value
							// keeps the default button background.
							switch (app.openlevetype(app.current_frame,
									iPosition)) {
							case -1:
								btn.setBackgroundResource(R.drawable.star_no);
								break;
							case 0:
								btn.setBackgroundResource(R.drawable.star0);
								break;
							case 1:
								btn.setBackgroundResource(R.drawable.star1);
								break;
							case 2:
								btn.setBackgroundResource(R.drawable.star2);
								break;
							case 3:
								btn.setBackgroundResource(R.drawable.star3);
								break;

							}

							btn.setText(iPosition + "");
							btn.setOnClickListener(mClick);
						} else {

							iCurPosition = i; // 所有的screen 停到NUMBER_OF_PAGE关的整数页为主页面

							btn.setText("");
						}
						linear2.addView(btn, btnParams);

					} else {
						if (app.gFrame == app.current_frame) {
							// When gLevel is one past the last level, every level in this frame is
							// cleared. The buttons get text, a click handler and their star
							// background.
							if (app.gLevel == total_levels + 1) {

								if (iPosition <= total_levels) {
									// The array index is the result plus one, so -1 maps to
									// star_no and 3 maps to star3.
									int[] stars = { R.drawable.star_no, R.drawable.star0,
											R.drawable.star1, R.drawable.star2, R.drawable.star3 };
									btn.setBackgroundResource(stars[app.openlevetype(
											app.current_frame, iPosition) + 1]);
									btn.setText(iPosition + "");
									btn.setOnClickListener(mClick);

								} else {

									iCurPosition = i; // 所有的screen
														// 停到NUMBER_OF_PAGE关的整数页为主页面
									btn.setText("");

								}
							} else {
								// Levels below gLevel are cleared and playable; gLevel itself is
								// the next level to play.
								if (iPosition < app.gLevel) {
									// 背景选择
									switch (app.openlevetype(
											app.current_frame, iPosition)) {
									case -1:
										btn.setBackgroundResource(R.drawable.star_no);
										break;
									case 0:
										btn.setBackgroundResource(R.drawable.star0);
										break;
									case 1:
										btn.setBackgroundResource(R.drawable.star1);
										break;
									case 2:
										btn.setBackgroundResource(R.drawable.star2);
										break;
									case 3:
										btn.setBackgroundResource(R.drawable.star3);
										break;

									}

									btn.setText(iPosition + "");
									btn.setOnClickListener(mClick);
								} else if (iPosition == app.gLevel) {

									// The picker opens on the page that holds the next level:
									// gLevel 17 lies on page 1 (levels 16 to 30), so that page is
									// shown first.
									iCurPosition = i; // 所有的screen
														// 停到NUMBER_OF_PAGE关的整数页上
									btn.setBackgroundResource(R.drawable.star_no);
									btn.setText(iPosition + "");
									btn.setOnClickListener(mClick);

								} else {
									// Locked levels get a plain background with no number and no
									// click handler.
									if (iPosition < (total_levels + 1)) {
										btn.setBackgroundResource(R.drawable.star0);
									} else
										btn.setText("");
								}

							}

							linear2.addView(btn, btnParams);
						}
					}
				}
				// Only the first row carries the top margin, which pushes the whole grid down from
				// the top of the page.
				if (k == 0)
					linear.addView(linear2, topParams);
				else
					linear.addView(linear2, params);

			}
			scrollLayout.addView(linear);

		}

		scrollLayout.setOnItemSelectedListener(mItemSelected);
		// iCount is taken only on the first resume. onResume rebuilds the pages on every call, so
		// the child count stays the same.
		if (!ispause)
			iCount = scrollLayout.getChildCount();
		// Shows the page chosen during the build. In a frame that is fully done, iCurPosition is
		// not set above and keeps its earlier value, 0 on first use.
		scrollLayout.setCurScreen(iCurPosition);
		// 初始状态选定一个
		refreshUI();
		Log.d("ninja", "LevelActivity onCreate00over!!!");

		isback = false;
	}

	// 刷新自己

	private void refreshUI() {

		// Rebuilds one dot per page, white for the current page and black for the others; with 2
		// pages and page 1 showing, that is black then white.
		LinearLayout layDot = (LinearLayout) findViewById(R.id.layDot);
		layDot.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) (3 * density), 0, (int) (3 * density), 0);
		for (int i = 0; i < iCount; i++) {
			ImageView img = new ImageView(this);

			if (i == iCurPosition) {
				img.setBackgroundResource(R.drawable.whitedot);

			} else {
				img.setBackgroundResource(R.drawable.blackdot);
			}
			layDot.addView(img, params);
		}
		
		// Restarting the lanterns here also brings them back after onPause cleared them, because
		// onResume ends with refreshUI.
		denglonghanding();
	}

	protected void onPause() {
		super.onPause();

		im_denlong1.clearAnimation();
		im_denlong2.clearAnimation();
		ispause = true;
	}

	private void denglonghanding() {

		denlong1_handing.setDuration(3200);// 动画持续时间（ms
		// The first lantern starts half a second later and swings more slowly, 3.2 s against 3 s,
		// so the two lanterns drift out of step.
		denlong1_handing.setStartOffset(500);
		denlong1_handing.setRepeatMode(Animation.REVERSE);// 播放模式（往返）
		denlong1_handing.setRepeatCount(Animation.INFINITE);// 设置播放次数（无限循环）
		im_denlong1.startAnimation(denlong1_handing);

		denlong2_handing.setDuration(3000);// 动画持续时间（ms
		denlong2_handing.setRepeatMode(Animation.REVERSE);// 播放模式（往返）
		denlong2_handing.setRepeatCount(Animation.INFINITE);// 设置播放次数（无限循环）
		im_denlong2.startAnimation(denlong2_handing);

	}

}
