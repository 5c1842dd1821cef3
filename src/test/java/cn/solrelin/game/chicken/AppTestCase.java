package cn.solrelin.game.chicken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs the screens as the app joins them: every activity a test starts is destroyed after it, and
 * frames (and so the endless animations) advance only with the clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected PainterNinjaApp app;
	private List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void pauseFrames() {
		// Frames stay paused, so the endless drawing only advances when a test idles the clock.
		ShadowChoreographer.setPaused(true);
		app = (PainterNinjaApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void destroyScreens() {
		for (ActivityController<?> controller : started) {
			// Skips screens that a test already finished and destroyed.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		started.add(controller);
		// setup runs create, start and resume before the first frame is idled.
		controller.setup();
		idle();
		return controller.get();
	}

	// starts the screen that the activity asked for, checking its class
	protected <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when nothing was started or another screen was. Each call takes the next started
		// intent off the queue.
		assertTrue("no " + screen.getSimpleName() + " started", intent != null
				&& intent.getComponent().getClassName().equals(screen.getName()));
		return start(screen, intent);
	}

	// the screen goes to the background and comes back, as when the display turns off and on
	protected void pauseAndResume(Activity screen) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == screen) {
				// Runs the full lifecycle through stop and back, not just pause and resume.
				controller.pause().stop().restart().start().resume();
			}
		}
		idle();
	}

	// one frame: what is due now and the next drawing (its barrier holds plain messages back)
	protected void idle() {
		// Moves the clock one frame delay, running what is due plus one frame.
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	// frame by frame, so that no drawing (and no message held back by it) is skipped
	protected void idleFor(long millis) {
		// Whole frames only. Any remainder below one frame delay is dropped.
		for (long frames = millis / ShadowChoreographer.getFrameDelay().toMillis(); frames > 0; frames--) {
			idle();
		}
	}

	protected static void assertDrawable(int resId, Drawable drawable) {
		assertEquals(resId, shadowOf(drawable).getCreatedFromResId());
	}

	// waits for work of the app's own threads, handling what they post to the main thread
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds of real time, before the assertion fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
