/*
 * Feeds a fixed two-item ranking page through a JDK SAX reader, with RssKeywordParser as its
 * content handler, and checks the current page, total, own rank and item rows the parser collects.
 * Only the selfranking text changes between the two tests.
 */
package cn.solrelin.game.chicken.util;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RssKeywordParserTest {

	private static RssKeywordParser parse(String selfRanking) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		RssKeywordParser parser = new RssKeywordParser(0);
		reader.setContentHandler(parser);
		// The name with &amp; checks that the escaped ampersand reaches the item as a plain &,
		// even though SAX may deliver the text in several pieces.
		reader.parse(new InputSource(new StringReader("<ranking><curpage>2</curpage>"
				+ "<totalresult>102</totalresult><selfranking>" + selfRanking + "</selfranking>"
				+ "<item><rank>101</rank><name>Ann &amp; Bo</name><score>90</score></item>"
				+ "<item><rank>102</rank><name>Cid</name><score>80</score></item></ranking>")));
		return parser;
	}

	@Test
	public void readsThePageWithTheOwnRank() throws Exception {
		RssKeywordParser parser = parse("102");
		assertEquals(2, parser.getCurPage());
		assertEquals("102", parser.getTotalResult());
		assertEquals("102", parser.getSelfRanking());
		assertEquals(2, parser.getData().size());
		RankingItem first = parser.getData().get(0);
		assertEquals("101 Ann & Bo 90", first.getRank() + " " + first.getName() + " " + first.getScore());
	}

	@Test
	public void readsThePageWithoutAnOwnRank() throws Exception {
		// An empty selfranking element gives an empty string, not null, and the items still parse.
		RssKeywordParser parser = parse("");
		assertEquals("", parser.getSelfRanking());
		assertEquals("Cid", parser.getData().get(1).getName());
	}
}
