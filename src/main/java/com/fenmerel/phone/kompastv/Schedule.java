/*
 * Lists the broadcast schedule in a grid, one row per line of a downloaded text file whose lines
 * hold a time and a title separated by a semicolon. onCreate either starts DownloadSchedule or
 * attaches ScheduleAdapter at once when the lines are already cached. DownloadSchedule reads every
 * line into Global.schedules off the main thread, then attaches the adapter. ScheduleAdapter reads
 * Global.schedules directly on every call, so it may only be attached once that array is non-null.
 */
package com.fenmerel.phone.kompastv;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel's programme list, one "time;title" line of the schedule file a row. The lines are
 * held in Global, so a later visit shows them without downloading the file again.
 */
public class Schedule extends Activity {

	/**
	 * Kept as a field so that onPostExecute can attach the adapter after onCreate has returned.
	 */
	private GridView gridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_list);

		this.setTitle("");

		gridview = (GridView) findViewById(R.id.gv_schedules);

		if (Global.schedules == null)
			new DownloadSchedule().execute(Global.SCHEDULE_URL);
		else
			gridview.setAdapter(new ScheduleAdapter());
	}

	private class DownloadSchedule extends AsyncTask<String, Void, String[]> {

		protected String[] doInBackground(String... urls) {
			// A download failure leaves the list null and is only logged.
			if (Global.schedules == null) {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(new URL(urls[0]).openStream()))) {
					List<String> lines = new ArrayList<String>();
					String line;
					while ((line = r.readLine()) != null) {
						lines.add(line);
					}
					// The array is published only after the whole file has been read, so a read
					// failure midway leaves the cache null rather than partly filled. An empty
					// file gives an empty array, which counts as loaded and is never fetched
					// again.
					Global.schedules = lines.toArray(new String[0]);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return Global.schedules;
		}

		protected void onPostExecute(String[] results) {
			// Nothing to show if the schedule could not be loaded
			if (Global.schedules == null)
				return;

			gridview.setAdapter(new ScheduleAdapter());
		}
	}

	private class ScheduleAdapter extends BaseAdapter {

		public int getCount() {
			return Global.schedules.length;
		}

		public Object getItem(int position) {
			return Global.schedules[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the grid offers one and inflates schedule_item only for new
		 * rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null)
				v = getLayoutInflater().inflate(R.layout.schedule_item, null);

			// Time and title, separated by ';'
			String[] row = Global.schedules[position].split(";");
			((TextView) v.findViewById(R.id.txt_schedule_time)).setText(row[0]);
			((TextView) v.findViewById(R.id.txt_schedule_title)).setText(row[1]);

			return v;
		}
	}
}
