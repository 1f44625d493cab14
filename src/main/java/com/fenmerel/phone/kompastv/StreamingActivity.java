/*
 * Shows a live video stream above a swipeable gallery of program highlights. On first creation,
 * when Global has no highlights yet, HighlightTask downloads the stream address, two share texts
 * and the highlights XML into Global fields in the background, then builds the gallery; later
 * creations reuse those fields at once. ImageAdapter fills each gallery slot with a cached bitmap
 * or a placeholder while LoadImage fetches the picture and stores it in Global.highlightsImages. A
 * row of dot TextViews mirrors the gallery selection, and tapping a highlight copies its fields
 * into ProgramItem before opening ProgramDetail. Playback can only start once Global.streamUrl has
 * been set by the background task.
 */
package com.fenmerel.phone.kompastv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class StreamingActivity extends Activity
implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnTouchListener {
	
	/**
	 * Holds this activity so anonymous listeners and inner tasks can build Intents and views with
	 * it.
	 */
	private Context current;

	private VideoView vvStreaming;
	private ProgressBar progressStreaming, progress;
	private Button btnStreamingPlay, btnPlay, btnPause;
	private ImageView imageStandby;
	private TextView txtTitle;
	
	private Gallery gallery;
	/**
	 * Position the gallery is showing, kept in step by galleryPrev, galleryNext and
	 * MyOnItemSelectedListener.
	 */
	private int galleryIndex;
	private int mDotsCount;

    private LinearLayout mDotsLayout;
    /**
     * Static, so it is shared by every instance of this activity; each build of the carousel
     * replaces the array.
     */
    static TextView[] mDotsText;

