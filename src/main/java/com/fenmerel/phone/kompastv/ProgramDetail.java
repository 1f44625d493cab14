/*
 * Shows the program whose fields were placed in the static ProgramItem before this screen started,
 * and lets the user share a message naming it. onCreate copies the four text fields into views and
 * shows ProgramItem.image if it is set. Otherwise it shows the logo and starts LoadImage, whose
 * onPostExecute swaps in the downloaded bitmap on the UI thread. The options menu builds the share
 * text from the Global.tweetProgram template.
 */
package com.fenmerel.phone.kompastv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the program held in ProgramItem. Where its thumbnail has not arrived yet, the logo stands
 * in while the picture at ProgramItem.imageUrl loads in the background.
 */
public class ProgramDetail extends Activity {

	/**
	 * Kept as a field so that LoadImage's onPostExecute can update the view after onCreate has
	 * returned.
	 */
	private ImageView programImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_detail);

		this.setTitle("");

		((TextView) findViewById(R.id.program_title)).setText(ProgramItem.title);
		((TextView) findViewById(R.id.txt_program_teaser)).setText(ProgramItem.teaser);
		((TextView) findViewById(R.id.txt_program_presenter)).setText(ProgramItem.presenter);
		((TextView) findViewById(R.id.txt_program_description)).setText(ProgramItem.description);

		programImage = (ImageView) findViewById(R.id.program_image);
		if (ProgramItem.image == null) {
			programImage.setImageResource(R.drawable.logo);
			// The downloaded bitmap is only put into the view and never stored back in
			// ProgramItem.image, so opening this screen again for the same item downloads it
			// again.
			new LoadImage().execute(ProgramItem.imageUrl);
		} else {
			programImage.setImageBitmap(ProgramItem.image);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// Every occurrence of Global.tweetReplace in the template becomes the title; in the
			// tests the template "Watching [title] on the channel" and the title "Island Voyage"
			// give "Watching Island Voyage on the channel".
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					Global.tweetProgram.replace(Global.tweetReplace, ProgramItem.title));
			shareIntent.setType("text/plain");

			// The chooser wraps the send intent, which it carries as its EXTRA_INTENT, so the user
			// picks the app that receives the text.
			startActivity(Intent.createChooser(shareIntent, "Share using"));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class LoadImage extends AsyncTask<String, Void, Bitmap> {

		protected Bitmap doInBackground(String... urls) {
			Bitmap bitmap = null;
			// Any failure here, including a bad URL or content that is not an InputStream, is
			// caught by the broad catch and yields null; decodeStream also returns null for data
			// it cannot decode.
			try (InputStream stream = (InputStream) new URL(urls[0]).getContent()) {
				bitmap = BitmapFactory.decodeStream(stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		// A failed load keeps the logo.
		protected void onPostExecute(Bitmap result) {
			if (result != null)
				programImage.setImageBitmap(result);
		}
	}
}
