/*
 * Holds one program's title, description, image, teaser and presenter as static fields, so every
 * reader shares one set of values.
 */
package com.fenmerel.phone.kompastv;

import android.graphics.Bitmap;

public class ProgramItem {
	
	public static String title = "";
	public static String description = "";
	public static String imageUrl = "";
	public static Bitmap image = null;
	public static String teaser = "";
	public static String presenter = "";
}
