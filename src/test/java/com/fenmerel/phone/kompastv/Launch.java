/*
 * A manual run rather than an assertion test: it starts the local server on a folder, lets the
 * splash screen open the home screen, waits for the highlight carousel to fill and prints what it
 * shows. It does not extend AppTest, so the Global caches and the AsyncTask executor keep their
 * defaults. Tasks therefore run on real background threads, and the test has to poll.
 */
package com.fenmerel.phone.kompastv;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SiteServer;

/**
 * Starts the app as the launcher does, against the stand-in server on stubs/site (or -Dsite=DIR),
 * and prints what the home screen shows. Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		SiteServer.start(Paths.get(System.getProperty("site", "stubs/site")));

		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Sleeps past the splash delay so that idling the looper runs the delayed launch.
		Thread.sleep(Global.SPLASH_TIME + 500);
		shadowOf(getMainLooper()).idle();
		Intent opened = shadowOf(splash).getNextStartedActivity();
		// Builds whichever activity the splash screen started, with the same intent, instead of
		// naming the home class.
		Activity home = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();

		Gallery gallery = home.findViewById(R.id.gallery);
		// Polls for at most 200 rounds of 50 ms, about ten seconds, idling the looper each round
		// so that the download task's onPostExecute can set the adapter.
		for (int i = 0; i < 200 && gallery.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		if (Global.highlights == null) {
			System.out.println("No highlights: the feed could not be loaded.");
			return;
		}
		for (ProgramXmlParser.Entry highlight : Global.highlights)
			System.out.println("Highlight: " + highlight.title);
		System.out.println("Selected: " + ((TextView) home.findViewById(R.id.txtTitle)).getText());
		System.out.println("Stream: " + Global.streamUrl);
	}
}
