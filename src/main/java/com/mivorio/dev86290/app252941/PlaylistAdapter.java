/*
 * Adapts a Playlist to a two-line list. Each row shows an episode title, with a play marker when
 * it is the current track and the player is not stopped, and below it the cache status looked up
 * by the episode URL. Replacing the playlist or cache through the setters redraws the list.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per episode: its title, marked when it is the playlist's current track, over its cache
 * status.
 */
public final class PlaylistAdapter extends BaseAdapter {
    private final Context context;
    private Playlist playlist;
    private CacheStore cache;

    public PlaylistAdapter(Context context, Playlist playlist, AudioCacheService cache) {
        this.context = context;
        this.playlist = playlist;
        this.cache = cache;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    /**
     * A null cache shows every row without a cache status.
     */
    public void setCache(CacheStore cache) {
        this.cache = cache;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null playlist gives zero rows, so the list never asks getView for a row of a missing
        // playlist.
        return playlist != null ? playlist.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not an episode, and changes when
        // the playlist changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. Otherwise it inflates the platform's two-line
        // item, whose text1 and text2 are filled below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        AudioItem item = playlist.getItem(position);
        String title = item.getTitle();
        if (playlist.isCurrentIndex(position) && playlist.getPlayerState() != PlayerState.Stopped)
            title = "\u25B6 " + title;
        ((TextView) row.findViewById(android.R.id.text1)).setText(title);
        // Without a cache every row counts as NONE, and NONE leaves the second line blank instead
        // of showing a text.
        CacheStatus status = cache != null ? cache.getValue(item.getUrl()) : CacheStatus.NONE;
        ((TextView) row.findViewById(android.R.id.text2)).setText(status == CacheStatus.NONE ? "" : status.getDisplayText(context));
        return row;
    }
}
