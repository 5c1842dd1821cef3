/*
 * Checks how frames unlock by driving the screens through AppTestCase. A fresh install opens only
 * the first frame, and a locked button starts nothing. Setting app.gFrame before FrameActivity
 * starts unlocks the next frame, since onCreate reads it then. An open button passes its index to
 * the level list and finishes the frame screen. Back leads to the main menu. Each started screen
 * is checked through the intent it produced.
 */
package cn.solrelin.game.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

public class FrameActivityTest extends AppTestCase {

	@Test
	public void onANewInstallOnlyTheFirstFrameOpens() {
		// The frame screen is reached through the main menu's start button, as a player reaches
		// it.
		MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
		menu.findViewById(R.id.mainmenu_start_game).performClick();
		FrameActivity frames = follow(menu, FrameActivity.class);
		View first = frames.findViewById(R.id.btn_frame1);
		View second = frames.findViewById(R.id.btn_frame2);
		assertDrawable(R.drawable.frame_open, first.getBackground());
		assertDrawable(R.drawable.frame_locked, second.getBackground());
		assertDrawable(R.drawable.frame_locked, frames.findViewById(R.id.btn_frame3).getBackground());

		second.performClick();
		// A tap on a locked frame must start no activity at all.
		assertNull(shadowOf(frames).getNextStartedActivity());
		first.performClick();
		LevelActivity levels = follow(frames, LevelActivity.class);
		// The first button's tag is 0, which arrives as the "frame" extra. The -1 default shows
		// when the extra is missing.
		assertEquals(0, levels.getIntent().getIntExtra("frame", -1));
		assertTrue(frames.isFinishing());
	}

	@Test
	public void theSecondFrameOpensOnceReached() {
		// This is set before starting the screen because onCreate decides which frames are locked.
		app.gFrame = 1;
		FrameActivity frames = start(FrameActivity.class, new Intent());
		frames.findViewById(R.id.btn_frame2).performClick();
		LevelActivity levels = follow(frames, LevelActivity.class);
		assertEquals(1, levels.getIntent().getIntExtra("frame", -1));
		// A fresh screen with gFrame 1 must still keep the third frame locked.
		frames = start(FrameActivity.class, new Intent());
		frames.findViewById(R.id.btn_frame3).performClick();
		assertNull(shadowOf(frames).getNextStartedActivity());
	}

	@Test
	public void backReturnsToTheMainMenu() {
		FrameActivity frames = start(FrameActivity.class, new Intent());
		// onKeyDown is called directly with a back press.
		frames.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		follow(frames, MainMenuActivity.class);
		assertTrue(frames.isFinishing());
	}
}
