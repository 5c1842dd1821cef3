package cn.solrelin.game.chicken.ninja;

/**
 * Steps the ninja's image about ten times a second while flag is set.
 */
public class NinjaSpriteChangeState implements Runnable {

	public volatile boolean flag = true;

	private GameCanvas canvas;

	public NinjaSpriteChangeState(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		while (flag) {
			canvas.nextNinjaImage();
			try {
				// Each step also asks for a redraw, so the board is redrawn about ten times a
				// second.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
