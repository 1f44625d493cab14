/*
 * Opens the About screen with an empty cache, so the contact feed is downloaded from the local
 * server, and checks the three text views against the first item of that feed.
 */
package com.fenmerel.phone.kompastv;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class AboutTest extends AppTest {

	@Test
	public void showsTheContactDetails() {
		About about = start(About.class);
		assertEquals("TV Channel", ((TextView) about.findViewById(R.id.txt_program_teaser)).getText().toString());
		assertEquals("Jl. Example 1, Jakarta", ((TextView) about.findViewById(R.id.txt_program_presenter)).getText().toString());
		assertEquals("Phone +62 21 000 000, mail contact@media.example",
				((TextView) about.findViewById(R.id.txt_program_description)).getText().toString());
	}
}
