/*
 * Hosts three tabs, each showing a separate activity launched from its own Intent, and restyles
 * the tabs' built-in title text views to fit the screen orientation. onCreate builds the tabs,
 * styles their titles and adjusts them when started in landscape. onConfigurationChanged repeats
 * the orientation switch when the system delivers a configuration change to this activity instead
 * of recreating it. The fields titleSize and singleLine carry the current style between these two
 * methods. The options menu starts other activities or opens a share chooser.
 */
package com.fenmerel.phone.kompastv;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TextView;

public class Program extends TabActivity {
	private TabHost tabHost;
	private TextView title1;
	private TextView title2;
	private TextView title3;
	/**
	 * Portrait defaults are size 10 with wrapping allowed, so the "\n" in the indicator labels
	 * splits each title over two lines; landscape switches to 12 and single line.
	 */
	private int titleSize = 10;
	private boolean singleLine = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program);

		setTitle("");

		getResources();

		// Tab for News
		tabHost = getTabHost();

		Intent tab1Intent = new Intent().setClass(this, News.class);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("News")
				.setIndicator("News \n Current Affairs", null)
				.setContent(tab1Intent);

		tabHost.addTab(spec1);

		// Style the tab title text
		title1 = (TextView) tabHost.getTabWidget().getChildAt(0)
				.findViewById(android.R.id.title);
		title1.setSingleLine(singleLine);
		title1.setTextSize(titleSize);
		title1.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Tab for Entertainment
		Intent tab2Intent = new Intent().setClass(this, Entertainment.class);
		TabHost.TabSpec spec2 = tabHost
				.newTabSpec("Entertainment")
				.setIndicator("Entertainment \n Kids | Variety Show",
						null).setContent(tab2Intent);
		tabHost.addTab(spec2);

		// Style the tab title text
		title2 = (TextView) tabHost.getTabWidget().getChildAt(1)
				.findViewById(android.R.id.title);
		title2.setSingleLine(singleLine);
		title2.setTextSize(titleSize);
		title2.setGravity(Gravity.CENTER_HORIZONTAL);

		// Tab for Adventure
		Intent tab3Intent = new Intent().setClass(this, Adventure.class);
		TabHost.TabSpec spec3 = tabHost
				.newTabSpec("Adventure")
				.setIndicator("Science and Knowledge | Adventure", null)
				.setContent(tab3Intent);
		tabHost.addTab(spec3);

		// Style the tab title text
		title3 = (TextView) tabHost.getTabWidget().getChildAt(2)
				.findViewById(android.R.id.title);
		title3.setSingleLine(singleLine);
		title3.setTextSize(titleSize);
		title3.setGravity(Gravity.CENTER_HORIZONTAL);

		tabHost.setCurrentTab(0);
		
		Configuration config = getResources().getConfiguration();
		
		// When created in landscape, the labels are replaced with one-line pipe-separated text at
		// size 12, and the fields are updated so later configuration changes start from the
		// landscape values.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			titleSize = 12;
			singleLine = true;
			title1.setText("News | Current Affairs ");
			title2.setText("Entertainment | Kids | Variety Show ");
			title3.setText("Science and Knowledge | Adventure ");
			
			title1.setTextSize(titleSize);
			title2.setTextSize(titleSize);
			title3.setTextSize(titleSize);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Both branches only update fields and text; the shared step below pushes singleLine and
	    // titleSize to all three views. Any other orientation value leaves the fields as they were
	    // and reapplies them unchanged.
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	singleLine = true;
	    	titleSize = 12;
	    	title1.setText("News | Current Affairs ");
			title2.setText("Entertainment | Kids | Variety Show ");
			title3.setText("Science and Knowledge | Adventure ");
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    	singleLine = false;	  
	    	titleSize = 10;
	    	title1.setText("News  \n  Current Affairs ");
	    	title2.setText("Entertainment \n Kids | Variety Show");
	    	title3.setText("Science and Knowledge | Adventure");
	    }
	    
	    title1.setSingleLine(singleLine);
    	title2.setSingleLine(singleLine);
    	title3.setSingleLine(singleLine);
    	title1.setTextSize(titleSize);
		title2.setTextSize(titleSize);
		title3.setTextSize(titleSize);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item starts its target and returns true to consume the click; unknown ids
		// go to the superclass handler.
		switch (item.getItemId()) {
		case R.id.home:
			Intent intent1 = new Intent(this, StreamingActivity.class);
			this.startActivity(intent1);
			return true;
		case R.id.schedule:
			Intent intent2 = new Intent(this, Schedule.class);
			this.startActivity(intent2);
			return true;		
		case R.id.share:
			// Sends plain text through any app that accepts ACTION_SEND; wrapping it in a chooser
			// lets the user pick the app each time instead of using a default.
			Intent tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, "");
			tweetIntent.setType("text/plain");
			Intent i = Intent.createChooser(tweetIntent, "Share using");
			startActivity(i);
			return true;
		case R.id.about:
			Intent intent3 = new Intent(this, About.class);
			this.startActivity(intent3);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
