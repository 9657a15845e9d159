/*
 * Reacts to playback broadcasts only while the activity's playlist is the one playing. A state
 * change redraws the rows and, while playback runs, sizes the seek bar to the track duration and
 * starts the periodic update. A position change moves the bar and the time label, and an error
 * shows its message. Views are looked up with findViewById on first use and kept in the activity's
 * fields.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Updates the list and progress views from AudioService broadcasts.
 */
public class PodcastAudioServiceReceiver extends BroadcastReceiver
{
	final Podcast4559 podcast;

	public PodcastAudioServiceReceiver(Podcast4559 podcast) {
		this.podcast = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Broadcasts about a different playlist are ignored.
		if (podcast.isPlaylistPlaying())
		{
			if ("com.mivorio.dev86290.app252941.broadcast.STATE_CHANGED".equals(action))
			{
				intent.getStringExtra("com.mivorio.dev86290.app252941.extra.STATE");
				intent.getIntExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 0);
				BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				// While playing, ProgressUpdater moves the seek bar and the time label each second.
				if (podcast.seekBar == null)
					podcast.seekBar = (SeekBar)podcast.findViewById(R.id.seekbar);
				// The bar may be absent from the layout, so it is checked before it is used.
				if (podcast.seekBar != null && podcast.audioService.isPlaying())
				{
					// The maximum is the duration, so a position in the same unit fills the bar in
					// proportion; 90000 of 180000 fills half of it.
					podcast.seekBar.setMax(podcast.audioService.getDuration());
					// post queues the update on the main thread through the bar's message queue,
					// not by calling it directly.
					podcast.seekBar.post(podcast.updateRunnable);
				}
			} else if ("com.mivorio.dev86290.app252941.broadcast.POSITION_CHANGED".equals(action))
			{
				// Position updates need the seek bar; the time label is looked up once and then
				// cached.
				if (podcast.seekBar != null)
				{
					// A missing extra gives 0, which puts the bar back at the start and shows the
					// time for zero.
					int seekPosition = intent.getIntExtra("com.mivorio.dev86290.app252941.extra.SEEK_POSITION", 0);
					podcast.seekBar.setProgress(seekPosition);
					String timeText = FormatUtils.formatMillis(seekPosition);
					if (podcast.currentTimeView == null)
						podcast.currentTimeView = (TextView)podcast.findViewById(R.id.time_current);
					if (podcast.currentTimeView != null)
						podcast.currentTimeView.setText(timeText);
				}
			}
			else if ("com.mivorio.dev86290.app252941.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
			} else if ("com.mivorio.dev86290.app252941.broadcast.TRACK_CHANGED".equals(action))
			{
			} else if ("com.mivorio.dev86290.app252941.broadcast.ERROR".equals(action))
			{
				String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.ERROR_MESSAGE");
				// A playback error replaces the track title text.
				if (errorMessage != null)
					Podcast4559.showStatusText(podcast, errorMessage);
			}
		}
	}
}
