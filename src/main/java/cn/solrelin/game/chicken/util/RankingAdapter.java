/*
 * Adapts ranking rows to a reused row layout: each call fills rank, name and score from one
 * RankingItem. It marks the player's row with a yellow background, chosen either by the item's
 * flag or by a rank equal to the number given to setSelfRanking.
 */
package cn.solrelin.game.chicken.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.solrelin.game.chicken.R;

/**
 * Shows rank, name and score per row; the player's own row is set apart by its colour.
 */
public class RankingAdapter extends ArrayAdapter<RankingItem> {

	private int layout;
	private int selfRanking;

	public RankingAdapter(Context context, int layout, ArrayList<RankingItem> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	public void setSelfRanking(int selfRanking) {
		this.selfRanking = selfRanking;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Recycled rows are reused and only inflated when none is given.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		RankingItem item = getItem(position);
		((TextView) row.findViewById(R.id.tv_rank)).setText(item.getRank());
		((TextView) row.findViewById(R.id.tv_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.tv_score)).setText(item.getScore());
		// selfRanking 7 matches the rank text "7". Until it is set it is 0, which matches only a
		// rank "0".
		boolean self = item.getFlag() || String.valueOf(selfRanking).equals(item.getRank());
		// Every row's colour is set, so a recycled row does not keep the yellow of an earlier one.
		row.setBackgroundColor(self ? Color.YELLOW : Color.TRANSPARENT);
		return row;
	}
}
