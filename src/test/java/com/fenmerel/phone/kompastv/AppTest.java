/*
 * Base class for the screen tests. Before each test it makes sure one local SiteServer is running,
 * points the HTTP proxy port at it, empties every Global cache and makes AsyncTasks run
 * synchronously. start builds an activity through its full lifecycle and drains the main looper,
 * so any download task has delivered its result before start returns. started and shared read what
 * an activity launched last.
 */
package com.fenmerel.phone.kompastv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.SiteServer;

/**
 * Runs the app's screens against the stand-in server on stubs/site, with the process-wide caches
 * cleared and each AsyncTask run on the spot.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static, so the server started for the first test is reused by every later test in the same
	 * JVM; it is never stopped.
	 */
	private static HttpServer site;

	@Before
	public void serveSite() throws IOException {
		if (site == null)
			site = SiteServer.start(Paths.get("stubs/site"));
		// Set again for every test because some tests point the port at 1 so that every download
		// fails.
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		// Without this reset, a feed cached by an earlier test would hide whether this test's
		// screen downloads it.
		Global.highlights = Global.news = Global.entertainments = Global.adventures = null;
		Global.highlightsImages = Global.newsImages = Global.entertainmentImages = Global.adventureImages = null;
		Global.schedules = null;
		Global.contactUs = null;
		// The background step then runs within execute, while onPostExecute still waits until the
		// main looper is idled, which start does.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static <T extends Activity> T start(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	/** The class of the screen that the app started last. */
	static String started(Activity activity) {
		// getNextStartedActivity consumes the intent, so successive calls see successive launches;
		// if nothing more was started, getComponent is called on null and throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The text that the last "Share using" chooser offered. */
	static String shared(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}
}
