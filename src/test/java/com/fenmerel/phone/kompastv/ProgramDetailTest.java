/*
 * Fills ProgramItem by hand and opens the detail screen. It checks the four texts, that the logo
 * was replaced by the downloaded picture, and that sharing puts the title into the
 * Global.tweetProgram template.
 */
package com.fenmerel.phone.kompastv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class ProgramDetailTest extends AppTest {

	private static String text(ProgramDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheItemLoadsItsPictureAndSharesItsTitle() {
		ProgramItem.title = "Island Voyage";
		ProgramItem.teaser = "Sailing the east";
		ProgramItem.presenter = "Budi Santoso";
		ProgramItem.description = "A crew sails between the eastern islands.";
		ProgramItem.imageUrl = "http://media.example/images/h2.png";
		// A null image makes the screen download imageUrl from the local server through LoadImage.
		ProgramItem.image = null;
		// Set here because AppTest's reset does not touch the template, so the test would
		// otherwise depend on what earlier tests left in it.
		Global.tweetProgram = "Watching [title] on the channel";

		ProgramDetail detail = start(ProgramDetail.class);
		assertEquals("Island Voyage", text(detail, R.id.program_title));
		assertEquals("Sailing the east", text(detail, R.id.txt_program_teaser));
		assertEquals("Budi Santoso", text(detail, R.id.txt_program_presenter));
		assertEquals("A crew sails between the eastern islands.", text(detail, R.id.txt_program_description));
		// the logo is 64 px wide, the loaded picture 48
		ImageView image = detail.findViewById(R.id.program_image);
		// Passing this shows that LoadImage's onPostExecute ran before start returned.
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		shadowOf(detail).clickMenuItem(R.id.share);
		assertEquals("Watching Island Voyage on the channel", shared(detail));
	}
}
