/*
 * A plain holder whose fields start as empty strings and false. Its getters return a non-null
 * string unless a setter was given null.
 */
package cn.solrelin.game.chicken.util;

/**
 * One row of the ranking. The flag marks the player's own row.
 */
public class RankingItem {
	private String rank = "";
	private String name = "";
	private String score = "";
	private boolean flag = false;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
