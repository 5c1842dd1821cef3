/*
 * Drives GameActivity the way a player would, and checks the ninja's cell, the score and star
 * views, the completed and defeat dialogs, and the progress kept on the shared app object. Each
 * test opens a level by clicking it in LevelActivity, or posts MSG_SHOW_COMPLETE straight to the
 * activity's handler. play sets app.gFrame and app.gLevel first so that the chosen level's button
 * is open to click. tap turns a row and column offset from the ninja into touch coordinates on the
 * GameCanvas. Level 1 shows six help pages that take the first six taps, so firstLevelAfterItsHelp
 * spends them before any move counts.
 */
package cn.solrelin.game.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.solrelin.game.chicken.ninja.GameCanvas;

/**
 * The game screen, opened from its level list as the player opens it. Frame 0 level 1 is
 * "NR*r#..." on its middle row: the red box needs the red pot behind the star, and '#' is a wall.
 */
public class GameActivityTest extends AppTestCase {

	/**
	 * Setting the unlocked frame and level to the requested pair makes that level's button
	 * clickable, and the button is found by its level number as tag. The wait for a non-zero
	 * canvas width matters because tap multiplies by getWidth and getHeight: on a zero-size canvas
	 * every tap would land at 0,0.
	 */
	private GameActivity play(int frame, int level) throws InterruptedException {
		app.gFrame = frame;
		app.gLevel = level;
		LevelActivity levels = start(LevelActivity.class, new Intent().putExtra("frame", frame));
		levels.scrollLayout.findViewWithTag(level).performClick();
		final GameActivity game = follow(levels, GameActivity.class);
		waitFor(() -> game.view != null && game.view.getWidth() > 0);
		return game;
	}

