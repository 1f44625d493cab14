/*
 * Fills three text views with the contact details, downloading and parsing the contact feed off
 * the main thread only while the shared Global.contactUs cache is still null. onCreate either
 * starts DownloadContact or calls showContact at once. The task's background step fills the cache,
 * and onPostExecute then calls showContact on the UI thread.
 */
package com.fenmerel.phone.kompastv;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The channel's contact details: the first item of contact.xml, read once per process into
 * Global.contactUs as its teaser, presenterName and content.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		this.setTitle("");

		if (Global.contactUs == null)
			new DownloadContact().execute(Global.CONTACT_US_URL);
		else
			showContact();
	}

	/**
	 * Expects Global.contactUs to hold at least three strings, in the order teaser, presenter,
	 * summary that doInBackground builds.
	 */
	private void showContact() {
		((TextView) findViewById(R.id.txt_program_teaser)).setText(Global.contactUs[0]);
		((TextView) findViewById(R.id.txt_program_presenter)).setText(Global.contactUs[1]);
		((TextView) findViewById(R.id.txt_program_description)).setText(Global.contactUs[2]);
	}

	private class DownloadContact extends AsyncTask<String, Void, String[]> {

		protected String[] doInBackground(String... urls) {
			// A download or parse failure leaves the contact null and is only logged.
			if (Global.contactUs == null) {
				try {
					List<ProgramXmlParser.Entry> contact = new ProgramXmlParser().parse(new URL(urls[0]).openStream());
					// An empty feed leaves the cache null, so the next visit tries the download
					// again.
					if (!contact.isEmpty())
						Global.contactUs = new String[] {contact.get(0).teaser,
								contact.get(0).presenter, contact.get(0).summary};
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}

			// onPostExecute checks Global.contactUs itself rather than this return value.
			return Global.contactUs;
		}

		protected void onPostExecute(String[] results) {
			// Nothing to show if the contact details could not be loaded
			if (Global.contactUs == null)
				return;

			showContact();
		}
	}
}
