/*
 * Shows the photo entries of an RSS feed in a grid, relying on RSSActivityBase for loading and on
 * the overrides here for the feed URL, layout and adapter. onCreate wires up the GridView and a
 * ColumnLayoutListener before the base class starts. setFeedAdapter attaches an adapter, sized to
 * square cells, only once onGridLayoutChanged has reported the grid's layout. A tap opens an item
 * and a long press opens its menu.
 */
package com.mivorio.dev86290.app252941;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;

public class Flickr3242 extends RSSActivityBase implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Column count set on the grid in onCreate, and the starting value of numColumns.
	 */
	private final int LANDSCAPE_COLUMNS = 4;

    private final boolean PHOTO_WALLPAPER = true;

    private final boolean PHOTO_DOWNLOAD = true;

    private final boolean PHOTO_TEXT = true;

	private GridView mGridView = null;
	/**
	 * False until onGridLayoutChanged runs; onCreate resets it so a recreated activity does not
	 * attach adapters before its new grid is laid out.
	 */
	boolean layedOut = false;

	private boolean autoRefresh = true;
	private boolean reloadRequired = false;
	FeedAdapter adapter = null;
	/**
	 * Cell width and column count, set by ColumnLayoutListener from the grid's width.
	 */
	int columnWidth;
	int numColumns = LANDSCAPE_COLUMNS;
	private boolean mbTextLayout = false;
	private int mLastPosition = 0;
	private int mLastOffset = 0;
	int firstVisibleItem = 0;
	int visibleItemCount = 0;
	
	private com.android.volley.toolbox.ImageLoader imageLoader = null;
	
	@Override
	protected final ContentMode getContentMode() {
		return ContentMode.SHOW_RSS_CONTENT;
	}
	
	@Override
	protected final FeedAdapter createAdapter(Cursor c) {
		// The Volley queue and image loader are built once, for the first adapter, and given to
		// PhotoFeedAdapter through a static setter, so later adapters reuse them together with the
		// cache from CacheProvider.
		if (imageLoader == null) {
			com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
			imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, CacheProvider.get());
		}
		
		PhotoFeedAdapter itemAdapter = new PhotoFeedAdapter(this, c,
				getLayoutResId());
		PhotoFeedAdapter.setImageLoader(imageLoader);
		return itemAdapter;
	}

	@Override
	protected final void addIntentExtras(Intent intent) {
		// All three flags are true and go into the intent under their own names; a null intent is
		// ignored.
		if (intent != null) {
			intent.putExtra("PHOTO_WALLPAPER", PHOTO_WALLPAPER);
			intent.putExtra("PHOTO_DOWNLOAD", PHOTO_DOWNLOAD);
			intent.putExtra("PHOTO_TEXT", PHOTO_TEXT);
		}
	}

	@Override
	protected final void setFeedAdapter(FeedAdapter adapter) {
		this.adapter = adapter;
		String message = "setAdapter mbLayedOut: " + layedOut;
		if (mGridView != null) {
			// Before the grid's first layout the adapter is only stored, not attached; after it,
			// the adapter gets the cell size ColumnLayoutListener worked out.
			if (layedOut) {
				this.adapter.setItemSize(columnWidth, columnWidth);
				mGridView.setAdapter(this.adapter);
			}
		}
	}
	
	/**
	 * The grid has its columns: from now on setFeedAdapter attaches adapters at once.
	 */
	final void onGridLayoutChanged() {
		layedOut = true;
	}

	@Override
	protected final boolean supportsLoadMore() { return true; }
	
	@Override
	protected final boolean shouldReload() {
		return reloadRequired;
	}
	
	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Flickr3242_rss_feed_url);
	}

	@Override
	protected final int getLayoutResId() {
		return mbTextLayout ? R.layout.photo_feed_entry_text
				: R.layout.photo_feed_entry;
	}

	@Override
	protected final ListView getListView() {
		return null;
	}

	@Override
	protected final String getFeedTitle() {
		return "RSS Photo Feed";
	}
	
	@Override
	protected final void onLoadStarted() {
	}
	
	@Override
	protected final void onLoadFinished() {
	}

	@Override
	protected final Class getContentActivityClass() {
		return RSSPhotoContentActivity.class;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setup the grid
		setContentView(R.layout.photo_feed_grid);
		
		layedOut = false;
		mGridView = (GridView) findViewById(R.id.gridview);
		String message = "mGridView: " + mGridView;
    	if (mGridView != null) {
    		mGridView.setOnItemClickListener(this);
    		mGridView.setOnItemLongClickListener(this);
    		mGridView.setNumColumns(LANDSCAPE_COLUMNS);
			mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ColumnLayoutListener(this));
    	}

		// The grid is found and wired before super.onCreate, so mGridView is already set if the
		// base class hands an adapter to setFeedAdapter during it.
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		String message = "onListItemClick: " + position;
		openItem(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		openItemMenu(position);
		return true;
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