	// taps the cell dRow, dCol away from the ninja
	private void tap(GameActivity game, int dRow, int dCol) {
		GameCanvas canvas = game.view;
		// The +0.5 aims at the middle of the target cell rather than its edge, so the touch cannot
		// fall into a neighbouring cell. With the ninja in column 0 and dCol 1, x is 1.5 cell
		// widths.
		float x = (canvas.ninjaCol + 0.5f + dCol) * canvas.getWidth() / GameCanvas.COLUMNS;
		float y = (canvas.ninjaRow + 0.5f + dRow) * canvas.getHeight() / GameCanvas.ROWS;
		// Only an ACTION_DOWN is sent, with no ACTION_UP after it, so these tests count on a press
		// alone making the move.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	private void assertNinja(GameActivity game, int row, int col) {
		// Row and column are compared as one "row,col" string, so a failure message shows both
		// coordinates at once.
		assertEquals(row + "," + col, game.view.ninjaRow + "," + game.view.ninjaCol);
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	/**
	 * Six taps on the ninja's own cell (offset 0,0) use up the help pages and leave the ninja at
	 * its start, row 2 column 0.
	 */
	private GameActivity firstLevelAfterItsHelp() throws InterruptedException {
		GameActivity game = play(0, 1);
		for (int page = 0; page < 6; page++) {
			tap(game, 0, 0);
		}
		return game;
	}

	private void completeFirstLevel(GameActivity game) throws InterruptedException {
		// Seven taps that take the ninja from its start cell to a finished level 1.
		int[][] steps = { { -1, 0 }, { 0, 1 }, { 0, 1 }, { 1, 0 }, { 0, 1 }, { 0, -1 }, { 0, -1 } };
		for (int[] step : steps) {
			tap(game, step[0], step[1]);
		}
		// openlevetype gives -1 for a level with no saved result, as PainterNinjaAppTest checks,
		// so 0 or more means the completion has been saved; the 3-second idle then lets the
		// completed views settle before the caller looks at them.
		waitFor(() -> app.openlevetype(0, 1) >= 0);
		idleFor(3000);
	}

	@Test
	public void helpPagesShowOnePerTapOnTheFirstLevel() throws Exception {
		GameActivity game = play(0, 1);
		// Restart stays disabled while the help pages are up.
		assertFalse(game.btn_gamerestart.isEnabled());
		for (int page = 0; page < 6; page++) {
			// Each tap asks for a move up, but while a help page shows it only turns the page, so
			// the ninja stays at row 2, column 0.
			tap(game, -1, 0);
			assertNinja(game, 2, 0);
		}
		assertTrue(game.btn_gamerestart.isEnabled());
		// Once the help is gone, the same upward tap moves the ninja to row 1.
		tap(game, -1, 0);
		assertNinja(game, 1, 0);
	}

	@Test
	public void movesFollowTheRulesAndTheLastPaintedBoxCompletes() throws Exception {
		GameActivity game = firstLevelAfterItsHelp();
		// A move to the right from the start is refused, and the ninja stays in place.
		tap(game, 0, 1);
		assertNinja(game, 2, 0);
		tap(game, -1, 0);
		tap(game, 0, 1);
		tap(game, 0, 1);
		tap(game, 1, 0);
		assertNinja(game, 2, 2);
		// Stepping onto the star's cell counts one star and adds 50 to the level score.
		assertEquals("1", text(game.tv_starcolected));
		assertEquals("50", text(game.tv_levescore));
		tap(game, 0, 1);
		// 'r' is the red paint now carried, the colour the red box needs.
		assertEquals('r', game.view.paint);
		tap(game, 0, 1);
		assertNinja(game, 2, 3);
		// The level is not yet complete at column 3; the two leftward taps that follow finish it.
		assertFalse(game.view.isCompleted());
		tap(game, 0, -1);
		tap(game, 0, -1);
		assertNinja(game, 2, 1);
		assertTrue(game.view.isCompleted());
		// Completion saves 3 stars for frame 0 level 1 and moves the open level on to 2.
		waitFor(() -> app.openlevetype(0, 1) == 3);
		assertEquals(2, app.gLevel);
		idleFor(3000);
		// The completed dialog shows 150, which is 100 more than the 50 on the score view after
		// the star.
		assertEquals("score:150", text(game.levelcompleted_dialog_level_score));
	}

	@Test
	public void completingClosesTheDoorsOverLitStarsAndNextOpensLevelTwo() throws Exception {
		GameActivity game = firstLevelAfterItsHelp();
		completeFirstLevel(game);
		assertEquals(View.VISIBLE, game.completed_leftdoor.getVisibility());
		assertEquals(View.VISIBLE, game.completed_dialog.getVisibility());
		assertEquals("1", text(game.tv_levelcompleteddialog_dilog_title));
		// Each of the three big stars shows the lit drawable, gamecompled_star2, the same one the
		// dialog test below expects for a saved star.
		for (ImageView star : new ImageView[] { game.iv_bigstar1, game.iv_bigstar2, game.iv_bigstar3 }) {
			assertDrawable(R.drawable.gamecompled_star2, star.getDrawable());
		}
		// Next replaces the level inside the same activity: it now shows level 2, and the door is
		// hidden again after 1.5 s.
		game.btn_complded_next_level.performClick();
		idleFor(1500);
		assertEquals(2, app.current_level);
		assertEquals("LV:2", text(game.tv_level));
		assertEquals(View.INVISIBLE, game.completed_leftdoor.getVisibility());
	}

	@Test
	public void nextAfterTheLastLevelOfAFrameStartsTheNextFrameWithItsTime() throws Exception {
		GameActivity game = play(0, 30);
		// Posting MSG_SHOW_COMPLETE to the handler brings up the completed state without the level
		// being played.
		game.mHandler.sendEmptyMessage(GameActivity.MSG_SHOW_COMPLETE);
		idleFor(3000);
		game.btn_complded_next_level.performClick();
		idleFor(2500);
		assertEquals(1, app.current_frame);
		assertEquals(1, app.current_level);
		// Frame 1 gives 240 s in total, against the 180 s the other tests expect for frame 0;
		// 03:59 is 240 s less one tick.
		assertEquals(240, app.gametotal_time);
		assertEquals("03:59", text(game.tv_time));
	}

	@Test
	public void theClockStaysStoppedBehindTheCompletedDialogAfterTheBackground() throws Exception {
		GameActivity game = play(0, 2);
		game.mHandler.sendEmptyMessage(GameActivity.MSG_SHOW_COMPLETE);
		idleFor(3000);
		// The time left is read once the dialog is up. Pausing, resuming and idling 3 s more must
		// leave it unchanged, so resuming does not restart the clock behind the dialog.
		int left = app.current_level_time;
		pauseAndResume(game);
		idleFor(3000);
		assertEquals(left, app.current_level_time);
	}

	@Test
	public void closingBeforeTheBitmapsLoadDoesNotCrash() throws Exception {
		// The activity is built with a plain Intent and no level chosen, then torn down at once,
		// before its bitmaps can have loaded.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
				new Intent()).setup();
		controller.pause().stop().destroy();
		// the loading thread ends by asking for the screen's build, which now finds it closed
		for (int i = 0; i < 1000 && !controller.get().mHandler.hasMessages(GameActivity.MSG_REFRESH_UI); i++) {
			// The loop sleeps up to 1000 times 10 ms, 10 s in all, and stops once MSG_REFRESH_UI
			// is queued. No assertion follows, so the test fails only if something throws.
			Thread.sleep(10);
		}
	}

