/*
 * Shows the three frame buttons full screen and opens only those up to the reached frame,
 * app.gFrame. Each button carries its index 0..2 as a tag, which the shared click listener passes
 * as the "frame" extra when it starts the level list. Back starts the main menu in place of the
 * default handling. Both ways out finish this screen.
 */
package cn.solrelin.game.chicken;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Frame choice: one button per frame. Frames after gFrame are locked and do nothing; an open one
 * opens its level list.
 */
public class FrameActivity extends Activity {

	private PainterNinjaApp app;

	/**
	 * Plays the button sound, forwards the tapped button's index and finishes, so this screen is
	 * not left behind the level list.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		public void onClick(View v) {
			app.soundPools.playSoundByid(17, 0);
			Intent intent = new Intent(FrameActivity.this, LevelActivity.class);
			intent.putExtra("frame", (Integer) v.getTag());
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_page);
		app = (PainterNinjaApp) getApplicationContext();

		int[] btnId = { R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3 };
		for (int i = 0; i < btnId.length; i++) {
			Button btn = (Button) findViewById(btnId[i]);
			// The index is boxed to an Integer here and cast back in mClick.
			btn.setTag(i);
			// With gFrame 0 only btn_frame1 opens, and with gFrame 1 the first two do. Locked
			// buttons get no listener, so a tap on them starts nothing.
			if (i > app.gFrame) {
				btn.setBackgroundResource(R.drawable.frame_locked);
			} else {
				btn.setBackgroundResource(R.drawable.frame_open);
				btn.setOnClickListener(mClick);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainMenuActivity.class);
			startActivity(intent);
			this.finish();
			// Returns after starting the menu and finishing, so the key does not reach the default
			// back handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
