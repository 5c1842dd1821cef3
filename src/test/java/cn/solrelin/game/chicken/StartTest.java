package cn.solrelin.game.chicken;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The app's start: the launcher activity that the manifest names, then every screen it opens until
 * the main menu, each printed as it is reached. The README's start command runs this.
 */
public class StartTest extends AppTestCase {

	@Test
	public void launcherOpensSplashThenMainMenu() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		StringBuilder screens = new StringBuilder();
		// Follows each screen's started activity until one starts nothing.
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			System.out.println("screen reached: " + screen.getSimpleName());
			screens.append(screen.getSimpleName()).append(' ');
			intent = shadowOf(start(screen, intent)).getNextStartedActivity();
		}
		// The trailing space comes from the append after each name.
		assertEquals("PainterNinja SplashActivity MainMenuActivity ", screens.toString());
	}
}