	@Test
	public void chooseLevelAfterCompletingShowsLevelTwoOpenAndLevelOnesStars() throws Exception {
		GameActivity game = firstLevelAfterItsHelp();
		completeFirstLevel(game);
		game.btn_complded_choose_level.performClick();
		idle();
		LevelActivity levels = follow(game, LevelActivity.class);
		// Level 1 shows its three stars, and level 2 shows the open-but-unplayed background and
		// has a click listener.
		assertDrawable(R.drawable.star3, levels.scrollLayout.findViewWithTag(1).getBackground());
		View two = levels.scrollLayout.findViewWithTag(2);
		assertDrawable(R.drawable.star_no, two.getBackground());
		assertTrue(two.hasOnClickListeners());
	}

	@Test
	public void lastLevelOfTheLastFrameShowsTheSuccessScreen() throws Exception {
		// Frame 2 level 30 is the last level: completing it shows the congratulation image with
		// Next hidden, and saves 3 stars.
		GameActivity game = play(2, 30);
		game.mHandler.sendEmptyMessage(GameActivity.MSG_SHOW_COMPLETE);
		idleFor(1000);
		assertEquals(View.VISIBLE, game.iv_congratulate.getVisibility());
		assertEquals(View.VISIBLE, game.completed_dialog.getVisibility());
		assertEquals(View.INVISIBLE, game.btn_complded_next_level.getVisibility());
		assertEquals(3, app.openlevetype(2, 30));
	}

	@Test
	public void timeStarsDropWithTheThirdsAndRunningOutIsADefeat() throws Exception {
		GameActivity game = play(0, 2);
		// After 61.5 s of a 180 s level the clock reads 01:59 and the third time star is out. Each
		// 60 s third costs one more star, so at 121.5 s the second star is out, and at 182.5 s the
		// first is out and time has run out.
		idleFor(61500);
		assertEquals("01:59", text(game.tv_time));
		assertDrawable(R.drawable.time_star, game.time_litter_star2.getDrawable());
		assertDrawable(R.drawable.bg_time_star01, game.time_litter_star3.getDrawable());
		idleFor(60000);
		assertDrawable(R.drawable.bg_time_star01, game.time_litter_star2.getDrawable());
		assertDrawable(R.drawable.time_star, game.time_litter_star1.getDrawable());
		idleFor(61000);
		assertDrawable(R.drawable.bg_time_star01, game.time_litter_star1.getDrawable());
		assertEquals(View.VISIBLE, game.iv_gameover.getVisibility());
		assertEquals(View.VISIBLE, game.completed_dialog.getVisibility());
		assertEquals(View.INVISIBLE, game.btn_complded_next_level.getVisibility());
		// A defeat saves no result, so openlevetype still gives -1.
		assertEquals(-1, app.openlevetype(0, 2));

		GameCanvas lost = game.view;
		game.btn_complded_replay.performClick();
		idleFor(1500);
		assertNotSame(lost, game.view);
		// Replay builds a new canvas and restarts the clock. The bound is 179 rather than 180
		// because a tick may pass during the 1.5 s idle.
		assertTrue(app.current_level_time >= 179);
	}

