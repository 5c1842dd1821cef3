package cn.solrelin.game.chicken.ninja;

/**
 * Told the index of the screen that ScrollLayout shows after a drag changed it.
 */
public interface OnItemSelectedListener {
	/**
	 * position is 0-based and is reported only when it differs from the previous screen.
	 */
	void onItemSelected(int position);
}
