/*
 * Checks ProgramXmlParser on small inline documents. The items under rss/channel become entries,
 * and unknown elements such as the nested extra and the channel's own title are skipped. Missing
 * children come back as empty strings rather than null, and a root other than rss throws.
 */
package com.fenmerel.phone.kompastv;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class ProgramXmlParserTest {

	private static List<ProgramXmlParser.Entry> parse(String xml) throws Exception {
		return new ProgramXmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void skipsOtherElementsAndLeavesMissingChildrenEmpty() throws Exception {
		List<ProgramXmlParser.Entry> entries = parse("<?xml version=\"1.0\"?><rss><channel><title>TV</title>"
				+ "<item><title>A</title><extra><b>x</b></extra><image>a.png</image><content>Story</content></item>"
				+ "<item><presenterName>Sari</presenterName><teaser>T</teaser></item></channel></rss>");
		assertEquals(2, entries.size());
		assertEquals("A", entries.get(0).title);
		// The image element is read into link and content into summary; About relies on this same
		// mapping for its third field.
		assertEquals("a.png", entries.get(0).link);
		assertEquals("Story", entries.get(0).summary);
		assertEquals("", entries.get(0).presenter);
		assertEquals("", entries.get(1).title);
		assertEquals("Sari", entries.get(1).presenter);
		assertEquals("T", entries.get(1).teaser);
	}

	@Test(expected = XmlPullParserException.class)
	public void rootOtherThanRssThrows() throws Exception {
		parse("<feed><channel><item><title>A</title></item></channel></feed>");
	}
}
