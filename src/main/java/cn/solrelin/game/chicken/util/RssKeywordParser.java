/*
 * Reads the ranking reply as SAX events into fields. Text is collected between the start and end
 * of each element and applied when the element ends. A RankingItem is opened at each item start,
 * filled by the rank, name and score ends, and added to the list at the item end. The results are
 * read back through the getters after parsing.
 */
package cn.solrelin.game.chicken.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads one page of the ranking server's answer: curpage, totalresult, selfranking and one item
 * (rank, name, score) per player.
 */
public class RssKeywordParser extends DefaultHandler {

	private int iType;
	private int curPage;
	/**
	 * These defaults stand when the reply has no totalresult or selfranking element.
	 */
	private String totalResult = "0";
	private String selfRanking = "";
	private ArrayList<RankingItem> data = new ArrayList<RankingItem>();
	private RankingItem item;
	/**
	 * Cleared at each start and end, so only a leaf element's own text is left when it ends.
	 */
	private StringBuilder text = new StringBuilder();

	public RssKeywordParser(int iType) {
		this.iType = iType;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (qName.equals("item")) {
			item = new RankingItem();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (qName.equals("curpage")) {
			// A curpage that is not a whole number throws NumberFormatException out of the parse.
			curPage = Integer.parseInt(value);
		} else if (qName.equals("totalresult")) {
			totalResult = value;
		} else if (qName.equals("selfranking")) {
			selfRanking = value;
		} else if (qName.equals("item")) {
			data.add(item);
		} else if (item != null && qName.equals("rank")) {
			item.setRank(value);
		} else if (item != null && qName.equals("name")) {
			item.setName(value);
		} else if (item != null && qName.equals("score")) {
			item.setScore(value);
		}
		text.setLength(0);
	}

	public int getCurPage() {
		return curPage;
	}

	public String getTotalResult() {
		return totalResult;
	}

	public String getSelfRanking() {
		return selfRanking;
	}

	public ArrayList<RankingItem> getData() {
		return data;
	}
}
