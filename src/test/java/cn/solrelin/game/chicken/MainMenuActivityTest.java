/*
 * Checks the main menu screen. The tests cover the animations on its clouds, logo and leaf, the
 * chickens switching from their first image to their second and back, where each button leads, and
 * that back finishes the menu.
 */
package cn.solrelin.game.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;

public class MainMenuActivityTest extends AppTestCase {

	private static boolean showsImage(ImageView view, int resId) {
		// Robolectric records the resource id each drawable was created from, and that id tells
		// which image an ImageView shows.
		return shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
	}

	@Test
	public void chickensBlinkWhileCloudsLogoAndLeavesMove() throws Exception {
		final MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
		idleFor(400);
		assertNotNull(menu.cloud1.getAnimation());
		assertNotNull(menu.cloud2.getAnimation());
		assertNotNull(menu.findViewById(R.id.iv_mainmenu_logo).getAnimation());
		assertNotNull(menu.findViewById(R.id.leaf_1).getAnimation());
		final ImageView green = (ImageView) menu.findViewById(R.id.big_chicken_green);
		final ImageView blue = (ImageView) menu.findViewById(R.id.big_chicken_blue);
		final ImageView pink = (ImageView) menu.findViewById(R.id.big_chicken_pink);
		// A blink is seen as any chicken showing its second image, and later all three back on
		// their first.
		waitFor(() -> showsImage(green, R.drawable.big_chicken_green2)
				|| showsImage(blue, R.drawable.big_chicken_blue2)
				|| showsImage(pink, R.drawable.big_chicken_pink2));
		waitFor(() -> showsImage(green, R.drawable.big_chicken_green1)
				&& showsImage(blue, R.drawable.big_chicken_blue1)
				&& showsImage(pink, R.drawable.big_chicken_pink1));
	}

	@Test
	public void buttonsOpenStorePageRankingAndFrames() {
		MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
		menu.findViewById(R.id.btn_menu_help).performClick();
		Intent more = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// The help button opens the game's store page through a market: URI with the package id.
		assertEquals("market://details?id=cn.solrelin.game.chicken", more.getDataString());

		menu.findViewById(R.id.btn_menu_credits).performClick();
		// Credits starts RankingActivity, and the start button opens FrameActivity and finishes
		// the menu.
		assertEquals(RankingActivity.class.getName(), shadowOf(menu).getNextStartedActivity()
				.getComponent().getClassName());

		menu.findViewById(R.id.mainmenu_start_game).performClick();
		follow(menu, FrameActivity.class);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backClosesTheMenu() {
		MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}
}