	/**
	 * Becomes true only in onPrepared; until then playMedia ignores every tap.
	 */
	private boolean readyToPlay; //true if the video can be played


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.streaming);
		
		this.setTitle("");

		current = this;
		progressStreaming = (ProgressBar) findViewById(R.id.progressStreaming);
		// Starting state: spinner hidden and the big play button shown, until onStreamingPlay
		// swaps them.
		progressStreaming.setVisibility(View.INVISIBLE);
		btnStreamingPlay = (Button) findViewById(R.id.btnStreamingPlay);
		btnStreamingPlay.setVisibility(View.VISIBLE);

		vvStreaming = (VideoView) findViewById(R.id.vvStreaming);
		vvStreaming.setVisibility(View.VISIBLE);

		imageStandby = (ImageView) findViewById(R.id.imageStandby);
		imageStandby.setVisibility(View.INVISIBLE);

		progress = (ProgressBar) findViewById(R.id.progressBar);
		btnPause = (Button) findViewById(R.id.buttonPause);
		btnPlay = (Button) findViewById(R.id.buttonPlay);

		gallery = (Gallery) findViewById(R.id.gallery);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		gallery.setVisibility(View.VISIBLE);
		gallery.setOnItemSelectedListener(new MyOnItemSelectedListener());
		txtTitle.setVisibility(View.VISIBLE);

		// Highlights survive in Global across activity instances, so a second visit builds the
		// gallery straight away instead of downloading again.
		if (Global.highlights != null) { //already loaded
			gallery.setAdapter(new ImageAdapter(this));
			galleryIndex = 0; //first highlight is being displayed
			mDotsLayout = (LinearLayout) findViewById(R.id.image_count);

			//Gallery carousel
			mDotsCount = gallery.getAdapter().getCount();
			// One dot per highlight, e.g. five highlights give five gray dots; the selection
			// listener later turns the selected one white.
			mDotsText = new TextView[mDotsCount];

			for (int i = 0; i < mDotsCount; i++) {
				mDotsText[i] = new TextView(current);
				mDotsText[i].setText(".");
				mDotsText[i].setTextSize(65);
				mDotsText[i].setPadding(0, 0, 0, 0);
				mDotsText[i].setTypeface(null, Typeface.BOLD);
				mDotsText[i].setTextColor(Color.GRAY);

				mDotsLayout.addView(mDotsText[i]);
			}

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {

					// Details travel through static fields of ProgramItem, not through Intent
					// extras, so they must be set before ProgramDetail starts.
					ProgramItem.image = Global.highlightsImages[position];
					ProgramItem.title = Global.highlights.get(position).title;
					ProgramItem.description = Global.highlights.get(position).summary;
					ProgramItem.imageUrl = Global.highlights.get(position).link;
					ProgramItem.teaser = Global.highlights.get(position).teaser;
					ProgramItem.presenter = Global.highlights.get(position).presenter;
					
					Intent intent = new Intent(current, ProgramDetail.class);
					startActivity(intent);
				}
			});
		} else {

			// The task builds the same gallery in onPostExecute once the data has arrived.
			new HighlightTask().execute(Global.HIGHLIGHTS_URL);
		}
	}

	/**
	 * Puts the play button back so the user can retry; returning false tells VideoView the error
	 * was not handled here.
	 */
	public boolean onError (MediaPlayer mp, int what, int extra) {
		progressStreaming.setVisibility(View.INVISIBLE);
		btnStreamingPlay.setVisibility(View.VISIBLE);
		btnStreamingPlay.bringToFront();

		return false;
	}

	/**
	 * Does nothing until HighlightTask has set Global.streamUrl, since the stream address comes
	 * from that download.
	 */
	public void onStreamingPlay(View v) {
		if (Global.streamUrl == null) //stream sources could not be loaded
			return;

		imageStandby.setVisibility(View.INVISIBLE);
		progressStreaming.setVisibility(View.VISIBLE);
		btnStreamingPlay.setVisibility(View.INVISIBLE);
		vvStreaming.setVisibility(View.VISIBLE);

		Uri videoUri = Uri.parse(Global.streamUrl);

		// Listeners are attached before setVideoURI so that the prepare and error callbacks for
		// this stream reach this activity.
		vvStreaming.setOnPreparedListener(this);
		vvStreaming.setOnErrorListener(this);
		vvStreaming.setOnTouchListener(this);

		vvStreaming.setVideoURI(videoUri);		
		vvStreaming.start();

		// The small play and pause buttons stay hidden during live playback.
		btnPlay.setVisibility(View.GONE);
		btnPause.setVisibility(View.GONE);


	}

	/**
	 * For any view other than btnPlay this stops playback entirely, not just pauses it.
	 */
	public void playMedia(View v) { 

		if (readyToPlay) {
			if (v == btnPlay) {
				btnPlay.setVisibility(View.GONE);
				btnPause.setVisibility(View.GONE);
				vvStreaming.start();
			} else {
				btnPause.setVisibility(View.GONE);
				btnPlay.setVisibility(View.GONE);
				vvStreaming.stopPlayback();
			}
		}

	} 

	/**
	 * Re-shows the play button and brings it above the video surface so it stays tappable.
	 */
	public void onStreamingStop(View v) { 
		vvStreaming.stopPlayback();
		btnStreamingPlay.setVisibility(View.VISIBLE);
		btnStreamingPlay.bringToFront();
	} 

	public void galleryPrev(View v) {
		// Lower bound 0; the upper bound is checked in galleryNext.
		if (galleryIndex > 0) {
			galleryIndex--;
			gallery.setSelection(galleryIndex, true);
		}
	}

	public void galleryNext(View v) {
		// With four highlights the index stops at 3; the null check covers taps before the
		// highlights have loaded.
		if (Global.highlights != null && galleryIndex < Global.highlights.size() - 1) {
			galleryIndex++;
			gallery.setSelection(galleryIndex, true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;

		// Menu items open other screens; unknown ids fall through to the default handling.
		switch (item.getItemId()) {
		case R.id.program:

			Intent iProgram = new Intent(this, Program.class);
			startActivity(iProgram); 

			break;
		case R.id.schedule:

			Intent iSchedule = new Intent(this, Schedule.class);
			startActivity(iSchedule); 

			break;
		case R.id.share:
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

			// Shares the live-show text that HighlightTask downloaded; it is null if that download
			// never completed.
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Global.tweetLive);
			shareIntent.setType("text/plain");

			startActivity(Intent.createChooser(shareIntent, "Share using"));

			break;
		case R.id.about:
			Intent iAbout = new Intent(this, About.class);
			startActivity(iAbout); 

			break;

		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}


	 /**
	  * Opens a plain GET with a 15 second connect and 10 second read timeout; the caller reads and
	  * closes the returned stream.
	  */
	 private InputStream downloadUrl(String urlString) throws IOException {
         URL url = new URL(urlString);
         HttpURLConnection conn = (HttpURLConnection) url.openConnection();
         conn.setReadTimeout(10000 /* milliseconds */);
         conn.setConnectTimeout(15000 /* milliseconds */);
         conn.setRequestMethod("GET");
         conn.setDoInput(true);
         conn.connect();
         InputStream stream = conn.getInputStream();
         return stream;
     }
	 
	 /**
	  * Runs the four downloads in order: stream sources, live tweet, program tweet, then the
	  * highlights XML.
	  */
	 private class HighlightTask extends AsyncTask<String, Void, List<ProgramXmlParser.Entry>> {
	     @Override
	     protected List<ProgramXmlParser.Entry> doInBackground(String... urls) {   	    	 
	    	 // Checked again here so a finished earlier load is not repeated.
	    	 if (Global.highlights == null) {
		    	 ProgramXmlParser programParser = new ProgramXmlParser();

		    	 try {
		    		 
		    		 String line;

		    		//Stream sources, separated by ';'
		    		InputStream urlStream = downloadUrl(Global.STREAMING_URL);
		    		 
		    		BufferedReader r = new BufferedReader(new InputStreamReader(urlStream));
		    		StringBuilder sb = new StringBuilder();
		    		// readLine drops line breaks, so the lines are joined with nothing between
		    		// them before splitting.
		    		while ((line = r.readLine()) != null) {
		    		    sb.append(line);
		    		}
		    		r.close();
		    		// Takes the second ';'-separated field, e.g. "a;b;c" gives "b".
		    		Global.streamUrl = sb.toString().split(";")[1];

		    		//Live tweet text
		    		InputStream urlTweet = downloadUrl(Global.TWEET_LIVE_URL);
		    		 
		    		BufferedReader r1 = new BufferedReader(new InputStreamReader(urlTweet));
		    		StringBuilder sb1 = new StringBuilder();
		    		while ((line = r1.readLine()) != null) {
		    		    sb1.append(line);
		    		}
		    		r1.close();
		    		Global.tweetLive = sb1.toString();
		    		 
		    		//Program tweet text
		    		InputStream urlTweetProgram = downloadUrl(Global.TWEET_PROGRAM_URL);
		    		 
		    		BufferedReader r2 = new BufferedReader(new InputStreamReader(urlTweetProgram));
		    		StringBuilder sb2 = new StringBuilder();
		    		while ((line = r2.readLine()) != null) {
		    		    sb2.append(line);
		    		}
		    		r2.close();
		    		Global.tweetProgram = sb2.toString();

		    		 
		    		//Parse the highlights XML
		            InputStream stream = downloadUrl(urls[0]);
		            // Set last, so highlights stays null unless every earlier download also
		            // succeeded.
		            Global.highlights = programParser.parse(stream);
		            
		        } catch (IOException e) {
		            // A failure anywhere skips the remaining downloads; onPostExecute then sees
		            // null highlights and builds nothing.
		            e.printStackTrace();
		        } catch (XmlPullParserException e) {
		            e.printStackTrace();
		        }
	    	 }

	        // Returns the shared field; onPostExecute reads Global.highlights directly rather than
	        // this result.
	        return Global.highlights;
	     }

	    @Override
	    protected void onPostExecute(List<ProgramXmlParser.Entry> results) {
	    	
	    	//Nothing to show if the highlights could not be loaded
	    	if (Global.highlights == null)
	    		return;

	     	// One cache slot per highlight, filled lazily by LoadImage.
	     	if (Global.highlightsImages == null)
	    		Global.highlightsImages = new Bitmap[Global.highlights.size()];
	    	
	    	gallery.setAdapter(new ImageAdapter(current));
			galleryIndex = 0; //first highlight is being displayed
			mDotsLayout = (LinearLayout) findViewById(R.id.image_count);

			//Gallery carousel
			mDotsCount = gallery.getAdapter().getCount();
			mDotsText = new TextView[mDotsCount];

			for (int i = 0; i < mDotsCount; i++) {
				mDotsText[i] = new TextView(current);
				mDotsText[i].setText(".");
				mDotsText[i].setTextSize(65);
				mDotsText[i].setPadding(0, 0, 0, 0);
				mDotsText[i].setTypeface(null, Typeface.BOLD);
				mDotsText[i].setTextColor(Color.GRAY);

				mDotsLayout.addView(mDotsText[i]);
			}

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {

					ProgramItem.image = Global.highlightsImages[position];
					ProgramItem.title = Global.highlights.get(position).title;
					ProgramItem.description = Global.highlights.get(position).summary;
					ProgramItem.imageUrl = Global.highlights.get(position).link;
					ProgramItem.teaser = Global.highlights.get(position).teaser;
					ProgramItem.presenter = Global.highlights.get(position).presenter;
					
					Intent intent = new Intent(current, ProgramDetail.class);
					startActivity(intent);
				}
			});
	    }
	 }


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		progressStreaming.setVisibility(View.INVISIBLE);
		readyToPlay = true;
	}

	public void onClick(View v) {

		vvStreaming.stopPlayback();
		btnStreamingPlay.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on a playing video stops it and brings back the play button.
		if (vvStreaming.isPlaying()) {
			vvStreaming.stopPlayback();
			vvStreaming.refreshDrawableState();
			btnStreamingPlay.setVisibility(View.VISIBLE);
		}
		// Returning false leaves the touch event unconsumed.
		return false;
	}


	/**
	 * Backs the gallery with Global.highlights and Global.highlightsImages, so both must be
	 * non-null before it is used.
	 */
	private class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		/**
		 * Last view created for each position, so LoadImage knows which ImageView to update when
		 * its bitmap arrives.
		 */
		private HashMap<Integer, View> views;

		ImageView v;
		
		public ImageAdapter(Context c) {
			mContext = c;
			views = new HashMap<Integer, View>();
		
		}

		@Override
		public int getCount() {
			return Global.highlights.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new ImageView every call; convertView is not reused.
			v = new ImageView(mContext);

			// No cached bitmap yet: show the logo placeholder at 495x150 and start a download for
			// this position.
			if (Global.highlightsImages[position] == null) {
				v.setImageResource(R.drawable.logo_big);
				v.setLayoutParams(new Gallery.LayoutParams(495, 150));
				Bundle b = new Bundle();
				b.putString("file", Global.highlights.get(position).link);
				b.putInt("pos", position);
				
				new LoadImage().execute(b);
			} else {
				v.setImageBitmap(Global.highlightsImages[position]);
			}

			// Overwrites any older view for the same position, so a late download updates the
			// newest view.
			views.put(position, v);
			return v;
		}
		
		/**
		 * Returns null on any failure, which LoadImage treats as "keep the placeholder".
		 */
		private Bitmap getImageFromUrl(String url){
	          Bitmap bitmap = null;
	          try {
	                  URL imageUrl = new URL(url);
	                  InputStream stream = (InputStream)imageUrl.getContent();
	                  bitmap = BitmapFactory.decodeStream(stream);
	                  stream.close();
	          }catch (Exception e) {
	                  e.printStackTrace();
	          }
	          return bitmap;
	  }

		/**
		 * Carries the position through the Bundle so the result can find its view and cache slot.
		 */
		private class LoadImage extends AsyncTask<Bundle, Void, Bundle> {

			@Override
			protected Bundle doInBackground(Bundle... b) {

				String file = b[0].getString("file");
				Bitmap bm = getImageFromUrl(file);
				Bundle bundle = new Bundle();
				bundle.putParcelable("bm", bm);
				bundle.putInt("pos", b[0].getInt("pos"));
				bundle.putString("file", file);

				return bundle;
			}

			@Override
			protected void onPostExecute(Bundle result) {
				if (result.getParcelable("bm") == null) //keep the placeholder
					return;
				int position = result.getInt("pos");
				// The view for this position was stored in getView before the task started, so the
				// lookup finds it.
				ImageView v = (ImageView)views.get(position);
				v.setImageBitmap((Bitmap) result.getParcelable("bm"));
				v.setLayoutParams(new Gallery.LayoutParams(495, 150));
				v.setAdjustViewBounds(true);
				// Wrap-content with adjustViewBounds lets the view take the downloaded bitmap's
				// own size.
				v.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Cached so that later getView calls show the bitmap without downloading again.
				Global.highlightsImages[position] = (Bitmap) result.getParcelable("bm");
				
			}
		}
	}


	private class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int position,
				long id) {

			// Keeps galleryIndex in step with swipes, so the prev and next buttons continue from
			// here.
			galleryIndex = position;
			txtTitle.setText(Global.highlights.get(position).title);

			// Resets every dot before whitening one, e.g. selecting position 1 of three leaves
			// dots 0 and 2 gray.
			for (int i = 0; i < mDotsCount; i++) {
				mDotsText[i].setTextColor(Color.GRAY);
			}

			mDotsText[position].setTextColor(Color.WHITE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapter) {
			// Clears the title when the gallery reports no selection.
			txtTitle.setText("");
		}

	}
}
