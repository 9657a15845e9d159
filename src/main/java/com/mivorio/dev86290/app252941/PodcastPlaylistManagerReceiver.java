/*
 * Applies PlaylistManager results to the Podcast4559 activity. A loaded or expanded playlist
 * replaces the activity's playlist, gets repeat off and the activity's play order, is attached and
 * shown, and goes to the audio service when that service was playing the old playlist. Only the
 * load path saves it. A failed load falls back to expandPlaylist(), and an ERROR_EXPANDING status
 * hides the refresh indicator.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives playlist load, expand, save and error results from Podcast4559_PlaylistManager.
 */
public class PodcastPlaylistManagerReceiver extends BroadcastReceiver
{
	final Podcast4559 podcast;

	public PodcastPlaylistManagerReceiver(Podcast4559 podcast) {
		this.podcast = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Decided before podcast.playlist is replaced, since it compares against the old one.
			// A service with no playlist counts as playing this one, and a null service as not
			// playing.
			boolean wasPlaying = false;
			if (podcast.audioService != null)
				wasPlaying = podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist);
			RepeatMode repeatMode = RepeatMode.OFF;
			PlayOrder playOrder = podcast.getPlaybackOrder();
			// A broadcast without a playlist extra leaves the activity as it was.
			Playlist parcelablePlaylist = intent.getParcelableExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.PLAYLIST");
			if (parcelablePlaylist != null)
			{
				podcast.playlist = parcelablePlaylist;
				// A delivered playlist always starts with repeat off and the activity's play
				// order.
				podcast.playlist.setRepeatMode(repeatMode);
				podcast.playlist.setPlayOrder(playOrder);
				Podcast4559.attachPlaylistToService(podcast, podcast.playlist);

				Podcast4559.refreshListView(podcast, podcast.getListView());
				// Saved again after repeat mode and play order are applied.
				podcast.savePlaylist();
				// wasPlaying can only be true when audioService was non-null at the check, so
				// these calls always have a service.
				if (wasPlaying)
				{
					podcast.audioService.setPlaylist(podcast.playlist);
					podcast.audioService.applyPlaylist();
				}
				// Asks the framework to rebuild the options menu now that the playlist has
				// changed.
				podcast.invalidateOptionsMenu();
			}
		}
		else if ("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// When loading fails, the playlist is rebuilt from resources instead.
			podcast.expandPlaylist();
		}
		else if ("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			// The same check as for a loaded playlist, made before podcast.playlist is replaced.
			boolean wasPlaying = false;
			if (podcast.audioService != null)
				wasPlaying = podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist);
			RepeatMode repeatMode = RepeatMode.OFF;
			PlayOrder playOrder = podcast.getPlaybackOrder();
			Playlist parcelablePlaylist = intent.getParcelableExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.PLAYLIST");
			if (parcelablePlaylist != null)
			{
				podcast.playlist = parcelablePlaylist;
				podcast.playlist.setRepeatMode(repeatMode);
				podcast.playlist.setPlayOrder(playOrder);
				Podcast4559.attachPlaylistToService(podcast, podcast.playlist);

				// Unlike the loaded branch, this branch does not save the expanded playlist.
				Podcast4559.refreshListView(podcast, podcast.getListView());
				if (wasPlaying)
				{
					podcast.audioService.setPlaylist(podcast.playlist);
					podcast.audioService.applyPlaylist();
				}
				podcast.invalidateOptionsMenu();
			}

			// Hidden even when the broadcast carries no playlist.
			podcast.hideRefreshProgress();
		}
		else if ("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String statusText = intent.getStringExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.STATUS");
			if (statusText != null)
			{
				// valueOf throws IllegalArgumentException for a name not in PlaylistStatus.
				PlaylistStatus status = PlaylistStatus.valueOf(statusText);
				switch (status)
				{
					// Only an expansion error ends the refresh spinner.
					case ERROR_EXPANDING: podcast.hideRefreshProgress();
						break;
					default:
						break;
				}
			}
		}
	}
}
