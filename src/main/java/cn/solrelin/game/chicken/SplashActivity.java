/*
 * Shows a splash layout, then opens the main menu and finishes. This happens either when a queued
 * message with a zero delay is handled or at the first touch. isTouch keeps the queued message
 * from opening the menu again after a touch has done so.
 */
package cn.solrelin.game.chicken;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity {

	private static final int DELAY_TIME_MILLT_SEC = 0;

	private static final int MSG_ID_CLOSE_SPLASH = 1;

	private boolean isTouch = false;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (MSG_ID_CLOSE_SPLASH == msg.what) {
				// Skipped when a touch has already opened the menu.
				if (!isTouch) {
					closeSplashWindow();
				}
			}
			super.handleMessage(msg);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash_page);

		// Even with a zero delay the message is queued, so it is handled after onCreate returns.
		handler.sendEmptyMessageDelayed(MSG_ID_CLOSE_SPLASH,
				DELAY_TIME_MILLT_SEC);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Set before closing so the queued message and the touch's later events are ignored.
		if (!isTouch) {
			isTouch = true;
			closeSplashWindow();
		}
		return true;
	}

	private void closeSplashWindow() {

		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
		this.finish();
	}
}