	@Test
	public void toolbarRestartsTogglesMusicAndBackReturnsToTheLevels() throws Exception {
		GameActivity game = play(0, 2);
		// The option button shows restart and music; pressing music hides them again and flips
		// app.gMusicOn.
		game.btn_gameoption.performClick();
		idle();
		assertEquals(View.VISIBLE, game.btn_gamerestart.getVisibility());
		assertEquals(View.VISIBLE, game.btn_gamenoVoic.getVisibility());
		game.btn_gamenoVoic.performClick();
		idle();
		assertEquals(View.GONE, game.btn_gamenoVoic.getVisibility());
		assertFalse(app.gMusicOn);
		assertDrawable(R.drawable.bg_btn_music_off, game.btn_gamenoVoic.getBackground());
		// openMusic leaves gMusicOn false, so it does not turn the player's setting back on.
		app.openMusic();
		assertFalse(app.gMusicOn);
		game.btn_gameoption.performClick();
		game.btn_gamenoVoic.performClick();
		idle();
		assertTrue(app.gMusicOn);
		assertDrawable(R.drawable.bg_btn_music, game.btn_gamenoVoic.getBackground());

		// A move and 5 s of play change the clock, canvas and state, so the restart below has
		// something to reset: it gives a fresh canvas, 180 s and a score of 0.
		tap(game, 0, 1);
		idleFor(5000);
		GameCanvas played = game.view;
		game.btn_gameoption.performClick();
		game.btn_gamerestart.performClick();
		idle();
		assertNotSame(played, game.view);
		assertEquals(180, app.current_level_time);
		assertEquals("0", text(game.tv_levescore));

		// Back returns to the level list for the same frame, 0, passed as the "frame" extra.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		LevelActivity levels = follow(game, LevelActivity.class);
		assertEquals(0, levels.getIntent().getIntExtra("frame", -1));
	}

	@Test
	public void onCreateDialogBuildsTheDefeatAndCompletedDialogs() throws Exception {
		GameActivity game = play(0, 2);
		// Saves a result of 50 s left and a score of 100 for level 2, which the dialogs then show.
		app.current_level_time = 50;
		app.current_level_scores = 100;
		app.saveCurrentGame();

		// showDialog with these ids builds the dialogs through onCreateDialog, and
		// ShadowDialog.getLatestDialog returns the one just shown.
		game.showDialog(GameActivity.MSG_CREATE_DEFEATED_DIALOG);
		Dialog defeat = ShadowDialog.getLatestDialog();
		assertEquals("score:100", text((TextView) defeat.findViewById(R.id.dialog_levelscore)));
		GameCanvas lost = game.view;
		// Restart in the defeat dialog dismisses it and rebuilds the canvas.
		defeat.findViewById(R.id.defeat_restart).performClick();
		idleFor(1500);
		assertFalse(defeat.isShowing());
		assertNotSame(lost, game.view);

		game.showDialog(GameActivity.MSG_CREATE_COMPLETED_DIALOG);
		Dialog completed = ShadowDialog.getLatestDialog();
		// one star saved lights one star
		int[] stars = { R.id.dialog_star1, R.id.dialog_star2, R.id.dialog_star3 };
		// 50 s left falls in the 5-to-60 range that saves one star, so only the first of the three
		// star views is lit.
		for (int i = 0; i < 3; i++) {
			assertDrawable(i < 1 ? R.drawable.gamecompled_star2 : R.drawable.big_star01,
					((ImageView) completed.findViewById(stars[i])).getDrawable());
		}
		// Choosing a level from this dialog opens LevelActivity.
		completed.findViewById(R.id.gamecompled_chooselevel).performClick();
		idle();
		follow(game, LevelActivity.class);
	}
}
