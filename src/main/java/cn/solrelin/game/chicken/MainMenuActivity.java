/*
 * Runs the main menu. Three buttons lead to the frame list, to an external link from a string
 * resource, and to the ranking screen, while background animations play. Every animation start
 * goes through handler messages posted from initUI, so all view changes happen on the UI thread.
 * The eyeblink thread sends blink messages to the same handler and is steered by the volatile
 * flags bPause and bStop, which the lifecycle methods set. Any animation that ends while mListener
 * is attached posts leaf 0's message again, which keeps that leaf moving.
 */
package cn.solrelin.game.chicken;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

public class MainMenuActivity extends Activity {

	private Button btn_startgame, btn_menu_help, btn_menu_credits;

	private PainterNinjaApp app;

	// eye blink 是否暂停
	private volatile boolean bPause = false;
	/**
	 * Set only in onDestroy; it ends the blink thread's outer loop and stops mListener from
	 * restarting the leaf.
	 */
	private volatile boolean bStop = false;
	private Dialog dialog = null;
	private boolean isbreak = false;

	public ImageView cloud1, cloud2;
	public View cloud_layout;
	/**
	 * Button tags that onClick switches on; setTag stores them as boxed Integers.
	 */
	private static final int TAG_BTN_START_GAME = 1;
	private static final int TAG_BTN_MORE = 2;
	private static final int TAG_BTN_CREDITS = 3;
	// 页面各种动画
	// eyes' blink animations

	private ImageView big_green_chicken;
	private ImageView big_blue_chicken;
	private ImageView big_pink_chicken;
	private ImageView iv_logo;
	private ImageView leaf_1;
	private ImageView leaf_2;
	private ImageView leaf_3;
	private AnimationSet leafMovAnimation1;
	private AnimationSet leafMovAnimation2;
	private AnimationSet leafMovAnimation3;
	/**
	 * Blink messages: each of the first three closes one chicken's eyes, and MSG_BLIN_OVER opens
	 * all three again.
	 */
	private static final int MSG_GREEN_CHICKEN_BLINK = 1;
	private static final int MSG_PINK_CHICKEN_BLINK = 2;
	private static final int MSG_BLUE_CHICKEN_BLINK = 3;
	private static final int MSG_BLIN_OVER = 4;
	// 各种移动动画msg
	private static final int MSG_ANIMATION_EYE = 1000;
	private static final int MSG_ANIMATION_CLOUD = 1001;
	private static final int MSG_ANIMATION_LOGO = 1002;
	/**
	 * Base of a range: MSG_ANIMATION_LEAF + n starts leaf n, for n from 0 to 2. It sits above 1000
	 * to 1002, so handleMessage can split leaf messages off with a single >= test.
	 */
	private static final int MSG_ANIMATION_LEAF = 10030;
	/**
	 * Display size in pixels, read in onCreate before cloud_Move uses the width.
	 */
	public float screen_width = 0, screen_height = 0;

	// 按钮事件处理

