/*
 * Opens the schedule screen against the local server's schedule file and checks that it lists five
 * rows, with the fifth split at its semicolon into the time and title views.
 */
package com.fenmerel.phone.kompastv;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class ScheduleTest extends AppTest {

	@Test
	public void listsTimeAndTitleOfEachLine() {
		Schedule schedule = start(Schedule.class);
		GridView grid = schedule.findViewById(R.id.gv_schedules);
		assertEquals(5, grid.getCount());
		View row = grid.getAdapter().getView(4, null, grid);
		assertEquals("21:00", ((TextView) row.findViewById(R.id.txt_schedule_time)).getText().toString());
		assertEquals("Island Voyage", ((TextView) row.findViewById(R.id.txt_schedule_title)).getText().toString());
	}
}
