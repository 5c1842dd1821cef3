/*
 * Loads one level's grid from the assets, keeps the ninja's cell and carried paint, and turns taps
 * into single-cell moves. Moves come from the UI thread, while the completion check and the image
 * steps run on GameThread's pool. Drawing runs on GameThread's Looper. The methods that read or
 * change the board synchronize on this view so all threads see a whole move. Nothing is drawn
 * directly: every change asks the game thread to redraw through requestDraw, which needs the
 * thread started in the constructor.
 */
package cn.solrelin.game.chicken.ninja;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import cn.solrelin.game.chicken.GameActivity;
import cn.solrelin.game.chicken.PainterNinjaApp;

/**
 * The board: a grid of 8 columns and 5 rows read from assets/levels.txt. '.' floor, '#' no tile,
 * 'N' the ninja's start, r g b p pots of paint, R G B P unpainted boxes, '*' a star. A tap moves
 * the ninja one cell toward it; a box can be entered only with its colour, which paints it.
 */
public class GameCanvas extends SurfaceView implements SurfaceHolder.Callback {

	public static final int COLUMNS = 8;
	public static final int ROWS = 5;

	public GameThread mThread;
	// 忍者所在的格子与携带的颜料(0 为没有)
	public int ninjaRow, ninjaCol;
	/**
	 * Holds the lowercase letter of the pot last stepped on. Stepping on another pot replaces it,
	 * and painting a box does not use it up.
	 */
	public char paint = 0;

	private GameActivity activity;
	private PainterNinjaApp app;
	private Handler handler;
	/**
	 * Each row is the level line exactly as read, so a box keeps its uppercase letter after
	 * painting.
	 */
	private char[][] grid = new char[ROWS][];
	/**
	 * Painting is tracked here rather than in the grid, which lets drawing pick the painted image
	 * and lets painted boxes be walked over freely.
	 */
	private boolean[][] painted = new boolean[ROWS][COLUMNS];
	/**
	 * An index into activity.ninja that wraps around. Its parity also makes the stars flash.
	 */
	private int ninjaImage = 0;
	// 正在显示的帮助页, -1 为没有
	private int helpPage = -1;
	private Paint bmpPaint = new Paint();

