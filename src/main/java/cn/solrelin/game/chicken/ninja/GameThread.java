package cn.solrelin.game.chicken.ninja;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The game's thread: its Looper draws the board, and its pool runs the completion check and the
 * ninja's animation. Quitting the Looper ends the thread and shuts the pool down.
 */
public class GameThread extends HandlerThread {

	public Handler gameHandler;
	public ThreadPoolExecutor threadpool;
	public LeveCount leveUp;
	public NinjaSpriteChangeState ninjaSpriteChangeState;

	private GameCanvas canvas;

	public GameThread(GameCanvas canvas, Handler handler) {
		super("GameThread");
		this.canvas = canvas;
		leveUp = new LeveCount(canvas, handler);
		ninjaSpriteChangeState = new NinjaSpriteChangeState(canvas);
		// Two fixed threads, so both endless runnables run at once. A third task would wait in the
		// queue.
		threadpool = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	@Override
	public void start() {
		super.start();
		// getLooper waits until the thread's Looper exists, so gameHandler is set before start
		// returns.
		gameHandler = new Handler(getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				canvas.drawGame();
			}
		};
		threadpool.execute(leveUp);
		threadpool.execute(ninjaSpriteChangeState);
	}

	@Override
	public void run() {
		super.run();
		// Runs once the Looper quits. shutdown does not interrupt, so both loops end only when
		// their flags are cleared.
		threadpool.shutdown();
	}
}
