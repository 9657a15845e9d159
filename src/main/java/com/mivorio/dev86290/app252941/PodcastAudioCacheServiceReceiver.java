/*
 * Maps cache-service broadcasts onto the Podcast4559 activity by matching the action string. A
 * status change redraws the rows. A finished or already-cached download of an episode in this
 * playlist can hand the playlist to the audio service and play that track. A deletion shows a
 * toast, and a loaded cache file restarts RefreshCacheTask. The receiver reads and writes the
 * activity's fields directly, so it relies on onReceive running on the main thread.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

/**
 * Reacts to AudioCacheService broadcasts while the activity is started.
 */
public class PodcastAudioCacheServiceReceiver extends BroadcastReceiver
{
	final Podcast4559 podcast;

	public PodcastAudioCacheServiceReceiver(Podcast4559 podcast) {
		this.podcast = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Podcast4559 activity = podcast;
		String action = intent.getAction();
		// A status change only redraws the list rows.
		if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.STATUS_CHANGE".equals(action))
		{
			// The list adapter must be a BaseAdapter, or this cast throws ClassCastException.
			BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev86290.app252941.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
			// A missing or empty source URI is ignored.
			if (fromUri != null && fromUri.length() > 0)
			{
				// -1 means no match, and it also covers a null playlist.
				int currentTrackIndex = -1;
				if (podcast.playlist != null)
					currentTrackIndex = podcast.playlist.indexOfUri(fromUri);
				// Only files belonging to this playlist are considered.
				if (currentTrackIndex != -1)
				{
					boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app252941.extra.AUTOPLAY", false);
					// AUTOPLAY echoes the flag set on the download request; only then does the
					// finished file start playing.
					if (autoPlay)
					{
						if (podcast.audioService != null)
						{
							// The service gets the playlist first, so the track index sent below
							// refers to that same list.
							podcast.audioService.setPlaylist(podcast.playlist);
							podcast.audioService.applyPlaylist();
							podcast.audioService.setActive(true);
						}

						// Start playing the downloaded track.
						Intent playIntent = new Intent("com.mivorio.dev86290.app252941.audio.action.PLAY");
						// The index comes from indexOfUri on the activity's playlist, so it is the
						// position of the downloaded episode.
						playIntent.putExtra("com.mivorio.dev86290.app252941.extra.TRACK_INDEX", currentTrackIndex);
						playIntent.putExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 2);
						activity.startService(playIntent);

						// Ensures this activity is bound so it follows the new playback.
						podcast.connectAudioService();
					}
				}
			}
		}  else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.DELETED".equals(action))
		{
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0)
			{
				int index = -1;
				if (podcast.playlist != null)
					index = podcast.playlist.indexOfUri(fromUri);
				if (index != -1)
				{
					// Tell the user that a downloaded file of this playlist has been deleted.
					Toast.makeText(podcast, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
				}
			}
		}  else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.LOADED".equals(action))
		{
			// The null check comes first so that equals is never called on a missing extra. Only
			// an exact file name matches.
			String filename = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
			// Only this podcast's cache file triggers a refresh.
			if (filename != null && filename.equals("Podcast4559_cache.dat"))
			{
				// Refresh the cache info in the background.
				podcast.loadTask = new RefreshCacheTask(podcast);
				if (podcast.loadTask != null)
					podcast.loadTask.execute();

				// Redraws at once with the data already held; the task's result arrives later.
				BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.CANCELLED".equals(action))
		{
		} else if ("com.mivorio.dev86290.app252941.AudioCache.broadcast.ERROR".equals(action))
		{
		}
	}
}
