/*
 * Checks a frame's level list after a setup that saves levels 1 to 3 of frame 0 with falling time
 * left and unlocks each following level. The tests cover the level buttons' star backgrounds and
 * click listeners, the two pages of the scroll layout with their page dots, opening a level, and
 * going back. Level buttons are found by their number as the view tag.
 */
package cn.solrelin.game.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;

public class LevelActivityTest extends AppTestCase {

	// levels 1..3 of frame 0 completed with 3, 2 and 1 stars: level 4 is the next to play
	@Before
	public void completeThreeLevels() {
		// With 180 s in total, 150, 100 and 30 s left give 3, 2 and 1 stars: more than 120 gives
		// 3, 61 to 120 gives 2, and 5 to 60 gives 1.
		int[] timeLeft = { 150, 100, 30 };
		app.gametotal_time = 180;
		for (int level = 1; level <= 3; level++) {
			app.current_frame = 0;
			app.current_level = level;
			app.current_level_time = timeLeft[level - 1];
			app.saveCurrentGame();
			// checkNextLevel after each save moves gLevel from 1 up to 4, as the first test
			// asserts.
			app.checkNextLevel();
		}
	}

	private static View level(LevelActivity levels, int number) {
		return levels.scrollLayout.findViewWithTag(number);
	}

	private static void assertWhiteDot(LevelActivity levels, int page) {
		LinearLayout dots = (LinearLayout) levels.findViewById(R.id.layDot);
		// Two pages give two dots, and the white dot marks the page shown.
		assertEquals(2, dots.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertDrawable(i == page ? R.drawable.whitedot : R.drawable.blackdot, dots.getChildAt(i)
					.getBackground());
		}
	}

	private void drag(View view, float fromX, float toX) {
		// A press, two moves and a release 50 ms apart, followed by 500 ms of idling for the page
		// to settle. Dragging from 80% to 10% of the width swipes to the next page, and the
		// reverse swipes back.
		long now = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, toX, y, 0));
		idleFor(500);
	}

	@Test
	public void levelsShowTheirStarsTheNextOpenAndLaterLocked() throws Exception {
		assertEquals(4, app.gLevel);
		LevelActivity levels = start(LevelActivity.class, new Intent().putExtra("frame", 0));
		assertEquals(2, levels.scrollLayout.getChildCount());
		assertWhiteDot(levels, 0);
		// Level 4 is open but unplayed (star_no). Level 5 is locked (star0) and has no listener,
		// and neither does level 30.
		int[] background = { R.drawable.star3, R.drawable.star2, R.drawable.star1, R.drawable.star_no,
				R.drawable.star0 };
		for (int number = 1; number <= 5; number++) {
			assertDrawable(background[number - 1], level(levels, number).getBackground());
			assertEquals(number <= 4, level(levels, number).hasOnClickListeners());
		}
		assertFalse(level(levels, 30).hasOnClickListeners());

		View scroll = levels.scrollLayout;
		drag(scroll, scroll.getWidth() * 0.8f, scroll.getWidth() * 0.1f);
		assertWhiteDot(levels, 1);
		drag(scroll, scroll.getWidth() * 0.1f, scroll.getWidth() * 0.8f);
		assertWhiteDot(levels, 0);

		level(levels, 4).performClick();
		final GameActivity game = follow(levels, GameActivity.class);
		// The level number reaches GameActivity as the "level" extra and also becomes
		// app.current_level.
		assertEquals(4, game.getIntent().getIntExtra("level", 0));
		assertEquals(4, app.current_level);
		waitFor(() -> game.view != null);
	}

	@Test
	public void theBackgroundAddsNoPages() {
		LevelActivity levels = start(LevelActivity.class, new Intent().putExtra("frame", 0));
		// Resuming must not add pages: there are still two, with the first dot white.
		pauseAndResume(levels);
		assertEquals(2, levels.scrollLayout.getChildCount());
		assertWhiteDot(levels, 0);
	}

	@Test
	public void everyLevelOfAnEarlierFrameIsOpen() {
		// Once frame 1 is opened, every level of frame 0 is clickable, even 30, which was never
		// played (star_no); level 2 keeps its 2 stars.
		app.gFrame = 1;
		app.gLevel = 1;
		LevelActivity levels = start(LevelActivity.class, new Intent().putExtra("frame", 0));
		assertDrawable(R.drawable.star2, level(levels, 2).getBackground());
		assertDrawable(R.drawable.star_no, level(levels, 30).getBackground());
		for (int number = 1; number <= 30; number++) {
			assertTrue(level(levels, number).hasOnClickListeners());
		}
	}

	@Test
	public void backOpensTheFrames() {
		LevelActivity levels = start(LevelActivity.class, new Intent().putExtra("frame", 0));
		levels.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back starts FrameActivity and finishes the level list.
		follow(levels, FrameActivity.class);
		assertTrue(levels.isFinishing());
	}
}
