/*
 * Tests the tabbed Program screen through Android's real tab code, which TabShadows lets run. Each
 * of the three tabs hosts an activity with a gv_news grid filled from its own feed. The tests
 * cover the tab labels rebuilt after a rotation to landscape and the menu's links to the home and
 * About screens. They also cover opening a program's detail from each grid, and empty grids with a
 * hidden progress view when no feed can be reached.
 */
package com.fenmerel.phone.kompastv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProgramTest extends AppTest {

	@Test
	public void threeTabsRestyledOnRotationWithTheirMenu() {
		ActivityController<Program> controller = Robolectric.buildActivity(Program.class).setup();
		Program program = controller.get();
		shadowOf(getMainLooper()).idle();
		TabHost tabs = program.getTabHost();
		assertEquals(3, tabs.getTabWidget().getTabCount());
		// The first tab's grid already holds both items of its feed, because start drained the
		// looper after the synchronous downloads.
		assertEquals(2, ((GridView) program.getCurrentActivity().findViewById(R.id.gv_news)).getCount());

		Configuration land = new Configuration(program.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(land);
		TextView title = tabs.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		// The expected label, including its trailing space, is the landscape text the second tab
		// gets after the configuration change.
		assertEquals("Entertainment | Kids | Variety Show ", title.getText().toString());

		shadowOf((Activity) program).clickMenuItem(R.id.home);
		assertEquals(StreamingActivity.class.getName(), started(program));
		shadowOf((Activity) program).clickMenuItem(R.id.about);
		assertEquals(About.class.getName(), started(program));
	}

	@Test
	public void eachGridFillsFromItsOwnFeedAndOpensTheDetail() {
		Program program = start(Program.class);
		String[] second = {"Business Today", "Music Night", "Into the Cave"};
		for (int tab = 0; tab < 3; tab++) {
			// Selecting a tab brings up its activity, and idling lets that activity's download
			// deliver its result to the grid.
			program.getTabHost().setCurrentTab(tab);
			shadowOf(getMainLooper()).idle();
			GridView grid = program.getCurrentActivity().findViewById(R.id.gv_news);
			assertEquals(2, grid.getCount());
			// Inflates a fresh cell for the second item, whose title differs from tab to tab and
			// is listed in second.
			View cell = grid.getAdapter().getView(1, null, grid);
			assertEquals(second[tab], ((TextView) cell.findViewById(R.id.icon_text)).getText().toString());
			// Drained again before the click, because the check after it expects ProgramItem.image
			// to already hold the item's picture.
			shadowOf(getMainLooper()).idle();
			grid.performItemClick(cell, 1, 0);
			assertEquals(ProgramDetail.class.getName(), started(program));
			assertEquals(second[tab], ProgramItem.title);
			assertNotNull(ProgramItem.image);
		}
	}

	@Test
	public void unreachableFeedsLeaveEachGridEmpty() {
		// Nothing listens on port 1, so every download through the proxy fails.
		System.setProperty("http.proxyPort", "1");
		Program program = start(Program.class);
		for (int tab = 0; tab < 3; tab++) {
			program.getTabHost().setCurrentTab(tab);
			shadowOf(getMainLooper()).idle();
			Activity grid = program.getCurrentActivity();
			assertNull(((GridView) grid.findViewById(R.id.gv_news)).getAdapter());
			// The progress view has to be hidden even when loading fails.
			assertEquals(View.INVISIBLE, grid.findViewById(R.id.progress).getVisibility());
		}
	}
}