	/**
	 * The level is loaded before the thread starts, so the first draw finds a full grid. On the
	 * first level of frame 0 the help pages open, and the game is paused until they are tapped
	 * through.
	 */
	public GameCanvas(GameActivity activity, Handler handler) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		app = activity.app;
		loadLevel();
		getHolder().addCallback(this);
		// 第一关先显示帮助
		if (app.current_frame == 0 && app.current_level == 1) {
			helpPage = 0;
			handler.sendEmptyMessage(GameActivity.MSG_GAME_PAUSE);
		}
		mThread = new GameThread(this, handler);
		mThread.start();
	}

	// 每关 ROWS 行, 关卡之间以空行分开, 按 frame 0..2 各 30 关排列
	private void loadLevel() {
		int first = (app.current_frame * 30 + app.current_level - 1) * ROWS;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets()
					.open("levels.txt")));
			String line;
			int row = 0;
			while (row < first + ROWS && (line = reader.readLine()) != null) {
				// Blank lines are skipped without being counted, so separators do not shift the
				// line index.
				if (line.trim().length() == 0) {
					continue;
				}
				if (row >= first) {
					grid[row - first] = line.toCharArray();
					if (line.indexOf('N') >= 0) {
						ninjaRow = row - first;
						ninjaCol = line.indexOf('N');
						// The start mark becomes floor, and from then on the ninja lives only in
						// ninjaRow and ninjaCol.
						grid[ninjaRow][ninjaCol] = '.';
					}
				}
				row++;
			}
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable asset makes the constructor throw.
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press acts. Other events are still consumed so the gesture keeps coming to this
		// view.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		// Each tap turns one help page. With three pages, the third tap sets -1 and resumes the
		// game.
		if (helpPage >= 0) {
			helpPage++;
			if (helpPage == activity.helpImage.length) {
				helpPage = -1;
				handler.sendEmptyMessage(GameActivity.MSG_GAME_CONTINUE);
			}
		} else {
			// 沿距离较大的方向走一格
			float dx = event.getX() - (ninjaCol + 0.5f) * getWidth() / COLUMNS;
			// The offsets are measured from the centre of the ninja's cell. For example, on an
			// 800-wide view a cell is 100 wide, and col 2 is centred at 250. A tap at x 400 level
			// with the ninja gives dx 150, so the ninja steps right. Ties go sideways.
			float dy = event.getY() - (ninjaRow + 0.5f) * getHeight() / ROWS;
			if (Math.abs(dx) >= Math.abs(dy)) {
				move(0, (int) Math.signum(dx));
			} else {
				move((int) Math.signum(dy), 0);
			}
		}
		requestDraw();
		return true;
	}

	/**
	 * Leaving the grid or entering '#' does nothing. An unpainted box needs the matching paint and
	 * is then painted and scored. A star is scored once, since it becomes floor.
	 */
	private synchronized void move(int dRow, int dCol) {
		int row = ninjaRow + dRow;
		int col = ninjaCol + dCol;
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS || grid[row][col] == '#') {
			return;
		}
		char cell = grid[row][col];
		if (Character.isUpperCase(cell) && !painted[row][col]) {
			if (Character.toLowerCase(cell) != paint) {
				return;
			}
			painted[row][col] = true;
			activity.scoringSystem.boxPainted();
		} else if (cell == '*') {
			grid[row][col] = '.';
			activity.scoringSystem.starCollected();
		} else if (Character.isLowerCase(cell)) {
			paint = cell;
		}
		ninjaRow = row;
		ninjaCol = col;
	}

	// 所有的框都已涂色
	public synchronized boolean isCompleted() {
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLUMNS; col++) {
				if (Character.isUpperCase(grid[row][col]) && !painted[row][col]) {
					return false;
				}
			}
		}
		return true;
	}

	public void nextNinjaImage() {
		// This runs on a pool thread, and only the redraw runs on the game thread.
		ninjaImage = (ninjaImage + 1) % activity.ninja.length;
		requestDraw();
	}

	public void requestDraw() {
		// Any message makes the game thread draw, so the what value does not matter.
		mThread.gameHandler.sendEmptyMessage(0);
	}

	// 在游戏线程里绘制, 没有 canvas 时不画
	public void drawGame() {
		SurfaceHolder holder = getHolder();
		// The canvas is null while the surface is not ready, and that frame is skipped.
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		synchronized (this) {
			// Cell sizes are whole pixels. The leftover pixels at the right and bottom show only
			// the background.
			int w = getWidth() / COLUMNS;
			int h = getHeight() / ROWS;
			drawBmp(canvas, activity.bg_level_type[app.current_frame], new Rect(0, 0, getWidth(),
					getHeight()));
			if (helpPage >= 0) {
				drawBmp(canvas, activity.helpImage[helpPage], new Rect(0, 0, getWidth(), getHeight()));
			} else {
				for (int row = 0; row < ROWS; row++) {
					for (int col = 0; col < COLUMNS; col++) {
						char cell = grid[row][col];
						Rect rect = new Rect(col * w, row * h, (col + 1) * w, (row + 1) * h);
						if (cell == '#') {
							continue;
						}
						drawBmp(canvas, activity.tilesquare[0], rect);
						if (Character.isUpperCase(cell)) {
							Bitmap[] box = colourImages(cell, true);
							// A box shows the first image of its array until painted, then the
							// last one.
							drawBmp(canvas, box[painted[row][col] ? box.length - 1 : 0], rect);
						} else if (cell == '*') {
							drawBmp(canvas, activity.flash_star_point[ninjaImage % 2], rect);
						} else if (cell != '.') {
							drawBmp(canvas, colourImages(cell, false)[0], rect);
						}
					}
				}
				Rect rect = new Rect(ninjaCol * w, ninjaRow * h, (ninjaCol + 1) * w, (ninjaRow + 1) * h);
				drawBmp(canvas, activity.ninja[ninjaImage], rect);
				if (paint != 0) {
					// The carried paint is drawn over the ninja at half size, centred: with w =
					// 100, an inset of 25 on each side leaves 50.
					rect.inset(w / 4, h / 4);
					drawBmp(canvas, colourImages(paint, false)[0], rect);
				}
			}
		}
		holder.unlockCanvasAndPost(canvas);
	}

	private void drawBmp(Canvas canvas, Bitmap bmp, Rect rect) {
		// Null or recycled bitmaps are skipped rather than drawn.
		if (bmp != null && !bmp.isRecycled()) {
			canvas.drawBitmap(bmp, null, rect, bmpPaint);
		}
	}

	// 框(box)或颜料(pot)的图片
	private Bitmap[] colourImages(char colour, boolean box) {
		// Any letter other than r, g or b, including p, takes the pink images.
		switch (Character.toLowerCase(colour)) {
		case 'r':
			return box ? activity.redpaintbox : activity.willpaint_red;
		case 'g':
			return box ? activity.greenpaintbox : activity.willpaint_green;
		case 'b':
			return box ? activity.bluepaintbox : activity.willpaint_blue;
		default:
			return box ? activity.pinkpaintbox : activity.willpaint_pink;
		}
	}

	/**
	 * Creating or resizing the surface redraws at once, because no other event may follow.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		requestDraw();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		requestDraw();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
