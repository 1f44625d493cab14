/*
 * Turns an RSS-style XML stream into a list of Entry objects using an Android pull parser. parse
 * sets up the parser and closes the stream afterwards; readFeed expects an rss root holding
 * channel elements and hands each item child to readEntry, which collects the text of its known
 * children. Every read helper leaves the parser on the end tag of the element it consumed, so the
 * enclosing loop's next() moves on correctly, and skip discards any unrecognised subtree whole.
 */
package com.fenmerel.phone.kompastv;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProgramXmlParser {
	// We don't use namespaces
	private static final String ns = null;
	
	/**
	 * Element names matched in the feed; link matches image elements and summary matches content
	 * elements.
	 */
	private String feed = "rss";
	private String entry = "item";
	private String title = "title";
	private String summary = "content";
	private String link = "image";
	private String teaser = "teaser";
	private String presenter = "presenterName";

	public List<Entry> parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Advances to the root start tag past whitespace; a stream whose first content is
			// non-whitespace text throws here.
			parser.nextTag();		
			return readFeed(parser);
		} finally {			
			// Runs even when parsing throws, so callers never need to close the stream themselves.
			in.close();
		}
	}

	private List<Entry> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<Entry> entries = new ArrayList<Entry>();

		parser.require(XmlPullParser.START_TAG, ns, feed);
		
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG){
				String name = "";
				// Every direct child of rss must be a channel element, otherwise require throws;
				// entries from several channels all go into one list.
				parser.require(XmlPullParser.START_TAG, ns, "channel");
				
				while (parser.next() != XmlPullParser.END_TAG) {			
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						name = parser.getName();
						
						if (name.equals(entry))
							entries.add(readEntry(parser));
						else 
							skip(parser);
					} 		
				}
			} 
		}  
		
		return entries;
	}
	
	private Entry readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, entry);
		String title = "";
		String summary = "";
		String link = "";
		String teaser = "";
		String presenter = "";
		
		// Loops until this item's own end tag; children may come in any order, a repeated child
		// overwrites the earlier value, and a missing child stays an empty string.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals(this.title))
					title = readTitle(parser);
				else if (name.equals(this.summary))
					summary = readSummary(parser);
				else if (name.equals(this.link)) 
					link = readLink(parser);
				else if (name.equals(this.teaser))
					teaser = readTeaser(parser);
				else if (name.equals(this.presenter))
					presenter = readPresenter(parser);
				else skip(parser);
			}
		}  
		
		return new Entry(title, summary, link, teaser, presenter);
	}
	
	// Processes title tags in the feed.
	private String readTitle(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The require calls before and after readText check that the parser started on a title
		// start tag and ended on its matching end tag; the four helpers below follow the same
		// pattern.
		parser.require(XmlPullParser.START_TAG, ns, title);
		String title = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, this.title);
		return title;
	}
		
	// Processes link tags in the feed.
	private String readLink(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, link);
		String link = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, this.link);
		return link;
	}
	
	// Processes summary tags in the feed.
	private String readSummary(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, summary);
		String summary = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, this.summary);
		return summary;
	}
	
	// Processes teaser tags in the feed.
	private String readTeaser(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, teaser);
		String teaser = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, this.teaser);
		return teaser;
	}
	
	// Processes presenter tags in the feed.
	private String readPresenter(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, presenter);
		String presenter = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, this.presenter);
		return presenter;
	}

	// Extracts the text value of the current tag.
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		// For an empty element such as <teaser></teaser> the next event is END_TAG, so the result
		// stays empty and the parser already sits on the end tag the caller requires; otherwise
		// nextTag moves past the text to that end tag.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		
		return result;
	}
	
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) 
			throw new IllegalStateException();
		
		// Counts nesting depth from the current start tag: for <a><b/></a>, b raises it to 2, its
		// end lowers it to 1, and a's end reaches 0, leaving the parser on a's end tag.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	 }
	

	// This class represents a single entry (post) in the XML feed.
	public static class Entry {
		public final String title;
		public final String summary;
		public final String link;
		public final String teaser;
		public final String presenter;

		private Entry(String title, String summary, String link, String teaser, String presenter) {
			this.title = title;
			this.summary = summary;
			this.link = link;
			this.teaser = teaser;
			this.presenter = presenter;
		}
	}
}
