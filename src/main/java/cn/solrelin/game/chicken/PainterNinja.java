/*
 * Entry activity that only opens SplashActivity and finishes itself at once, so it does not stay
 * in the back stack.
 */
package cn.solrelin.game.chicken;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PainterNinja extends Activity  {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeEclipseWindow();

	}

	// 跳转到启动页并关闭自己
	private void closeEclipseWindow() {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		finish();
	}
}
