package cn.solrelin.game.chicken.ninja;

import cn.solrelin.game.chicken.GameActivity;
import cn.solrelin.game.chicken.PainterNinjaApp;

/**
 * Counts the score and the stars of the level being played: 100 for a painted box, 50 and one
 * star for a star taken.
 */
public class ScoringSystem {

	private GameActivity activity;
	private PainterNinjaApp app;

	public ScoringSystem(GameActivity activity) {
		this.activity = activity;
		app = activity.app;
		// The counters live in the shared app, so they are zeroed here or the last level's values
		// would carry over.
		app.current_level_scores = 0;
		app.current_level_start_collected = 0;
	}

	public void boxPainted() {
		// Example: two boxes and one star make 100 + 100 + 50 = 250.
		app.current_level_scores += 100;
		activity.mHandler.sendEmptyMessage(GameActivity.MSG_REFRESH_TV_LEVELSCORE);
	}

	public void starCollected() {
		app.current_level_start_collected++;
		app.current_level_scores += 50;
		activity.mHandler.sendEmptyMessage(GameActivity.MSG_REFRESH_TV_LEVELSCORE);
		activity.mHandler.sendEmptyMessage(GameActivity.MSG_REFRESH_TV_STARCONNECT);
	}

	// 清零, 为下一次开始
	public void reset() {
		app.current_level_scores = 0;
		app.current_level_start_collected = 0;
		activity.mHandler.sendEmptyMessage(GameActivity.MSG_REFRESH_TV_LEVELSCORE);
		activity.mHandler.sendEmptyMessage(GameActivity.MSG_REFRESH_TV_STARCONNECT);
	}
}
