/*
 * Holds static state shared across the app's screens: fixed feed and text endpoints, plus fields
 * filled on demand. Each feed list is null until its first successful parse, and its bitmap array,
 * once allocated, has one slot per entry at the same index.
 */
package com.fenmerel.phone.kompastv;

import android.graphics.Bitmap;

import java.util.List;

public class Global {
	
	static final String STREAMING_URL = "http://www.media.example/live/sources.txt";
	static final String TWEET_PROGRAM_URL = "http://www.media.example/tweet/tweet.txt";
	static final String TWEET_LIVE_URL = "http://www.media.example/tweet/live.txt";
	
	static final String CONTACT_US_URL = "http://www.media.example/contact.xml";
	static final String SCHEDULE_URL = "http://www.media.example/schedule/schedule.txt";
	
	static final String tweetReplace = "[title]";
	
	static final String HIGHLIGHTS_URL = "http://media.example/index.php/data/headlinexml";
	static final String NEWS_URL = "http://media.example/index.php/data/programxml/1";
	static final String ENTERTAINMENT_URL = "http://media.example/index.php/data/programxml/2";
	static final String ADVENTURE_URL = "http://media.example/index.php/data/programxml/3";
	
	static String streamUrl;
	
	static String tweetProgram = "";
	static String tweetLive = "";
	
	static String[] contactUs;
	static String[] schedules;
	
	static final int SPLASH_TIME = 2000;
	
	/**
	 * Null means not loaded yet; the News, Entertainment and Adventure screens test this to decide
	 * whether to download their feed.
	 */
	static List<ProgramXmlParser.Entry> highlights;
	static List<ProgramXmlParser.Entry> news;
	static List<ProgramXmlParser.Entry> entertainments;
	static List<ProgramXmlParser.Entry> adventures;
	
	/**
	 * Parallel to the lists above, indexed by entry position; a null slot means that entry's image
	 * has not been fetched yet.
	 */
	static Bitmap[] highlightsImages;
	static Bitmap[] newsImages;
	static Bitmap[] entertainmentImages;
	static Bitmap[] adventureImages;
}
