/*
 * Shows the adventure feed as a grid of titled thumbnails and opens a detail screen for the tapped
 * entry. The first visit downloads and parses the feed in a background task into
 * Global.adventures, then allocates a matching Global.adventureImages array. Later visits find the
 * list already set and build the grid at once. Each cell shows a logo until its own background
 * task fetches the image, which is kept in the shared array so new adapters reuse it. A tap copies
 * that entry's fields into ProgramItem's static fields before starting ProgramDetail.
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

public class Adventure extends Activity {
	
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
		
		// A null list means no earlier download succeeded while Global kept its values, so only
		// then is the network used; a non-null list is shown straight away.
		if (Global.adventures == null) {
			this.mProgress.setVisibility(View.VISIBLE);
			new DownloadFeed().execute(Global.ADVENTURE_URL);
		}
		else {
			this.mProgress.setVisibility(View.INVISIBLE);
			
			// This branch reads Global.adventureImages by position, so it relies on an earlier
			// onPostExecute having sized that array.
			gridview = (GridView) findViewById(R.id.gv_news);
	        gridview.setAdapter(new ImageAdapter(current));
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            	// One position indexes both the entry list and the bitmap array;
	            	// ProgramItem.image is null if that cell's image has not arrived, and imageUrl
	            	// gets the same link the thumbnail was fetched from.
	            	ProgramItem.image = Global.adventureImages[position];
	            	ProgramItem.title = Global.adventures.get(position).title;
	            	ProgramItem.description = Global.adventures.get(position).summary;
	            	ProgramItem.imageUrl = Global.adventures.get(position).link;
	            	ProgramItem.teaser = Global.adventures.get(position).teaser;
	            	ProgramItem.presenter = Global.adventures.get(position).presenter;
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
	 * Opens a GET connection with a 15 s connect and 10 s read timeout and returns the body
	 * stream; a timeout or failed request reaches the caller as IOException.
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
			// Checked again on the worker thread, so a list set after execute was queued is
			// returned without a second download.
			if (Global.adventures == null) {
				ProgramXmlParser programParser = new ProgramXmlParser();
				List<ProgramXmlParser.Entry> programList = null;
				
			    try {
			        InputStream stream = downloadUrl(urls[0]);
			        programList = programParser.parse(stream);
			        // Assigned only after a full parse, so a failed download or parse leaves the
			        // list null and the next visit tries again.
			        Global.adventures = programList;
			    } catch (IOException e) {
			        e.printStackTrace();
			    } catch (XmlPullParserException e) {
			        e.printStackTrace();
			    }
			}
			
			return Global.adventures;
		 }

		 protected void onPostExecute(List<ProgramXmlParser.Entry> results) {
			Adventure.this.mProgress.setVisibility(View.INVISIBLE);
			
			// Nothing to show if the feed could not be loaded
			if (Global.adventures == null)
				return;
			
			// Allocated once with one slot per entry, e.g. a 12-entry feed gives 12 null slots
			// that LoadImage fills by position; an existing array is kept so cached bitmaps
			// survive.
			if (Global.adventureImages == null) {
				Global.adventureImages = new Bitmap[Global.adventures.size()];
			}
			
			// Same grid setup as the cached branch of onCreate, so both paths behave alike.
			gridview = (GridView) findViewById(R.id.gv_news);
	        gridview.setAdapter(new ImageAdapter(current));
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            	ProgramItem.image = Global.adventureImages[position];
	            	ProgramItem.title = Global.adventures.get(position).title;
	            	ProgramItem.description = Global.adventures.get(position).summary;
	            	ProgramItem.imageUrl = Global.adventures.get(position).link;
	            	ProgramItem.teaser = Global.adventures.get(position).teaser;
	            	ProgramItem.presenter = Global.adventures.get(position).presenter;
	                Intent intent = new Intent(current, ProgramDetail.class);
	                startActivity(intent);
	            }
	        });
		 }
	}
	
	/**
	 * Adapter over Global.adventures that keeps one inflated cell per position and starts an image
	 * load for each cell whose bitmap is still missing.
	 */
	public class ImageAdapter extends BaseAdapter {
	    
	    private Context mContext;
	    /**
	     * Maps position to its inflated cell; LoadImage looks the cell up here to update the right
	     * ImageView, which is why cells are not recycled through convertView.
	     */
	    private HashMap<Integer, View> views;

	    public ImageAdapter(Context c) {
	        mContext = c;
	        views = new HashMap<Integer, View>();
	    }

	    public int getCount() {
	        return Global.adventures.size();
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// Each position is inflated once per adapter; later calls return the same view, so
	    	// scrolling back never starts a second load for that cell.
	    	View v = views.get(position);
	    	
	    	if (v == null) {
		    	v = getLayoutInflater().inflate(R.layout.news_item, null);
		    	
		    	TextView tv = (TextView) v.findViewById(R.id.icon_text);
		        tv.setText(Global.adventures.get(position).title);
		        
		        ImageView iv = (ImageView) v.findViewById(R.id.icon_image);
		        
		        // The logo is a placeholder; the bundle carries the image address and the position
		        // so the result can find its cell and slot.
		        if(Global.adventureImages[position] == null) {
			        iv.setImageResource(R.drawable.logo);
			        
			        Bundle b = new Bundle();
			        b.putString("file", Global.adventures.get(position).link);
			        b.putInt("pos", position);
			        new LoadImage().execute(b);
		        }
		        else iv.setImageBitmap(Global.adventureImages[position]);
		        
		        // Stored after LoadImage is started, but that task's onPostExecute also runs on
		        // the UI thread and so only after this getView returns, when the cell is already
		        // in the map.
		        views.put(position, v);
	    	}

	        return v;
	    }
	    
	    /**
	     * Reads the URL's content as a stream and decodes it; any failure, including a body that
	     * is not an image, gives null instead of an exception.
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
     * Fetches one thumbnail off the UI thread and hands back the bitmap, position and address in a
     * bundle.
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
             * adapter built for this screen requests that image again.
             */
            protected void onPostExecute(Bundle result) {
            	if (result.getParcelable("bm") == null)
            		return;
            	View v = views.get(result.getInt("pos"));
            	ImageView iv = (ImageView) v.findViewById(R.id.icon_image);
                iv.setImageBitmap((Bitmap) result.getParcelable("bm"));
                
                // Kept in the shared array so later adapters and the tap handler reuse the bitmap
                // without downloading it.
                Global.adventureImages[result.getInt("pos")] = (Bitmap) result.getParcelable("bm");
            }
	    }
	}
}
