package cn.solrelin.game.chicken.ninja;

import android.os.Handler;

import cn.solrelin.game.chicken.GameActivity;

/**
 * Checks while checkflag is set whether every box is painted, then tells the activity once.
 */
public class LeveCount implements Runnable {

	public volatile boolean checkflag = true;

	private GameCanvas canvas;
	private Handler handler;

	public LeveCount(GameCanvas canvas, Handler handler) {
		this.canvas = canvas;
		this.handler = handler;
	}

	public void run() {
		while (checkflag) {
			if (canvas.isCompleted()) {
				// Cleared before sending, so the completion message goes out once per run.
				checkflag = false;
				handler.sendEmptyMessage(GameActivity.MSG_SHOW_COMPLETE);
			} else {
				try {
					// Checks about ten times a second.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupt ends the check without sending anything.
					return;
				}
			}
		}
	}
}
