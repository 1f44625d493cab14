/*
 * Exercises the home screen: loading the highlights feed into the gallery with one indicator dot
 * per item, the result of an unreachable feed, and the prev and next buttons. It also covers
 * opening a highlight's detail, the play, prepare, touch and error cycle of the live video, and
 * the options menu. Each test starts from AppTest's cleared caches, so the home screen downloads
 * its feed anew every time.
 */
package com.fenmerel.phone.kompastv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

public class StreamingActivityTest extends AppTest {

	private static String title(StreamingActivity home) {
		return ((TextView) home.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void loadsTheChannelAndFillsTheCarousel() {
		StreamingActivity home = start(StreamingActivity.class);
		// Three highlights in the feed give three gallery items and three dots. The first item is
		// selected, so its title is shown and its dot is white while the others are gray.
		assertEquals(3, ((Gallery) home.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals("Morning Report", title(home));
		LinearLayout dots = home.findViewById(R.id.image_count);
		assertEquals(3, dots.getChildCount());
		assertEquals(Color.WHITE, ((TextView) dots.getChildAt(0)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) dots.getChildAt(1)).getCurrentTextColor());
		// By the time start returns, the first highlight's picture is cached and the stream URL
		// and share template are filled.
		assertNotNull(Global.highlightsImages[0]);
		assertEquals("http://media.example/live/high.m3u8", Global.streamUrl);
		assertEquals("Watching [title] on the channel", Global.tweetProgram);
	}

	@Test
	public void unreachableFeedLeavesTheCarouselEmpty() {
		// Every download fails, so the gallery gets no adapter and no dots. The next and play
		// clicks that follow must still not throw, and play must leave the video without a URI.
		System.setProperty("http.proxyPort", "1");
		StreamingActivity home = start(StreamingActivity.class);
		assertNull(((Gallery) home.findViewById(R.id.gallery)).getAdapter());
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.image_count)).getChildCount());
		home.findViewById(R.id.buttonNext).performClick();
		home.findViewById(R.id.btnStreamingPlay).performClick();
		assertNull(shadowOf((VideoView) home.findViewById(R.id.vvStreaming)).getVideoURIString());
	}

	@Test
	public void prevAndNextStopAtTheEnds() {
		StreamingActivity home = start(StreamingActivity.class);
		Gallery gallery = home.findViewById(R.id.gallery);
		// Prev at position 0 stays at 0, and three clicks of next from 0 stop at the last index,
		// 2, without wrapping.
		home.findViewById(R.id.buttonPrev).performClick();
		assertEquals(0, gallery.getSelectedItemPosition());
		for (int i = 0; i < 3; i++)
			home.findViewById(R.id.buttonNext).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals("Kids Quiz", title(home));
		home.findViewById(R.id.buttonPrev).performClick();
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	@Test
	public void tappingAHighlightOpensItsDetail() {
		StreamingActivity home = start(StreamingActivity.class);
		((Gallery) home.findViewById(R.id.gallery)).performItemClick(null, 1, 1);
		assertEquals(ProgramDetail.class.getName(), started(home));
		assertEquals("Island Voyage", ProgramItem.title);
		assertEquals("Budi Santoso", ProgramItem.presenter);
		assertEquals("http://media.example/images/h2.png", ProgramItem.imageUrl);
	}

	@Test
	public void playStreamsUntilATouchOrAnError() {
		StreamingActivity home = start(StreamingActivity.class);
		View play = home.findViewById(R.id.btnStreamingPlay);
		View spinner = home.findViewById(R.id.progressStreaming);
		VideoView video = home.findViewById(R.id.vvStreaming);
		ShadowVideoView player = shadowOf(video);

		// Play sets the stream URI, shows the spinner and hides the play button until the player
		// reports it is prepared.
		play.performClick();
		assertEquals(Global.streamUrl, player.getVideoURIString());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(View.INVISIBLE, play.getVisibility());
		// The test calls the registered listener itself, with a null player, because nothing
		// prepares the video here.
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(View.INVISIBLE, spinner.getVisibility());

		// A touch down on the video stops playback and brings the play button back.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, play.getVisibility());

		play.performClick();
		// Error code 1, MediaPlayer's unknown error, must restore the play button and hide the
		// spinner, the same state as before playing.
		player.getOnErrorListener().onError(null, 1, 0);
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.INVISIBLE, spinner.getVisibility());
	}

	@Test
	public void menuOpensEachScreenAndSharesTheLiveText() {
		StreamingActivity home = start(StreamingActivity.class);
		ShadowActivity shadow = shadowOf(home);
		shadow.clickMenuItem(R.id.program);
		assertEquals(Program.class.getName(), started(home));
		shadow.clickMenuItem(R.id.schedule);
		assertEquals(Schedule.class.getName(), started(home));
		shadow.clickMenuItem(R.id.about);
		assertEquals(About.class.getName(), started(home));
		shadow.clickMenuItem(R.id.share);
		// Unlike ProgramDetail's share, this text names no program.
		assertEquals("Watching the channel live now", shared(home));
	}
}
