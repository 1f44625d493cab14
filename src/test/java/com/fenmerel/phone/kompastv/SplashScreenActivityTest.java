/*
 * Checks that the splash screen uses its portrait background and switches to the landscape one on
 * rotation. After its delay it has to start StreamingActivity and finish itself.
 */
package com.fenmerel.phone.kompastv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashScreenActivityTest extends AppTest {

	@Test
	public void showsTheSplashSwappedOnRotationThenOpensHome() throws InterruptedException {
		ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		SplashScreenActivity splash = controller.get();
		View layout = splash.findViewById(R.id.splash);
		// getCreatedFromResId tells which drawable resource the background was loaded from.
		assertEquals(R.drawable.splash_port, shadowOf(layout.getBackground()).getCreatedFromResId());

		Configuration land = new Configuration(splash.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(land);
		assertEquals(R.drawable.splash_land, shadowOf(layout.getBackground()).getCreatedFromResId());

		// 2.5 s has to exceed the splash delay; the looper is then idled so that the delayed
		// launch runs.
		Thread.sleep(2500);
		shadowOf(getMainLooper()).idle();
		assertEquals(StreamingActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());
	}
}