	private View.OnClickListener btnonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			app.soundPools.playSoundByid(17, 0);
			switch ((Integer) v.getTag()) {
			case TAG_BTN_START_GAME:
				Intent st_game = new Intent(MainMenuActivity.this,
						FrameActivity.class);

				// The menu finishes after starting the frame list, so it is not in the back stack
				// behind it; the credits branch below leaves the menu open.
				st_game.putExtra("actname", 1);
				MainMenuActivity.this.startActivity(st_game);
				MainMenuActivity.this.finish();
				break;

			case TAG_BTN_MORE:
				// 点击更多游戏链接到google play,地址做成常量

				Intent itemt = new Intent("android.intent.action.VIEW", Uri
						.parse(getString(R.string.app_url)));
				startActivity(itemt);

				break;

			case TAG_BTN_CREDITS:
				// 打开排行页面
				Intent it = new Intent(MainMenuActivity.this,
						RankingActivity.class);

				it.putExtra("changename",
						((PainterNinjaApp) MainMenuActivity.this
								.getApplicationContext()).gNeedSubmit_digit);

				MainMenuActivity.this.startActivity(it);
				break;
			}
		}
	};

	public Thread eyeblink = new Thread() {
		public void run() {
			// Runs off the UI thread and only posts messages; the views change in handleMessage.
			// While bPause is true the inner loop is skipped and the outer loop keeps checking
			// bStop.
			while (!bStop) {
				while (!bPause) {// 眨动眼睛停止
					// Math.random() * 3 lies in [0, 3), so the floor gives 0, 1 or 2 with equal
					// chance, which picks one chicken per cycle.
					int num = (int) Math.floor(Math.random() * 3);
					switch (num) {
					case 0:
						handler.sendEmptyMessage(MSG_GREEN_CHICKEN_BLINK);
						break;
					case 1:
						// 闭眼
						handler.sendEmptyMessage(MSG_PINK_CHICKEN_BLINK);

						break;
					case 2:
						handler.sendEmptyMessage(MSG_BLUE_CHICKEN_BLINK);
						break;

					}

					// The eyes stay closed about 300 ms; after they reopen they stay open about 2
					// s before the next blink.
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// 睁眼
					handler.sendEmptyMessage(MSG_BLIN_OVER);

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	// 云朵运动
	// 鸡眨眼

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Leaf messages carry their index as the offset from the base: 10031 becomes
			// leafMov(1).
			if (msg.what >= MSG_ANIMATION_LEAF) {
				leafMov(msg.what - MSG_ANIMATION_LEAF);
			} else
				switch (msg.what) {

				case MSG_GREEN_CHICKEN_BLINK:
					big_green_chicken
							.setImageResource(R.drawable.big_chicken_green2);
					break;
				case MSG_PINK_CHICKEN_BLINK:
					big_pink_chicken
							.setImageResource(R.drawable.big_chicken_pink2);

					break;
				case MSG_BLUE_CHICKEN_BLINK:
					big_blue_chicken
							.setImageResource(R.drawable.big_chicken_blue2);
					break;
				case MSG_BLIN_OVER:
					big_green_chicken
							.setImageResource(R.drawable.big_chicken_green1);
					big_pink_chicken
							.setImageResource(R.drawable.big_chicken_pink1);
					big_blue_chicken
							.setImageResource(R.drawable.big_chicken_blue1);
					break;

				case MSG_ANIMATION_EYE:

					// A Thread can be started only once. This message is posted only from initUI,
					// which runs once per activity, from onCreate.
					eyeblink.start();

					break;
				case MSG_ANIMATION_CLOUD:
					cloud_Move();
					break;
				case MSG_ANIMATION_LOGO:
					logoShow();
					break;

				}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.mainmenu_page);

		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screen_height = dm.heightPixels;// 屏幕长
		screen_width = dm.widthPixels;// 屏幕宽

		app = (PainterNinjaApp) getApplicationContext();

		initUI();
	}

	// 获取父xml或者父view中的资源
	private void initUI() {
		// 背景图物体
		cloud_layout = this.findViewById(R.id.mainmenu_cloub_layout);
		cloud1 = (ImageView) this.findViewById(R.id.mainmenu_clob1);
		cloud2 = (ImageView) this.findViewById(R.id.mainmenu_clob2);

		big_green_chicken = (ImageView) this.findViewById(R.id.big_chicken_green);
		big_blue_chicken = (ImageView) this.findViewById(R.id.big_chicken_blue);
		big_pink_chicken = (ImageView) this.findViewById(R.id.big_chicken_pink);
		iv_logo = (ImageView) this.findViewById(R.id.iv_mainmenu_logo);
		leaf_1 = (ImageView) this.findViewById(R.id.leaf_1);
		leaf_2 = (ImageView) this.findViewById(R.id.leaf_2);
		leaf_3 = (ImageView) this.findViewById(R.id.leaf_3);
		// 开始、更多、致谢
		btn_startgame = (Button) this.findViewById(R.id.mainmenu_start_game);
		btn_startgame.setTag(TAG_BTN_START_GAME);
		btn_menu_help = (Button) this.findViewById(R.id.btn_menu_help);
		btn_menu_help.setTag(TAG_BTN_MORE);
		btn_menu_credits = (Button) this.findViewById(R.id.btn_menu_credits);
		btn_menu_credits.setTag(TAG_BTN_CREDITS);
		btn_startgame.setOnClickListener(btnonClick);
		btn_menu_help.setOnClickListener(btnonClick);
		btn_menu_credits.setOnClickListener(btnonClick);

		// Start schedule: eyes and logo at once, clouds at 300 ms, and leaves 0, 1 and 2 at 300,
		// 1300 and 2300 ms. Leaf 0 is posted twice for 300 ms, and the second startAnimation
		// restarts the same set.
		handler.sendEmptyMessageDelayed(MSG_ANIMATION_EYE, 0);
		handler.sendEmptyMessageDelayed(MSG_ANIMATION_LEAF, 300);
		handler.sendEmptyMessageDelayed(MSG_ANIMATION_LEAF + 1, 1300);
		handler.sendEmptyMessageDelayed(MSG_ANIMATION_LEAF + 2, 2300);

		handler.sendEmptyMessageDelayed(MSG_ANIMATION_LOGO, 0);

		handler.sendEmptyMessageDelayed(MSG_ANIMATION_CLOUD, 300);
		handler.sendEmptyMessageDelayed(MSG_ANIMATION_LEAF, 300);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
			isbreak = true;
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	Animation.AnimationListener mListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Restarts leaf 0 one second after any attached animation ends, unless the activity is
			// being destroyed. All three leaf sets, both clouds and the logo share this listener.
			if (!bStop)
				handler.sendEmptyMessageDelayed(MSG_ANIMATION_LEAF, 1000);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	};

	private void cloud_Move() {

		// Moves the cloud sideways from one screen width right of its place to one width left of
		// it. On a 480 px screen that is from +480 to -480 px, restarting each lap.
		Animation cloudmov = new TranslateAnimation(screen_width, -screen_width,
				0, 0);
		cloudmov.setDuration(40000);
		cloudmov.setRepeatMode(Animation.RESTART);
		cloudmov.setRepeatCount(Animation.INFINITE);
		cloudmov.setAnimationListener(mListener);
		cloud1.startAnimation(cloudmov);

		Animation cloudmov2 = new TranslateAnimation(screen_width, -screen_width,
				0, 0);
		// The second cloud takes 60 s against the first cloud's 40 s, so it drifts at two thirds
		// of the speed.
		cloudmov2.setDuration(60000);
		cloudmov2.setRepeatMode(Animation.RESTART);
		cloudmov2.setRepeatCount(Animation.INFINITE);
		cloudmov2.setAnimationListener(mListener);
		cloud2.startAnimation(cloudmov2);
	}

	private void logoShow() {

		// Rocks the logo between -5 and 5 degrees about its center, reversing each second.
		RotateAnimation logoAnim = new RotateAnimation(-5, 5,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		logoAnim.setDuration(1000);
		logoAnim.setRepeatCount(Animation.INFINITE);
		logoAnim.setRepeatMode(Animation.REVERSE);
		logoAnim.setAnimationListener(mListener);

		iv_logo.setAnimation(logoAnim);

	}

	private void leafMov(int i) {
		switch (i) {
		case 0:
			// Each set is loaded once and reused on later restarts, so mListener restarting leaf 0
			// does not add another rotation to it.
			if (leafMovAnimation1 == null) {
				// The cast needs the animation resource to have a set as its root element;
				// otherwise it throws ClassCastException.
				leafMovAnimation1 = (AnimationSet) AnimationUtils
						.loadAnimation(this, R.anim.leafmove_animation);

				// Leaf 0 also swings between -20 and 20 degrees about its own top-left corner
				// (pivot 0, 0).
				RotateAnimation animation = new RotateAnimation(-20, 20,
						RotateAnimation.RELATIVE_TO_SELF, 0,
						RotateAnimation.RELATIVE_TO_SELF, 0);

				animation.setRepeatCount(Animation.INFINITE);
				animation.setRepeatMode(Animation.REVERSE);
				animation.setDuration(1000);

				leafMovAnimation1.addAnimation(animation);
				leafMovAnimation1.setAnimationListener(mListener);
			}

			leaf_1.startAnimation(leafMovAnimation1);
			break;
		case 1:
			if (leafMovAnimation2 == null) {
				leafMovAnimation2 = (AnimationSet) AnimationUtils
						.loadAnimation(this, R.anim.leafmove_animation1);
				leafMovAnimation2.setAnimationListener(mListener);
			}

			leaf_2.startAnimation(leafMovAnimation2);
			break;
		case 2:
			if (leafMovAnimation3 == null) {
				leafMovAnimation3 = (AnimationSet) AnimationUtils
						.loadAnimation(this, R.anim.leafmove_animation2);
				leafMovAnimation3.setAnimationListener(mListener);
			}

			leaf_3.startAnimation(leafMovAnimation3);
			break;
		}
	}

	protected void onResume() {

		super.onResume();
		bPause = false;

	}

	protected void onPause() {
		super.onPause();

		handler.removeCallbacks(eyeblink);

		// The blink thread sees this at its next inner-loop check, after any 300 ms and 2 s sleeps
		// under way. It then stops posting until onResume clears the flag.
		bPause = true;

	}

	protected void onDestroy() {

		// The blink thread's inner loop checks only bPause, so the thread can end here because
		// onPause, which comes before onDestroy in the lifecycle, has already set it.
		bStop = true;
		recycleResources();
		super.onDestroy();
	}

	private void recycleResources() {

		leaf_3.clearAnimation();

		leaf_1.clearAnimation();
		leaf_2.clearAnimation();
		iv_logo.clearAnimation();
		big_blue_chicken.clearAnimation();
		big_green_chicken.clearAnimation();
		big_pink_chicken.clearAnimation();

	}

}
