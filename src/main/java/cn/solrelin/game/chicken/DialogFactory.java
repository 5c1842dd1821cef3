/*
 * Collects a score and a star count through chained setters, then builds one of two title-less
 * dialogs from its layout. The values are read only when a create method runs, so they must be set
 * before it. Both dialogs share one path: the score text is filled in and every listed button is
 * wired to the shared listener. The completed dialog then lights up to three stars.
 */
package cn.solrelin.game.chicken;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Builds the level completed and the defeat dialogs. Every button closes its dialog and is handed
 * on to the listener, which switches on the button's id.
 */
public class DialogFactory {

	public static class Builder {
		private Context context;
		private View.OnClickListener listener;
		private int levelscore;
		/**
		 * -1 leaves every star unlit, because the loop in createCompletedDialog stops at i = 0.
		 */
		private int leveltype = -1;

		public Builder(Context context, Handler handler, View.OnClickListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setLevelscore(int levelscore) {
			this.levelscore = levelscore;
			return this;
		}

		public Builder setLeveltype(int leveltype) {
			this.leveltype = leveltype;
			return this;
		}

		public Dialog createCompletedDialog() {
			Dialog dialog = create(R.layout.dialog_completed, new int[] { R.id.gamecompled_restart,
					R.id.gamecompled_chooselevel, R.id.gamecompled_continue });
			int[] starId = { R.id.dialog_star1, R.id.dialog_star2, R.id.dialog_star3 };
			// Lights the first leveltype stars: 2 lights star1 and star2, and any value above 3
			// stops at three because of starId.length.
			for (int i = 0; i < starId.length && i < leveltype; i++) {
				((ImageView) dialog.findViewById(starId[i])).setImageResource(R.drawable.gamecompled_star2);
			}
			return dialog;
		}

		public Dialog createDefeatDialog() {
			return create(R.layout.dialog_defeat, new int[] { R.id.defeat_restart,
					R.id.defeat_chooselevel });
		}

		/**
		 * The score is copied into the text view here, so calling setLevelscore after create does
		 * not change a dialog already built.
		 */
		private Dialog create(int layout, int[] btnId) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			((TextView) dialog.findViewById(R.id.dialog_levelscore)).setText("score:" + levelscore);
			// The dialog is dismissed before the listener runs, and the listener gets the clicked
			// button itself, so it can tell the buttons apart by their ids.
			for (int i = 0; i < btnId.length; i++) {
				dialog.findViewById(btnId[i]).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						listener.onClick(v);
					}
				});
			}
			return dialog;
		}
	}
}
