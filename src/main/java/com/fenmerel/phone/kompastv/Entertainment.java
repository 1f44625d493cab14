/*
 * Shows the entertainment feed as a grid of titled thumbnails and opens a detail screen for the
 * tapped entry. The first visit downloads and parses the feed in a background task into
 * Global.entertainments, then allocates Global.entertainmentImages with one slot per entry. Later
 * visits reuse the list and build the grid immediately. Each cell shows a logo until a per-cell
 * task fetches its image and stores it in the shared array by position. A tap copies the entry's
 * fields into ProgramItem's static fields, where ProgramDetail reads them, then starts that
 * screen.
 */
package com.fenmerel.phone.kompastv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class Entertainment extends Activity {
	
	private GridView gridview;
	private Context current;
	private ProgressBar mProgress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		
		current = this;
		
		getLastNonConfigurationInstance();
		
		this.mProgress = (ProgressBar) findViewById(R.id.progress);
		
		// Null means no successful download yet while Global kept its values; otherwise the stored
		// list is shown without touching the network.
		if (Global.entertainments == null) {
			this.mProgress.setVisibility(View.VISIBLE);
			new DownloadFeed().execute(Global.ENTERTAINMENT_URL);
		}
		else {
			this.mProgress.setVisibility(View.INVISIBLE);
			// Reading Global.entertainmentImages by position here depends on a previous
			// onPostExecute having allocated it.
			gridview = (GridView) findViewById(R.id.gv_news);
	        gridview.setAdapter(new ImageAdapter(current));
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            	// Position indexes both the list and the bitmap array; the image is null if
	            	// that thumbnail has not loaded yet, and imageUrl receives the link the
	            	// thumbnail came from.
	            	ProgramItem.image = Global.entertainmentImages[position];
	            	ProgramItem.title = Global.entertainments.get(position).title;
	            	ProgramItem.description = Global.entertainments.get(position).summary;
	            	ProgramItem.imageUrl = Global.entertainments.get(position).link;
	            	ProgramItem.teaser = Global.entertainments.get(position).teaser;
	            	ProgramItem.presenter = Global.entertainments.get(position).presenter;
	                Intent intent = new Intent(current, ProgramDetail.class);
	                startActivity(intent);
	            }
	        });
		}
	
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
	    return "";
	}
	
	/**
	 * Issues a GET with a 15 s connect and 10 s read timeout and returns the response body;
	 * connection or HTTP failures come back as IOException.
	 */
	private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        InputStream stream = conn.getInputStream();
        return stream;
    }
	
	private class DownloadFeed extends AsyncTask<String, Void, List<ProgramXmlParser.Entry>>  {

		protected List<ProgramXmlParser.Entry> doInBackground(String... urls) {
			// Repeated on the worker thread, so a list filled after execute was queued is returned
			// without another download.
			if (Global.entertainments == null) {
				ProgramXmlParser programParser = new ProgramXmlParser();
				List<ProgramXmlParser.Entry> programList = null;
				
			    try {
			        InputStream stream = downloadUrl(urls[0]);
			        programList = programParser.parse(stream);
			        // Set only once parsing finishes, so a network or XML failure leaves it null
			        // and the next visit retries.
			        Global.entertainments = programList;
			    } catch (IOException e) {
			        e.printStackTrace();
			    } catch (XmlPullParserException e) {
			        e.printStackTrace();
			    }
			}
			
			return Global.entertainments;
		 }

		 protected void onPostExecute(List<ProgramXmlParser.Entry> results) {
			 Entertainment.this.mProgress.setVisibility(View.INVISIBLE);
			 
			 // Nothing to show if the feed could not be loaded
			 if (Global.entertainments == null)
				 return;
			 
			 // Sized once to the feed, e.g. 8 entries give 8 null slots filled by position; an
			 // existing array is left alone so cached bitmaps are kept.
			 if (Global.entertainmentImages == null) {
				 Global.entertainmentImages = new Bitmap[Global.entertainments.size()];
			 }
			
			// Mirrors the cached branch of onCreate so both paths give the same grid and tap
			// behaviour.
			gridview = (GridView) findViewById(R.id.gv_news);
	        gridview.setAdapter(new ImageAdapter(current));
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            	ProgramItem.image = Global.entertainmentImages[position];
	            	ProgramItem.title = Global.entertainments.get(position).title;
	            	ProgramItem.description = Global.entertainments.get(position).summary;
	            	ProgramItem.imageUrl = Global.entertainments.get(position).link;
	            	ProgramItem.teaser = Global.entertainments.get(position).teaser;
	            	ProgramItem.presenter = Global.entertainments.get(position).presenter;
	                Intent intent = new Intent(current, ProgramDetail.class);
	                startActivity(intent);
	            }
	        });
		 }
	}
	
	/**
	 * Adapter over Global.entertainments that inflates each cell once, caches it by position and
	 * starts an image load wherever the bitmap is missing.
	 */
	public class ImageAdapter extends BaseAdapter {
	    
	    private Context mContext;
	    /**
	     * Position-to-cell map that LoadImage uses to reach the ImageView it must update, which is
	     * why convertView is not reused.
	     */
	    private HashMap<Integer, View> views;

	    public ImageAdapter(Context c) {
	        mContext = c;
	        views = new HashMap<Integer, View>();
	    }

	    public int getCount() {
	        return Global.entertainments.size();
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// A cached cell is returned as is, so one adapter inflates and loads each position at
	    	// most once.
	    	View v = views.get(position);
	    	
	    	if (v == null) {
		    	v = getLayoutInflater().inflate(R.layout.news_item, null);
		    	
		    	TextView tv = (TextView) v.findViewById(R.id.icon_text);
		        tv.setText(Global.entertainments.get(position).title);
		        
		        ImageView iv = (ImageView) v.findViewById(R.id.icon_image);
		        
		        // Until the bitmap arrives the cell shows the logo; the bundle passes the address
		        // and position to the loader.
		        if(Global.entertainmentImages[position] == null) {
			        iv.setImageResource(R.drawable.logo);
			        
			        Bundle b = new Bundle();
			        b.putString("file", Global.entertainments.get(position).link);
			        b.putInt("pos", position);
			        new LoadImage().execute(b);
		        }
		        else iv.setImageBitmap(Global.entertainmentImages[position]);
		        
		        // Put after the task starts, yet the task's onPostExecute runs on the UI thread
		        // after this method returns, so the lookup there finds the cell.
		        views.put(position, v);
	    	}

	        return v;
	    }
	    
	    /**
	     * Decodes whatever the URL returns; an exception or undecodable data yields null.
	     */
	    private Bitmap getImageFromUrl(String url){
            Bitmap bitmap = null;
            try (InputStream stream = (InputStream)new URL(url).getContent()) {
                    bitmap = BitmapFactory.decodeStream(stream);
            } 
            catch (Exception e) {
                    e.printStackTrace();
            }

            return bitmap;      
    }

    /**
     * Downloads one thumbnail in the background and returns it with its position and address.
     */
    private class LoadImage extends AsyncTask<Bundle, Void, Bundle> {
            
            protected Bundle doInBackground(Bundle... b) {
                    String file = b[0].getString("file");
                    Bitmap bm = getImageFromUrl(file);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bm", bm);
                    bundle.putInt("pos", b[0].getInt("pos"));
                    bundle.putString("file", file);
                    
                    return bundle;
            }

            /**
             * Runs on the UI thread. A null bitmap keeps the logo and the empty slot, so the next
             * adapter built for this screen tries that image again.
             */
            protected void onPostExecute(Bundle result) {
            	if (result.getParcelable("bm") == null)
            		return;
            	View v = views.get(result.getInt("pos"));
            	ImageView iv = (ImageView) v.findViewById(R.id.icon_image);
                iv.setImageBitmap((Bitmap) result.getParcelable("bm"));  
                // Saved in the shared array so new adapters and the tap handler use it without
                // fetching again.
                Global.entertainmentImages[result.getInt("pos")] = (Bitmap) result.getParcelable("bm");
            }
	    }
	}
}
