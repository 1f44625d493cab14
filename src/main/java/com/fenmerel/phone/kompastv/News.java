/*
 * Shows the news feed as a grid of titled thumbnails and opens a detail screen for the tapped
 * entry. The first visit downloads and parses the feed in a background task into Global.news, then
 * allocates Global.newsImages with one slot per entry. Later visits reuse the stored list and
 * build the grid straight away. Cells display a logo until a per-cell task loads their image and
 * saves it in the shared array by position. A tap copies the entry's fields into ProgramItem's
 * static fields and starts ProgramDetail, which reads them there.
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

public class News extends Activity {
	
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
		
		// Only a null list, meaning no successful download while Global kept its values, triggers
		// a network fetch.
		if (Global.news == null) {
			this.mProgress.setVisibility(View.VISIBLE);
			new DownloadFeed().execute(Global.NEWS_URL);
		}
		else {
			this.mProgress.setVisibility(View.INVISIBLE);
			// This path reads Global.newsImages by position, so it needs an earlier onPostExecute
			// to have created that array.
			gridview = (GridView) findViewById(R.id.gv_news);
	        gridview.setAdapter(new ImageAdapter(current));
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            	// The same position indexes the list and the bitmap array; a thumbnail still
	            	// loading leaves ProgramItem.image null, and imageUrl is the link the
	            	// thumbnail was loaded from.
	            	ProgramItem.image = Global.newsImages[position];
	            	ProgramItem.title = Global.news.get(position).title;
	            	ProgramItem.description = Global.news.get(position).summary;
	            	ProgramItem.imageUrl = Global.news.get(position).link;
	            	ProgramItem.teaser = Global.news.get(position).teaser;
	            	ProgramItem.presenter = Global.news.get(position).presenter;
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
	 * Sends a GET with 15 s connect and 10 s read timeouts and returns the body stream; failures
	 * surface as IOException.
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
			// Tested again off the UI thread, so a list set after execute was queued is returned
			// with no second download.
			if (Global.news == null) {
				ProgramXmlParser programParser = new ProgramXmlParser();
				List<ProgramXmlParser.Entry> programList = null;
				
			    try {
			        InputStream stream = downloadUrl(urls[0]);
			        programList = programParser.parse(stream);
			        // Only reached after a complete parse, so any failure keeps the list null and
			        // the next visit retries.
			        Global.news = programList;
			    } catch (IOException e) {
			        e.printStackTrace();
			    } catch (XmlPullParserException e) {
			        e.printStackTrace();
			    }
			}
			
			return Global.news;
		 }

		 protected void onPostExecute(List<ProgramXmlParser.Entry> results) {
			 News.this.mProgress.setVisibility(View.INVISIBLE);
			 
			 // Nothing to show if the feed could not be loaded
			 if (Global.news == null)
				 return;
			 
			 // Created once per feed size, e.g. 20 entries give 20 null slots that LoadImage fills
			 // by position; an existing array is reused to keep cached bitmaps.
			 if (Global.newsImages == null) {
				 Global.newsImages = new Bitmap[Global.news.size()];
			 }
			
			 // Matches the cached branch of onCreate so both paths give the same grid and tap
			 // handling.
			 gridview = (GridView) findViewById(R.id.gv_news);
		     gridview.setAdapter(new ImageAdapter(current));
		     gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        	ProgramItem.image = Global.newsImages[position];
		        	ProgramItem.title = Global.news.get(position).title;
		        	ProgramItem.description = Global.news.get(position).summary;
		        	ProgramItem.imageUrl = Global.news.get(position).link;
		        	ProgramItem.teaser = Global.news.get(position).teaser;
		        	ProgramItem.presenter = Global.news.get(position).presenter;
		            Intent intent = new Intent(current, ProgramDetail.class);
		            startActivity(intent);
		        }
		     });
		 }
	}
	
	/**
	 * Adapter over Global.news that inflates each cell once, caches it by position and launches an
	 * image load when the bitmap is missing.
	 */
	public class ImageAdapter extends BaseAdapter {
	    
	    private Context mContext;
	    /**
	     * Maps positions to cells so LoadImage can find the ImageView to update; convertView is
	     * not reused for that reason.
	     */
	    private HashMap<Integer, View> views;

	    public ImageAdapter(Context c) {
	        mContext = c;
	        views = new HashMap<Integer, View>();
	    }

	    public int getCount() {
	        return Global.news.size();
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// A position already in the map is returned unchanged, so each adapter inflates and
	    	// loads a position at most once.
	    	View v = views.get(position);
	    	
	    	if (v == null) {
		    	v = getLayoutInflater().inflate(R.layout.news_item, null);
		    	
		    	TextView tv = (TextView) v.findViewById(R.id.icon_text);
		        tv.setText(Global.news.get(position).title);
		        
		        ImageView iv = (ImageView) v.findViewById(R.id.icon_image);
		        
		        // Shows the logo meanwhile; the bundle hands the image address and position to the
		        // loader.
		        if(Global.newsImages[position] == null) {
			        iv.setImageResource(R.drawable.logo);
			        
			        Bundle b = new Bundle();
			        b.putString("file", Global.news.get(position).link);
			        b.putInt("pos", position);
			        new LoadImage().execute(b);
		        }
		        else iv.setImageBitmap(Global.newsImages[position]);
		        
		        // Added after the load starts, but the task's onPostExecute runs on the UI thread
		        // only after this call returns, so the cell is present when it looks.
		        views.put(position, v);
	    	}

	        return v;
	    }
	    
	    /**
	     * Decodes the URL's content into a bitmap; an exception or data that is not an image gives
	     * null.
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
     * Fetches one thumbnail in the background and returns it with its position and address.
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
             * Runs on the UI thread. A null bitmap leaves the logo and the empty slot, so the next
             * adapter built for this screen fetches that image again.
             */
            protected void onPostExecute(Bundle result) {
            	if (result.getParcelable("bm") == null)
            		return;
            	View v = views.get(result.getInt("pos"));
            	ImageView iv = (ImageView) v.findViewById(R.id.icon_image);
                iv.setImageBitmap((Bitmap) result.getParcelable("bm"));  
                // Kept in the shared array so later adapters and the tap handler reuse the bitmap
                // instead of downloading it.
                Global.newsImages[result.getInt("pos")] = (Bitmap) result.getParcelable("bm");
            }
	    }
	}
}
