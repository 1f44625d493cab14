/*
 * Shows a splash layout, then after a fixed delay closes itself and opens the streaming activity;
 * the splash background is swapped to match orientation changes delivered to the activity.
 */
package com.fenmerel.phone.kompastv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity {

	private Context current;
	private ImageView splashImage;
	private LinearLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		current = this;
		layout = (LinearLayout) findViewById(R.id.splash);

		// set a timer
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's background thread; if the user already left with
				// back, nothing is launched.
				if (SplashScreenActivity.this.isFinishing()) //left with back
					return;
				SplashScreenActivity.this.finish();
				Intent homeIntent = new Intent(current,
						StreamingActivity.class);
				startActivity(homeIntent);
			}
		};
		Timer opening = new Timer();
		// Runs the task once, Global.SPLASH_TIME milliseconds from now.
		opening.schedule(task, Global.SPLASH_TIME);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layout.setBackgroundResource(R.drawable.splash_land);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			layout.setBackgroundResource(R.drawable.splash_port);
		}
	}
}
