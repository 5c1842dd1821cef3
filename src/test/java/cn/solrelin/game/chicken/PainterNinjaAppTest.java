/*
 * Tests the progress rules on the shared app object directly, with no screens. It covers how time
 * left maps to stars, how the best stars and total score are kept, how completing the newest level
 * unlocks the next level or frame, and what onCreate loads again. complete sets the frame, level,
 * a 180 s total, the time left and the score, then saves them as a finished level.
 */
package cn.solrelin.game.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The progress rules that the game screens rest on, and what survives a restart of the app.
 */
public class PainterNinjaAppTest extends AppTestCase {

	private void complete(int frame, int level, int timeLeft, int score) {
		app.current_frame = frame;
		app.current_level = level;
		app.gametotal_time = 180;
		app.current_level_time = timeLeft;
		app.current_level_scores = score;
		app.saveCurrentGame();
	}

	@Test
	public void starsFollowTheTimeLeft() {
		// Each pair is time left and the stars saved out of 180 s: 4 gives 0, 5 to 60 give 1, 61
		// to 120 give 2, and 121 and up give 3. Each pair uses its own level so the results do not
		// mix.
		int[][] timeToStars = { { 4, 0 }, { 5, 1 }, { 60, 1 }, { 61, 2 }, { 120, 2 }, { 121, 3 } };
		for (int i = 0; i < timeToStars.length; i++) {
			complete(0, i + 1, timeToStars[i][0], 100);
			assertEquals("time left " + timeToStars[i][0], timeToStars[i][1], app.openlevetype(0, i + 1));
		}
		// Level 7 was never saved, so it gives -1.
		assertEquals(-1, app.openlevetype(0, 7));
	}

	@Test
	public void theBestStarsAndScoreAreKeptAndARiseAsksForASubmit() {
		complete(1, 5, 150, 300);
		assertEquals(300, app.opengamescore());
		assertTrue(app.gNeedSubmit_digit);
		app.gNeedSubmit_digit = false;
		// A worse replay (10 s left, score 200) keeps the 3 stars and the total of 300, and asks
		// for no submit.
		complete(1, 5, 10, 200);
		assertEquals(3, app.openlevetype(1, 5));
		assertEquals(300, app.gtotalScore);
		assertFalse(app.gNeedSubmit_digit);
		// A different level adds its score, 300 + 250 = 550, and asks for a submit again.
		complete(0, 1, 10, 250);
		assertEquals(550, app.opengamescore());
		assertTrue(app.gNeedSubmit_digit);
	}

	@Test
	public void completingTheNewestLevelOpensTheNextLevelAndFrame() {
		app.gFrame = 0;
		app.gLevel = 4;
		app.current_frame = 0;
		app.current_level = 2;
		// Completing level 2 while level 4 is the newest open level unlocks nothing; completing
		// level 4 opens 5.
		app.checkNextFrame();
		app.checkNextLevel();
		assertEquals(4, app.gLevel);
		app.current_level = 4;
		app.checkNextFrame();
		app.checkNextLevel();
		assertEquals(5, app.gLevel);

		// Level 30 is the last of frame 0, so frame 1 level 1 opens next. In frame 2, level 30
		// gives level 31 and no new frame.
		app.gLevel = 30;
		app.current_level = 30;
		app.checkNextFrame();
		app.checkNextLevel();
		assertEquals(1, app.gFrame);
		assertEquals(1, app.gLevel);

		app.gFrame = 2;
		app.gLevel = 30;
		app.current_frame = 2;
		app.checkNextFrame();
		app.checkNextLevel();
		assertEquals(2, app.gFrame);
		assertEquals(31, app.gLevel);
	}

	@Test
	public void progressAndSettingsSurviveARestart() {
		String id = app.gPhoneID;
		assertEquals(0, app.gFrame);
		assertEquals(1, app.gLevel);
		assertTrue(app.gMusicOn);
		complete(0, 30, 150, 400);
		app.gLevel = 30;
		app.checkNextFrame();
		app.gMusicOn = false;
		app.saveMusic();
		app.current_level_time = 77;
		app.savecurrentTime();

		// Clearing the fields in memory before onCreate shows that the values asserted after it
		// were loaded again by onCreate and are not left over.
		app.gFrame = 0;
		app.gLevel = 0;
		app.gMusicOn = true;
		app.current_level_time = 0;
		app.gNeedSubmit_digit = false;
		app.onCreate();
		assertEquals(1, app.gFrame);
		assertEquals(1, app.gLevel);
		assertFalse(app.gMusicOn);
		assertEquals(77, app.current_level_time);
		assertEquals(400, app.gtotalScore);
		// A pending submit request survives too, the phone id stays the same, and the name is the
		// default Ninja.
		assertTrue(app.gNeedSubmit_digit);
		assertEquals(3, app.openlevetype(0, 30));
		assertEquals(id, app.gPhoneID);
		assertEquals("Ninja", app.gGameName);
	}
}
