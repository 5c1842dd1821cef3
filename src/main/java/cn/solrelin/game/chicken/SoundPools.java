package cn.solrelin.game.chicken;

import android.media.SoundPool;

/**
 * Sound effects by number (6 time out, 16 a star lit, 17 a button, 18 level complete) and the
 * looping background music, all played through one SoundPool.
 */
public class SoundPools {

	/**
	 * SOUND_IDS and SOUND_RES are matched by index, so they must stay the same length and order.
	 */
	private static final int[] SOUND_IDS = { 6, 16, 17, 18 };
	private static final int[] SOUND_RES = { R.raw.sound06, R.raw.sound16, R.raw.sound17,
			R.raw.sound18 };

	private PainterNinjaApp app;
	private SoundPool soundPool;
	private int[] soundLoaded = new int[SOUND_IDS.length];
	private int musicLoaded;
	// 正在播放的背景音乐, 0 表示没有
	private int musicStream = 0;

	public SoundPools(PainterNinjaApp app) {
		this.app = app;
		// At most four sounds play at once, the music included.
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		for (int i = 0; i < SOUND_IDS.length; i++) {
			soundLoaded[i] = soundPool.load(app, SOUND_RES[i], 1);
		}
		musicLoaded = soundPool.load(app, R.raw.music, 1);
	}

	public void playSoundByid(int id, int loop) {
		for (int i = 0; i < SOUND_IDS.length; i++) {
			// An id that is not listed plays nothing.
			if (SOUND_IDS[i] == id) {
				soundPool.play(soundLoaded[i], 1, 1, 1, loop, 1);
			}
		}
	}

	public void playBackgroundMusi2() {
		// The zero check keeps a second copy from starting. SoundPool.play returns 0 when it
		// fails, for example before loading has finished, so a later call tries again.
		if (app.gMusicOn && musicStream == 0) {
			// Priority 0 is below the effects' 1, and loop -1 repeats until stopped.
			musicStream = soundPool.play(musicLoaded, 1, 1, 0, -1, 1);
		}
	}

	public void stopBackgroundMusi2() {
		if (musicStream != 0) {
			soundPool.stop(musicStream);
			musicStream = 0;
		}
	}
}
