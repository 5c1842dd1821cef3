package cn.solrelin.game.chicken;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.EditText;

import java.util.UUID;

/**
 * Game state shared by every activity. Progress, settings and the player's identity are kept in
 * SharedPreferences so they survive a restart of the app.
 */
public class PainterNinjaApp extends Application {

	// 每个frame的限时(分钟)
	public static int[] time = { 3, 4, 5 };

	/**
	 * Created last in onCreate, after gMusicOn is read.
	 */
	public SoundPools soundPools;

	// 当前关卡的总时间与剩余时间(秒)
	public int gametotal_time;
	public int current_level_time;

	// 当前所玩的frame(0..2)与关卡(1..30)
	public int current_frame;
	public int current_level = 1;
	public int current_level_scores;
	public int current_level_start_collected;

	// 游戏进度: 最新开放的frame与其下一个可玩的关卡
	public int gFrame;
	public int gLevel;
	public int gtotalScore;
	public boolean gNeedSubmit_digit;
	public boolean gMusicOn;
	public String gPhoneID;
	public String gGameName;

	private SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("painterninja", Context.MODE_PRIVATE);
		// A new install starts at frame 0, level 1.
		gFrame = prefs.getInt("gFrame", 0);
		gLevel = prefs.getInt("gLevel", 1);
		gtotalScore = opengamescore();
		gNeedSubmit_digit = prefs.getBoolean("gNeedSubmit", false);
		gGameName = prefs.getString("gGameName", "Ninja");
		gPhoneID = prefs.getString("gPhoneID", null);
		// The id is made once and then committed, so later launches read the same value.
		if (gPhoneID == null) {
			gPhoneID = UUID.randomUUID().toString();
			prefs.edit().putString("gPhoneID", gPhoneID).commit();
		}
		openMusic();
		opencurrentTime();
		soundPools = new SoundPools(this);
	}

	public void savecurrentTime() {
		prefs.edit().putInt("current_level_time", current_level_time).commit();
	}

	public void opencurrentTime() {
		// With no saved value, the field keeps its current value, which is 0 on a fresh start.
		current_level_time = prefs.getInt("current_level_time", current_level_time);
	}

	public void saveMusic() {
		prefs.edit().putBoolean("gMusicOn", gMusicOn).commit();
	}

	public void openMusic() {
		gMusicOn = prefs.getBoolean("gMusicOn", true);
	}

	public int opengamescore() {
		return prefs.getInt("gtotalScore", 0);
	}

	// 某关保存的星数(0..3), 未通过为-1
	public int openlevetype(int frame, int level) {
		// -1 means never passed. It is always lower than any star count, which is what Math.max in
		// saveCurrentGame relies on.
		return prefs.getInt("star_" + frame + "_" + level, -1);
	}

	/**
	 * Keeps the better star count and score of the current level. The stars follow the countdown's
	 * rule: under 5 seconds left none, up to a third of the total one, up to two thirds two,
	 * otherwise three.
	 */
	public void saveCurrentGame() {
		// Example: 180 seconds total gives 60. Then 4 left gives 0 stars, 60 gives 1, 120 gives 2
		// and 121 gives 3.
		int piceoftime = gametotal_time / 3;
		int stars = 3;
		if (current_level_time < 5) {
			stars = 0;
		} else if (current_level_time <= piceoftime) {
			stars = 1;
		} else if (current_level_time <= piceoftime * 2) {
			stars = 2;
		}
		String key = current_frame + "_" + current_level;
		SharedPreferences.Editor editor = prefs.edit();
		// Replaying worse never lowers the saved stars or score.
		editor.putInt("star_" + key, Math.max(stars, openlevetype(current_frame, current_level)));
		editor.putInt("score_" + key, Math.max(current_level_scores, prefs.getInt("score_" + key, 0)));
		editor.commit();

		int total = 0;
		// Sums every level of every frame, time.length frames of 30 levels each. A level never
		// played adds 0.
		for (int frame = 0; frame < time.length; frame++) {
			for (int level = 1; level <= 30; level++) {
				total += prefs.getInt("score_" + frame + "_" + level, 0);
			}
		}
		// The flag is only ever set here, never cleared, so it stays true until something else
		// resets it.
		if (total > gtotalScore) {
			gNeedSubmit_digit = true;
		}
		gtotalScore = total;
		prefs.edit().putInt("gtotalScore", gtotalScore).putBoolean("gNeedSubmit", gNeedSubmit_digit)
				.commit();
	}

	// 最后一关通过后开放下一个frame
	public void checkNextFrame() {
		// Only the last level of the newest frame opens the next frame, and never past frame 2,
		// the last of three.
		if (current_frame == gFrame && current_level == 30 && gFrame < 2) {
			gFrame++;
			gLevel = 1;
			saveProgress();
		}
	}

	public void checkNextLevel() {
		// Only passing the newest open level advances. Replaying an older one leaves the progress
		// alone.
		if (current_frame == gFrame && current_level == gLevel) {
			gLevel++;
			saveProgress();
		}
	}

	private void saveProgress() {
		prefs.edit().putInt("gFrame", gFrame).putInt("gLevel", gLevel).commit();
	}

	/**
	 * Type 0 asks for the player's name. A name that is not blank is kept and MSG_CHANGE_NAME is
	 * sent to the handler; a blank one changes nothing.
	 */
	public void alertDialog(Context context, int type, int value, final Handler handler) {
		// Any type other than 0 does nothing.
		if (type == 0) {
			final EditText etName = new EditText(context);
			etName.setText(gGameName);
			new AlertDialog.Builder(context).setTitle(R.string.changename).setView(etName)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String name = etName.getText().toString().trim();
							if (name.length() > 0) {
								gGameName = name;
								prefs.edit().putString("gGameName", gGameName).commit();
								handler.sendEmptyMessage(RankingActivity.MSG_CHANGE_NAME);
							}
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}
}
