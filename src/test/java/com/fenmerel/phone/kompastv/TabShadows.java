/*
 * Each shadow class here declares no @Implementation method except the last one, so the framework
 * methods of the tab classes run unchanged instead of Robolectric's own versions. The last shadow
 * answers false to the hidden sandbox check for every intent, so each tab intent is handled as an
 * ordinary activity intent.
 */
package com.fenmerel.phone.kompastv;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of the tab classes fake the tab API with a detached TabHost. These
 * empty ones stand in for them, so that Android's real tab code runs and starts the tab
 * activities (registered in robolectric.properties).
 */
public class TabShadows {

	/**
	 * Extends ShadowActivity so that shadowOf still gives activity-level helpers such as
	 * clickMenuItem and getNextStartedActivity for a TabActivity, which ProgramTest uses.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The real tab code asks this hidden class, which has no service here, about each intent. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandboxActivity {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
