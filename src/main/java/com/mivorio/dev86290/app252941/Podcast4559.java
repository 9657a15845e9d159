/*
 * Presents a podcast playlist as a list and turns button taps, context-menu picks and options-menu
 * picks into requests to a bound playback service, a bound download cache service and a separate
 * playlist manager service, mostly by sending start-service intents. onCreate either builds a
 * fixed playlist right away or asks the playlist manager to load a saved one. onStart binds both
 * services and registers four broadcast receivers, which hand results back through the
 * package-visible fields and static helpers such as attachPlaylistToService and refreshListView.
 * onStop undoes all of that, saving the playlist first when it can be expanded. The fields
 * playlist, audioService and audioCacheService may each be null at almost any point, so nearly
 * every action checks them before use.
 */
package com.mivorio.dev86290.app252941;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Shows a list of audio files that can be played.
 */
public class Podcast4559 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * The owner tag this screen gives the audio service's playlist.
	 */
	static final String TAG = "Podcast4559";

	// Context menu groups.
	private static final int MENU_GROUP_SET_RINGTONE = 1;
	/**
	 * Each context-menu entry is added with one of these groups and with the list row position as
	 * its item id; onContextItemSelected switches on the group to pick the action and rebuilds the
	 * playlist index from the item id.
	 */
	private static final int MENU_GROUP_SET_NOTIFICATION_SOUND = 2;
	private static final int MENU_GROUP_SET_ALARM_SOUND = 3;
	private static final int MENU_GROUP_SHARE = 4;
	private static final int MENU_GROUP_SHOW_TRACK_INFO = 6;
	private static final int MENU_GROUP_DOWNLOAD_AND_PLAY = 11;
	private static final int MENU_GROUP_DOWNLOAD = 12;
	private static final int MENU_GROUP_CANCEL_DOWNLOAD = 13;
	private static final int MENU_GROUP_STREAM = 14;
	private static final int MENU_GROUP_PLAY = 15;
	private static final int MENU_GROUP_PAUSE = 16;
	private static final int MENU_GROUP_STOP = 17;
	private static final int MENU_GROUP_RESTART = 18;
	private static final int MENU_GROUP_DELETE_FILE = 19;

	/**
	 * -1 marks the color as not yet resolved; onCreate then fills it from
	 * MenuHelper.getThemeColor, and onStart reapplies it to the action bar.
	 */
	int themeColor = -1;

	private PodcastAudioServiceReceiver audioReceiver;

	/**
	 * Points at the refresh action item only while the options menu exists and keeps that item; it
	 * is null before the menu is built or when the item was removed, which is why
	 * showRefreshProgress may have to defer the spinner.
	 */
	private MenuItem refreshItem;

	/**
	 * True when a spinner was asked for before refreshItem existed; onCreateOptionsMenu replays
	 * the request, and the flag is also written to the saved-state bundle so it outlives
	 * recreation.
	 */
	private boolean refreshPending;

	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; onCreate sets it when the
	 * playlist can be expanded and restores it from the saved-state bundle.
	 */
	private boolean needRefreshAction;

	/**
	 * Read together with audioCacheBinding in onStart, so the cache service is bound at most once
	 * per start; onStop clears both flags after unbinding.
	 */
	boolean audioCacheBound;

	/**
	 * Reloaded from PodcastPreferences on every onStart, so a change made on the preferences
	 * screen applies when this screen comes back.
	 */
	private PlaybackMode playbackMode = PlaybackMode.STREAM;

	/**
	 * The playlist this screen shows; it stays null after onCreate while the playlist manager is
	 * still loading one, and the null checks in the action handlers cover that window.
	 */
	Playlist playlist;

	private PodcastSetRingtoneReceiver ringtoneReceiver;

	private boolean ringtoneAllowed = false;

	private PodcastAudioCacheServiceReceiver audioCacheReceiver;

	private PodcastPlaylistManagerReceiver playlistReceiver;

	/**
	 * True when the playlist is fetched and saved through the playlist manager rather than built
	 * in place; onStop only saves the playlist when this is set.
	 */
	private boolean playlistExpandable;

	/**
	 * Added to a list position to turn it into a playlist index, both in the context-menu handlers
	 * and in onListItemClick.
	 */
	private int playlistOffset;

	private ServiceConnection audioCacheConnection = new CacheServiceConnection(this);

	/**
	 * Set just before bindService for the cache and cleared in onStop, so a second onStart during
	 * a pending connection does not bind again.
	 */
	private boolean audioCacheBinding;

	boolean serviceBound = false;

	/**
	 * Marks a bind to the playback service that has been asked for but not yet confirmed;
	 * connectAudioService checks it along with serviceBound so a pending connection is not
	 * requested twice.
	 */
	private boolean serviceBinding = false;

	/**
	 * Null until the service connection delivers the service, and set back to null in onDestroy;
	 * every use is guarded.
	 */
	AudioService audioService;

	AudioCacheService audioCacheService;

	private ServiceConnection audioServiceConnection = new PodcastServiceConnection(this);

	SeekBar seekBar;

	TextView currentTimeView;

	/**
	 * Whether the next blink shows the elapsed time.
	 */
	boolean blinkVisible;

	/**
	 * One toast is kept and reused so quick taps on the repeat button replace the shown text
	 * instead of queuing several toasts.
	 */
	private Toast toast = null;

	/**
	 * Together with ringtoneAllowed and alarmAllowed this gates the three set-as-sound context
	 * actions; all three start false, so those groups do nothing unless a flag is switched on.
	 */
	private boolean notificationAllowed = false;

	private boolean alarmAllowed = false;

	private TextView trackTitleView;

	/**
	 * When false, onCreateOptionsMenu removes the share action item instead of wiring its share
	 * provider.
	 */
	private boolean shareMenuEnabled = false;

	private boolean shareEnabled = true;

	boolean isLandscape = false;

	/**
	 * Set in onRetainNonConfigurationInstance and reset in onPause.
	 */
	private boolean retainingConfig;

	private ImageView backgroundView;

	/**
	 * Built on the thread that creates the activity, so runnables posted to it from
	 * onPrepareDialog run later on that same thread.
	 */
	private final Handler     handler           = new Handler();

	Runnable                  updateRunnable    = new ProgressUpdater(this);

	/**
	 * Inflated once in onCreateDialog for dialog 2 and kept, so onPrepareDialog and
	 * onSaveInstanceState can reach its fields and scroll view.
	 */
	private View trackInfoView;

	boolean showingTrackInfo;

	/**
	 * The task that is fetching info for dialog 3 right now; onDestroy cancels it so it does not
	 * report back to a destroyed activity.
	 */
	TrackInfoTask trackInfoTask;

	private CacheCallbackHolder cacheHelper = new CacheCallbackHolder(new VisibilityBlinker(this));

	CacheStore cacheStore;

	/**
	 * The list view's own scroll state, taken in onSaveInstanceState, read again in
	 * onRestoreInstanceState and applied once in onResume before being cleared.
	 */
	private Parcelable listState;

	/**
	 * The cache refresh task started by refreshCache; a newer call cancels an older one, and
	 * onStop cancels it as well.
	 */
	RefreshCacheTask loadTask;

	/**
	 * Last text given to setTrackTitle, written to the saved-state bundle so onCreate can show it
	 * again after recreation.
	 */
	private String statusText;

	/**
	 * The trackInfo strings below feed the fields of dialog 2 and are saved and restored with the
	 * bundle, so a shown info dialog keeps its content across rotation.
	 */
	String trackInfoTitle;

	String trackInfoAlbum;

	String trackInfoArtist;

	String trackInfoYear;

	String trackInfoShoutcast;

	String trackInfoDescription;

	/**
	 * The item whose info dialog 3 is loading; it is written to the bundle only when non-null, so
	 * after recreation onCreate can tell that a load was in progress.
	 */
	AudioItem pendingTrackItem;

	/**
	 * Vertical scroll of the info dialog's scroll view, saved while the dialog shows and applied
	 * again through ScrollToPositionRunnable.
	 */
	int trackInfoScrollY;

	/**
	 * Builds share text in the form "<listening_to> <title> (<album>, <artist>, <date>) <url>",
	 * leaving out the parts that are missing; with a title and only an artist it gives
	 * "<listening_to> <title> (<artist>) <url>". Without a title it falls back to "<listening_to>
	 * <url>", and it returns "" for a null item or for one that has neither title nor URL.
	 */
	private String buildTrackDescription(AudioItem item)
	{
		String trackDesc = "";
		if (item != null)
		{
			String listeningTo = getString(R.string.listening_to);
			String title = item.getTitle();
			if (title != null && title.length() > 0)
			{
				trackDesc = listeningTo + " " + title;
				String album = item.getAlbum();
				String artist = item.getArtist();
				String listedDate = item.getDate();
				boolean haveAlbum = (album != null && album.length() > 0);
				boolean haveArtist = (artist != null && artist.length() > 0);
				// A date counts only when DateParser can read it, so a date it cannot parse is
				// dropped rather than printed raw; the date is parsed again below to be formatted.
				boolean haveListedDate = (listedDate != null && listedDate.length() > 0 && DateParser.parse(listedDate) != null);
				if (haveAlbum || haveArtist || haveListedDate)
				{
					trackDesc += " (";

					if (haveAlbum)
					{
						trackDesc += album;
						if (haveArtist)
							trackDesc += ", " + artist;
						if (haveListedDate)
						{
							// Short date only, with abbreviated month and weekday names, formatted
							// for the device locale by DateUtils.
							final int dateFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
							trackDesc += ", " + DateUtils.formatDateTime(this, DateParser.parse(listedDate).getTime(), dateFlags);
						}
					} else if (haveArtist)
					{
						trackDesc += artist;
						if (haveListedDate)
						{
							final int dateFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
							trackDesc += ", " + DateUtils.formatDateTime(this, DateParser.parse(listedDate).getTime(), dateFlags);
						}
					} else if (haveListedDate)
					{
						final int dateFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
						trackDesc += DateUtils.formatDateTime(this, DateParser.parse(listedDate).getTime(), dateFlags);
					}

					trackDesc += ")";
				}

				if (trackDesc.length() > 0)
					trackDesc += " ";
				trackDesc += item.getUrl();
			} else {
				String itemUri = item.getUrl();
				if (itemUri != null && itemUri.length() > 0)
					trackDesc = listeningTo + " " + item.getUrl();
			}
		}

		return trackDesc;
	}

	/**
	 * Only hands the job over: after checking that external storage is mounted and that the index
	 * gives a non-live item, it passes the item, the playlist folder and the RingtoneManager type
	 * to SetRingtoneService. The result arrives later as a RINGTONE_SET or ERROR broadcast to
	 * ringtoneReceiver.
	 */
	private void setAsRingtone(int index, int ringtoneType)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			AudioItem currentItem = null;
			// Each failed check ends in its own long toast, so the user is told why nothing
			// happened.
			if (playlist != null)
			{
				if (playlist.isValidIndex(index))
					currentItem = playlist.getItem(index);
				if (currentItem != null)
				{
					// A live stream has no fixed file to copy, so it is refused with a message
					// naming the kind of sound that was asked for.
					if (currentItem.getTrackType().isLiveStream())
					{
						String message = getString(R.string.unable_to_set_live_stream, getRingtoneTypeLabel(ringtoneType));
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					} else {
						Intent setRingtoneStart = new Intent(this, SetRingtoneService.class);
						setRingtoneStart.putExtra("com.mivorio.dev86290.app252941.SetRingtoneService.AUDIO_ITEM", currentItem);
						setRingtoneStart.putExtra("com.mivorio.dev86290.app252941.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						setRingtoneStart.putExtra("com.mivorio.dev86290.app252941.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(setRingtoneStart);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String message = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeLabel(ringtoneType));
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Makes sure the list has a PlaylistAdapter bound to the current playlist and cache, then
	 * scrolls back to the row and offset that savePlaybackState stored. The cast assumes any
	 * adapter already set is a PlaylistAdapter.
	 */
	private void restoreListState(ListView listView)
	{
		if (listView != null)
		{
			ListAdapter adapter = getListAdapter();
			if (adapter == null)
			{
				// The cache service may not be bound yet here; a later call, once it is bound,
				// passes it on through setCache.
				setListAdapter(new PlaylistAdapter(this, playlist, audioCacheService));
			} else {
				PlaylistAdapter playlistAdapter = (PlaylistAdapter)adapter;
				if (playlistAdapter != null)
				{
					playlistAdapter.setPlaylist(playlist);
					if (audioCacheService != null)
						playlistAdapter.setCache(audioCacheService);
				}
			}

			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null)
			{
				// With nothing saved both values default to 0, which puts the first row at the
				// top.
				int listIndex = preferences.getInt("listIndex", 0);
				int listTop = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
		}
	}

	/**
	 * Static wrapper that lets the helper classes, which hold this activity, reach the private
	 * restoreListState.
	 */
	static void refreshListView(Podcast4559 podcast, ListView listView)
	{
		podcast.restoreListState(listView);
	}

	/**
	 * Applies the mode to the service and to the playlist, then keeps its enum name under
	 * REPEAT_MODE in a named preferences file rather than this activity's own getPreferences file.
	 * Anything reading it back has to turn the name into a RepeatMode again. A null or empty
	 * message skips the toast, which is how the options-menu items change the mode without a
	 * message.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}
		if (playlist != null)
			playlist.setRepeatMode(mode);
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev86290.app252941.SoundBoardActivity", MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				// commit writes to disk at once on the calling thread, so the value is stored
				// before this method returns.
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0)
		{
			if (toastMessage != null && toastMessage.length() > 0)
			{
				if (toast == null)
				{
					// Created once with empty text; setText then swaps the message on the same
					// toast.
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if (toast != null)
				{
					toast.setText(toastMessage);
					toast.show();
				}
			}
		}
	}

	/**
	 * Remembers the text for saved state and shows it in the track title view. The view is looked
	 * up lazily and cached; playTrack and onStop clear the cache so the next call looks it up
	 * again.
	 */
	private void setTrackTitle(String titleText)
	{
		statusText = titleText;
		if (trackTitleView == null)
			trackTitleView = (TextView) findViewById(R.id.track_title);
		if (trackTitleView != null)
		{
			trackTitleView.setText(titleText);
		}
	}

	/**
	 * Same lazy lookup as setTrackTitle, but the time view is never cleared here, so it stays
	 * cached once found.
	 */
	final void setCurrentTime(String timeText)
	{
		if (currentTimeView == null)
			currentTimeView = (TextView) findViewById(R.id.time_current);
		if (currentTimeView != null)
			currentTimeView.setText(timeText);
	}

	/**
	 * Refreshes the cache info in the background once the cache service is bound, and redraws
	 * the list.
	 */
	final void refreshCache()
	{
		// Without a bound cache service there is nothing to refresh, so the call does nothing.
		if (audioCacheService == null)
			return;
		// The previous task is cancelled first so that only the newest task reports results.
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new RefreshCacheTask(this);
		loadTask.execute();
		// Redraws straight away with the cache data already known, without waiting for the task;
		// the cast assumes the adapter is a BaseAdapter.
		BaseAdapter adapter = (BaseAdapter)getListAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Static wrapper around the private setTrackTitle for the helper classes.
	 */
	static void showStatusText(Podcast4559 podcast, String text)
	{
		podcast.setTrackTitle(text);
	}

	/**
	 * True only when the cache service is bound, the URI is not empty and the path the cache gives
	 * for that URI names a file that exists on disk.
	 */
	static boolean isCachedFileAvailable(Podcast4559 podcast, String uri)
	{
		return podcast.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(podcast.audioCacheService.getString(uri)).exists();
	}

	/**
	 * Makes the given row the playlist's current track, hands the playlist to the playback
	 * service, switches the service active and sends it a play intent for that index. When the
	 * cache knows a saved position for the item's URL it is sent as SEEK_TO, so a track stopped at
	 * 90000 ms resumes there; a negative stored value sends no seek. Nothing is sent while the
	 * service is not bound.
	 */
	private void playTrack(int position)
	{
		if (playlist != null)
			playlist.setCurrentIndex(position);
		AudioItem  audioItem = (AudioItem)getListAdapter().getItem(position);
		if (audioItem != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.applyPlaylist();
			audioService.setActive(true);

			// start play
			Intent playStart = new Intent(audioService.getPlayAction());
			playStart.putExtra("com.mivorio.dev86290.app252941.extra.TRACK_INDEX", position);
			if (audioCacheService != null)
			{
				final int cachePosition = audioCacheService.getInt(audioItem.getUrl());
				if (cachePosition >= 0)
					playStart.putExtra("com.mivorio.dev86290.app252941.extra.SEEK_TO", cachePosition);
			}
			startService(playStart);

			// Forces setTrackTitle to look up the title view again on its next call.
			trackTitleView = null;

			// start monitoring service if we weren't already.
			if (!serviceBound)
			{
				serviceBinding = true;
				bindService(playStart, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * Hands a newly loaded playlist to the audio service, keeping the service's current track
	 * selected when the playlists match.
	 */
	static void attachPlaylistToService(Podcast4559 podcast, Playlist newPlaylist)
	{
		// Nothing happens until the service is bound and a playlist is given.
		if (podcast.audioService != null && newPlaylist != null)
		{
			Playlist oldPlaylist = podcast.audioService.getPlaylist();
			if (oldPlaylist != null)
			{
				Playlist.logComparison();
				// When the service already holds a playlist identical to this screen's one, no
				// index matching is needed and only the playback state is copied over.
				if (!oldPlaylist.isIdentical(podcast.playlist))
				{
					// A different playlist is left alone: the service keeps what it is playing and
					// the new playlist is not attached.
					if (!oldPlaylist.isSamePlaylist(newPlaylist))
						return;
					int currentIndex = oldPlaylist.getCurrentIndex();
					// Look the playing item up again unless the old index still points at it.
					if (currentIndex == -1 || !AudioItem.isSame(oldPlaylist.getItem(currentIndex), podcast.audioService.getCurrentItem()))
					{
						AudioItem currentItem = podcast.audioService.getCurrentItem();
						if (currentItem != null)
						{
							currentIndex = newPlaylist.indexOf(currentItem);
							if (currentIndex == -1)
								currentIndex = newPlaylist.indexOfUri(currentItem.getUrl());
						}
						else
						{
							currentIndex = -1;
						}
					}
					// An index still at -1, or out of range, is not applied, so the new playlist
					// keeps its own current index.
					if (newPlaylist.isValidIndex(currentIndex))
						newPlaylist.setCurrentIndex(currentIndex);
				}
				newPlaylist.setPlaybackState(podcast.audioService.getState());
			}
			// Reached whenever the playlists match or the service had no playlist, so the service
			// always ends up holding the newest load in those cases.
			podcast.audioService.setPlaylist(newPlaylist);
			podcast.audioService.applyPlaylist();
		}
	}

	/**
	 * Only the three RingtoneManager types are accepted; any other value throws
	 * IllegalArgumentException, so callers must pass one of those three.
	 */
	private String getRingtoneTypeLabel(int ringtoneType)
	{
		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE:
				return getString(R.string.ringtone);

			case RingtoneManager.TYPE_NOTIFICATION:
				return getString(R.string.notification_sound);

			case RingtoneManager.TYPE_ALARM:
				return getString(R.string.alarm_sound);

			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
	}

	/**
	 * Asks the playlist manager service to rebuild the playlist in the background from the track
	 * file, title, description and type resource arrays, starting from an empty template that
	 * keeps the current play order and sets repeat to OFF. The rebuilt list is to be saved under
	 * the same file name that onCreate loads and onStop saves, and the result comes back as a
	 * PLAYLIST_EXPANDED or ERROR broadcast to playlistReceiver.
	 */
	final void expandPlaylist()
	{
		Intent loadPlaylistIntent = new Intent("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.action.EXPAND", null, this, Podcast4559_PlaylistManager.class);
		Playlist pendingPlaylist = new PlaylistBuilder(this)
				.setBaseFilename("Podcast4559/podcast_playlist_252941_86290_4559")
				.setSource(PlaylistSource.MANUAL)
				.setPlayOrder(getPlaybackOrder())
				.setRepeatMode(RepeatMode.OFF)
				.setEpisodeActivity("com.mivorio.dev86290.app252941.Podcast4559_Episode")
				.build();
		if (pendingPlaylist != null)
		{
			loadPlaylistIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.PLAYLIST", pendingPlaylist);
			loadPlaylistIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast4559_track_files);
			loadPlaylistIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast4559_track_titles);
			loadPlaylistIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast4559_track_descriptions);
			loadPlaylistIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast4559_track_types);
			loadPlaylistIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.FILENAME", "Podcast4559_playlist.json");
			loadPlaylistIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(loadPlaylistIntent);
			// set an actionbar indeterminate progress icon
			showRefreshProgress();
		} else {
			// Without a template nothing is sent, so the current list is just redrawn and no
			// spinner is shown.
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			restoreListState(getListView());
		}
	}

	/**
	 * Takes the order from the playlist first, then from the playback service, and uses SEQUENTIAL
	 * when neither is there.
	 */
	final PlayOrder getPlaybackOrder() {
		PlayOrder playOrder = null;
		if (playOrder == null)
		{
			if (playlist != null)
				playOrder = playlist.getPlayOrder();
			else if (audioService != null)
				playOrder = audioService.getPlayOrder();
			else
				playOrder = PlayOrder.SEQUENTIAL;
		}
		return playOrder;
	}

	/** Applies the order to the service and the playlist, as setRepeatMode does for its mode. */
	final void setPlaybackOrder(PlayOrder playOrder) {
		if (audioService != null)
			audioService.setPlayOrder(playOrder);
		if (playlist != null)
			playlist.setPlayOrder(playOrder);
	}

	/**
	 * Stores the first visible row and the pixel offset of its top so restoreListState can put the
	 * list back exactly: a list showing row 12 scrolled up by 30 px stores 12 and -30, and
	 * setSelectionFromTop(12, -30) restores it. It also stores the player state name and the
	 * current track index when a playlist exists.
	 */
	private void savePlaybackState()
	{
		int firstListRow = getListView().getFirstVisiblePosition();
		View firstRow = getListView().getChildAt(0);
		// An empty list has no child views, so the offset falls back to 0.
		int topRowTop = firstRow == null ? 0 : firstRow.getTop();

		// getPreferences is this activity's own file, the same one restoreListState reads,
		// separate from the named file setRepeatMode writes.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", firstListRow);
				editor.putInt("listTop", topRowTop);
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * True when the service holds this screen's playlist, whatever its play state; prev and next
	 * use it to choose between controlling the service and only moving the local cursor.
	 */
	final boolean isPlaylistPlaying()
	{
		boolean playlistPlaying = false;
		if (audioService != null && playlist != null)
			playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
		return playlistPlaying;
	}

	/**
	 * Chooses share text in three steps: the now-playing text of a started service (ignoring the
	 * no_track placeholder) followed by the playing item's URL; otherwise the description of the
	 * playlist's current item; and when both give nothing, "<listening_to> <app name>". The result
	 * goes into a plain-text ACTION_SEND intent.
	 */
	private Intent createShareIntent()
	{
		String shareText = "";
		if (audioService != null && audioService.isStarted())
		{
			String audioItemTitle = audioService.getNowPlayingText();
			if (audioItemTitle != null && audioItemTitle.length() > 0 && !audioItemTitle.equals(getString(R.string.no_track)))
				shareText = getString(R.string.listening_to) + " " + audioItemTitle;
			AudioItem playingItem = audioService.getCurrentItem();
			if (playingItem != null)
			{
				if (shareText.length() > 0)
					shareText += " ";
				shareText += playingItem.getUrl();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1)
		{
			AudioItem lastItem = playlist.getCurrentItem();
			shareText = buildTrackDescription(lastItem);
		}

		if (shareText.length() == 0)
		{
			final String appName = MenuHelper.getAppName(this, themeColor);
			shareText = getString(R.string.listening_to) + " " + appName;
		}

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}

	/**
	 * Swaps the refresh item's view for the indeterminate spinner layout; when the menu has not
	 * been built yet it only records the request, and onCreateOptionsMenu shows it later.
	 */
	private void showRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshPending = false;
		}
		else
			refreshPending = true;
	}

	/**
	 * Also clears any spinner request still waiting, so one made before onStop is not replayed
	 * after the menu is built again.
	 */
	final void hideRefreshProgress()
	{
		if (refreshItem != null)
			refreshItem.setActionView(null);
		refreshPending = false;
	}

	/**
	 * Sends the current playlist to the playlist manager to be written under the same file name
	 * that onCreate loads; the manager reports back with a PLAYLIST_SAVED broadcast.
	 */
	final void savePlaylist()
	{
		Intent savePlaylistIntent = new Intent("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.action.SAVE", null, this, Podcast4559_PlaylistManager.class);
		savePlaylistIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.FILENAME", "Podcast4559_playlist.json");
		savePlaylistIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.PLAYLIST", playlist);
		startService(savePlaylistIntent);
	}

	final void connectAudioService()
	{
		// connect to playback service if we're not already.
		if (!serviceBound && !serviceBinding)
		{
			serviceBinding = true;
			Intent bindIntent = new Intent("com.mivorio.dev86290.app252941.audio.action.START");
			// Passes the same PLAYER_TYPE value that the play button puts on its intent.
			bindIntent.putExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 2);
			bindService(bindIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// The banner hook runs before super, since super finishes the activity.
		BannerAds.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Routes the transport buttons. Play attaches this playlist to the service and starts at the
	 * playlist's current index, or at 0 with no playlist. Prev and next go to the service only
	 * when it holds this playlist; otherwise they move the local cursor and redraw. Shuffle flips
	 * between SEQUENTIAL and SHUFFLE, and repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to
	 * OFF, toasting each step.
	 */
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int viewId = view.getId();
			if (viewId == R.id.play)
			{
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.applyPlaylist();
					// start play
					Intent playStart = new Intent(audioService.getPlayAction());
					playStart.putExtra("com.mivorio.dev86290.app252941.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					playStart.putExtra("com.mivorio.dev86290.app252941.extra.PLAYER_TYPE", 2);
					startService(playStart);

					AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Play", "Podcast4559", null);
				}
			} else if (viewId == R.id.pause) {
				if (audioService != null)
				{
					Intent pauseResume = new Intent(audioService.getPauseAction());
					startService(pauseResume);
				}
			} else if (viewId == R.id.stop) {
				if (audioService != null)
				{
					Intent stopIntent = new Intent(audioService.getStopAction());
					startService(stopIntent);
				}
			} else if (viewId == R.id.prev) {
				// isPlaylistPlaying is only true with a bound service, so audioService is non-null
				// inside this branch.
				if (isPlaylistPlaying())
					startService(new Intent(audioService.getRewindAction()));
				else if (playlist != null)
				{
					playlist.moveToPrevious();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			} else if (viewId == R.id.next) {
				if (isPlaylistPlaying())
					startService(new Intent(audioService.getSkipAction()));
				else if (playlist != null)
				{
					playlist.moveToNext(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			} else if (viewId == R.id.indicator_shuffle_box) {
				PlayOrder playOrder = getPlaybackOrder();
				// Any order other than SEQUENTIAL counts as shuffle on and switches back to
				// SEQUENTIAL.
				if (playOrder == PlayOrder.SEQUENTIAL)
					playOrder = PlayOrder.SHUFFLE;
				else
					playOrder = PlayOrder.SEQUENTIAL;
				setPlaybackOrder(playOrder);
			} else if (viewId == R.id.indicator_repeat_box) {
				// With no playlist the mode counts as OFF, so the first tap asks for ONE_TRACK.
				RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
				switch (repeatMode) {
					case OFF: repeatMode = RepeatMode.ONE_TRACK;
						setRepeatMode(repeatMode, "Repeating current song.");
						break;
					case ONE_TRACK: repeatMode = RepeatMode.ALL_TRACKS;
						setRepeatMode(repeatMode, "Repeating all songs.");
						break;
					case ALL_TRACKS: repeatMode = RepeatMode.OFF;
						setRepeatMode(repeatMode, "Repeat is off.");
				}
			}
		}
	}

	/**
	 * The item id is the list row position that onCreateContextMenu stored, and adding
	 * playlistOffset gives the playlist index. An id of -1, or a group not handled here, goes to
	 * super. Each branch checks for a playlist and, where it needs one, for a bound service before
	 * acting.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem)
	{
		boolean handled = true;
		final int menuItemId = menuItem.getItemId();
		if (menuItemId != -1)
		{
			final int index = playlistOffset + menuItemId;
			switch (menuItem.getGroupId())
			{
				// Each set-as-sound group acts only while its matching allowed flag is set.
				case MENU_GROUP_SET_RINGTONE: if (ringtoneAllowed) setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
					break;
				case MENU_GROUP_SET_NOTIFICATION_SOUND: if (notificationAllowed) setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
					break;
				case MENU_GROUP_SET_ALARM_SOUND: if (alarmAllowed) setAsRingtone(index, RingtoneManager.TYPE_ALARM);
					break;
				case MENU_GROUP_SHARE:
				{
					Intent shareIntent = null;
					// The share intent goes straight to startActivity without a chooser, and only
					// when an item was found.
					if (shareEnabled)
					{
						if (playlist != null)
						{
							AudioItem matchedItem = playlist.getItem(index);
							if (matchedItem != null)
							{
								String shareTitle = buildTrackDescription(matchedItem);
								if (shareTitle.length() == 0)
								{
									final String appName = MenuHelper.getAppName(this, themeColor);
									shareTitle = getString(R.string.listening_to) + " " + appName;
								}

								shareIntent = new Intent(android.content.Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
						}
					}
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
					break;
				}
				case MENU_GROUP_SHOW_TRACK_INFO:
				{
					if (playlist != null)
					{
						AudioItem matchedItem = playlist.getItem(index);
						if (matchedItem != null)
						{
							matchedItem.getTrackType().isLiveStream();
							// Only records the item and opens the progress dialog; onPrepareDialog
							// for id 3 starts the task that fetches the info.
							pendingTrackItem = matchedItem;
							showDialog(3);
						}
					}
					break;
				}
				case MENU_GROUP_DOWNLOAD_AND_PLAY: {
					if (playlist != null)
					{
						AudioItem matchedItem = playlist.getItem(index);
						// Only remote items that are not live streams can be downloaded; any other
						// item makes this entry do nothing.
						if (matchedItem != null && matchedItem.isRemote() && !matchedItem.getTrackType().isLiveStream())
						{
							if (audioCacheService != null)
							{
								// With the cache service bound the download starts directly with
								// autoplay on; otherwise a DOWNLOAD intent with AUTOPLAY true
								// starts the cache service to do the same.
								audioCacheService.startDownload(matchedItem.getUrl(), false, true);
							} else {
								Intent downloadIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.DOWNLOAD");
								downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", matchedItem.getUrl());
								downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.AUTOPLAY", true);
								startService(downloadIntent);
							}

							AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Play", "Podcast4559", null);
						}
					}
					break;
				}
				case MENU_GROUP_DOWNLOAD: {
					if (playlist != null)
					{
						AudioItem matchedItem = playlist.getItem(index);
						if (matchedItem != null && matchedItem.isRemote() && !matchedItem.getTrackType().isLiveStream())
						{
							if (audioCacheService != null)
							{
								// Same path as download-and-play, with autoplay set to false in
								// both the direct call and the intent.
								audioCacheService.startDownload(matchedItem.getUrl(), false, false);
							} else {
								Intent downloadIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.DOWNLOAD");
								downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", matchedItem.getUrl());
								downloadIntent.putExtra("com.mivorio.dev86290.app252941.extra.AUTOPLAY", false);
								startService(downloadIntent);
							}
						}
					}
					break;
				}
				case MENU_GROUP_CANCEL_DOWNLOAD: {
					// Cancelling needs the bound cache service; unlike download and delete there
					// is no intent to fall back on.
					if (playlist != null && audioCacheService != null)
					{
						AudioItem matchedItem = playlist.getItem(index);
						if (matchedItem != null)
						{
							audioCacheService.cancelDownload(matchedItem.getUrl());
						}
					}
					break;
				}
				// Stream and play both go through playTrack; the difference lies in which entry
				// onCreateContextMenu offered for the item's cache state.
				case MENU_GROUP_STREAM: playTrack(index);
					AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Play", "Podcast4559", null);
					break;
				case MENU_GROUP_PLAY: playTrack(index);
					AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Play", "Podcast4559", null);
					break;
				case MENU_GROUP_PAUSE:
				{
					boolean isCurrentTrack = false;
					// Pause acts only when the service holds this playlist and the chosen row is
					// its current track; the playlist is applied again and the service set active
					// before the pause intent is sent.
					if (audioService != null && playlist != null)
					{
						if (playlist.isSamePlaylist(audioService.getPlaylist()))
						{
							if (playlist.isCurrentIndex(index))
								isCurrentTrack = true;
						}
					}
					if (isCurrentTrack)
					{
						audioService.applyPlaylist();
						audioService.setActive(true);
						Intent pauseResume = new Intent(audioService.getPauseAction());
						startService(pauseResume);
					}
					break;
				}
				case MENU_GROUP_STOP:
				{
					boolean isCurrentTrack = false;
					if (audioService != null && playlist != null)
					{
						if (playlist.isSamePlaylist(audioService.getPlaylist()))
						{
							if (playlist.isCurrentIndex(index))
								isCurrentTrack = true;
						}
					}
					if (isCurrentTrack)
					{
						audioService.applyPlaylist();
						audioService.setActive(true);
						Intent stopIntent = new Intent(audioService.getStopAction());
						startService(stopIntent);
					}
					break;
				}
				// For the current track the service seeks to 0 and the cached position is reset;
				// for any other track only the cached position is reset, and playTrack later reads
				// it as SEEK_TO, so a track saved at 90000 ms starts again from 0. The list is
				// redrawn only when something changed.
				case MENU_GROUP_RESTART:
				{
					if (audioService != null && playlist != null)
					{
						boolean isCurrentTrack = false;
						if (playlist.isSamePlaylist(audioService.getPlaylist()))
						{
							if (playlist.isCurrentIndex(index))
								isCurrentTrack = true;
						}
						boolean positionUpdated = false;
						if (isCurrentTrack)
						{
							audioService.applyPlaylist();
							audioService.setActive(true);
							audioService.seekTo(0);
							if (audioCacheService != null)
							{
								audioCacheService.putInt(playlist.getItemUri(index), 0);
							}
							positionUpdated = true;
						}
						else
						{
							if (audioCacheService != null)
							{
								audioCacheService.putInt(playlist.getItemUri(index), 0);
								positionUpdated = true;
							}
						}
						if (positionUpdated)
						{
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					break;
				}
				case MENU_GROUP_DELETE_FILE: {
					if (playlist != null)
					{
						AudioItem matchedItem = playlist.getItem(index);
						if (matchedItem != null)
						{
							// With the cache service bound the cached file is deleted directly;
							// otherwise a DELETE intent carries the URL to the service.
							if (audioCacheService != null)
							{
								audioCacheService.deleteCachedFile(matchedItem.getUrl());
							} else {
								Intent deleteIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.DELETE");
								deleteIntent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", matchedItem.getUrl());
								startService(deleteIntent);
							}
						}
					}
					break;
				}
				default: handled = super.onContextItemSelected(menuItem);
					break;
			}
		}
		else
		{
			handled = super.onContextItemSelected(menuItem);
		}
		return handled;
	}

	/**
	 * Sets up layout, analytics, theme and action bar, and registers the list for context menus.
	 * It then restores saved state and decides how the playlist arrives. When the playlist manager
	 * is idle, an expandable playlist is requested through a LOAD intent and a fixed one is built
	 * and shown at once. When the manager is already busy from an earlier instance, no second
	 * request is sent and the spinner is shown if it is expanding.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		AdAnalyticsTracker.getInstance().init(this);

		if (themeColor == -1)
			themeColor = MenuHelper.getThemeColor(this);

		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			MenuHelper.setHomeEnabled(actionBar, false);
			MenuHelper.applyTheme(actionBar, themeColor);
		}

		ListView audioListView = getListView();
		registerForContextMenu(audioListView);

		View mainView = findViewById(R.id.background_frosting);
		if (mainView != null)
			mainView.setBackgroundColor(0x7F333333);
		boolean loadingTrackInfo = false;
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A saved pending item means an info load was under way at recreation; that, like a
			// shown info dialog, changes the playlist age accepted below.
			if (pendingTrackItem != null)
				loadingTrackInfo = true;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
				setTrackTitle(statusText);

			refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		if (!Podcast4559_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this);
			if (playlistExpandable)
			{
				needRefreshAction = true;
				// Accept a playlist up to a day old unless track info is being shown.
				long maxAge = 0;
				if (!showingTrackInfo && !loadingTrackInfo)
					maxAge = 86400000L;
				Intent loadIntent = new Intent("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.action.LOAD", null, this, Podcast4559_PlaylistManager.class);
				loadIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.FILENAME", "Podcast4559_playlist.json");
				loadIntent.putExtra("com.mivorio.dev86290.app252941.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
				startService(loadIntent);
			}
			else
			{
				// The fixed playlist is built synchronously, so the list can be shown right away
				// without waiting for a broadcast.
				playlist = new PlaylistBuilder(this)
					.setBaseFilename("Podcast4559/podcast_playlist_252941_86290_4559")
					.setContext(this)
					.setSource(PlaylistSource.MANUAL)
					.setPlayOrder(getPlaybackOrder())
					.setRepeatMode(RepeatMode.OFF)
					.setEpisodeActivity("com.mivorio.dev86290.app252941.Podcast4559_Episode")
					.build();

				restoreListState(audioListView);
			}
		}
		else
		{
			// On recreation the flags restored from the bundle stay; they are only computed afresh
			// on a first start.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this);
				needRefreshAction = playlistExpandable;
			}
			if (Podcast4559_PlaylistManager.isExpanding(this))
				showRefreshProgress();
		}

		// Let the volume keys control the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.contentLayout);
		BannerAds.addBanner(this, mainLayout);

		AppStartup.init(this);
	}

	/**
	 * Builds the menu for one row; the cast relies on the menu being registered for the list view.
	 * Every entry uses the row position as item id and onContextItemSelected adds the offset
	 * again. With a bound cache, a remote item not yet cached gets download, cancel, stream,
	 * pause, stop and rewind entries according to its cache status, while any other item gets
	 * play, pause, stop, rewind and delete. Without a bound cache only share can be added.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		final int index = playlistOffset + info.position;
		if (playlist != null && playlist.isValidIndex(index))
		{
			AudioItem contextItem = playlist.getItem(index);
			if (contextItem != null)
				menu.setHeaderTitle(contextItem.getTitle());
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);

			if (audioCacheService != null)
			{
				if (contextItem != null && contextItem.isRemote() && !contextItem.isLocalFile() && !audioCacheService.isCached(contextItem.getUrl()))
				{
					CacheStatus cacheStatus = null;

					String downloadUri = contextItem.getUrl();
					if (audioCacheService != null)
						cacheStatus = audioCacheService.getValue(downloadUri);
					// fileAvailable is true for a null status and for any status other than these
					// four. Example: STREAMING allows a download, but the check below leaves out
					// download-and-play.
					boolean fileAvailable = cacheStatus != CacheStatus.QUEUED && cacheStatus != CacheStatus.DOWNLOADING &&
							cacheStatus != CacheStatus.DOWNLOADED && cacheStatus != CacheStatus.PLAYING;

					if (fileAvailable)
					{
						String trackName = contextItem.getUrl();
						if (audioCacheService != null)
							cacheStatus = audioCacheService.getValue(trackName);

						if (cacheStatus != CacheStatus.STREAMING)
							menu.add(MENU_GROUP_DOWNLOAD_AND_PLAY, info.position, 0, R.string.podcast_context_menu_download_and_play);
						menu.add(MENU_GROUP_DOWNLOAD, info.position, 0, R.string.podcast_context_menu_download);
					}

					boolean showCancelDownload = false;
					String currentlyDownloadingFile = contextItem.getUrl();
					if (audioCacheService != null && audioCacheService.getValue(currentlyDownloadingFile) == CacheStatus.DOWNLOADING)
						showCancelDownload = true;
					if (showCancelDownload)
						menu.add(MENU_GROUP_CANCEL_DOWNLOAD, info.position, 0, R.string.podcast_context_menu_cancel_download);

					String cacheFilename = contextItem.getUrl();

					CacheStatus streamCacheStatus = null;
					if (audioCacheService != null)
						streamCacheStatus = audioCacheService.getValue(cacheFilename);
					// Unlike the download check, QUEUED still allows streaming while STREAMING
					// does not, so a queued item is offered a stream but no download.
					boolean streamAvailable = streamCacheStatus != CacheStatus.STREAMING && streamCacheStatus != CacheStatus.DOWNLOADING &&
							streamCacheStatus != CacheStatus.DOWNLOADED && streamCacheStatus != CacheStatus.PLAYING;
					if (streamAvailable)
						menu.add(MENU_GROUP_STREAM, info.position, 0, R.string.podcast_context_menu_stream);

					boolean isCurrentTrack = false;
					if (audioService != null && playlist != null)
					{
						if (playlist.isSamePlaylist(audioService.getPlaylist()))
						{
							if (playlist.isCurrentIndex(index))
								isCurrentTrack = true;
						}
					}
					// isCurrentTrack can only be true with a bound service, so audioService is
					// non-null wherever it is true.
					if (isCurrentTrack && audioService.isPlaying())
						menu.add(MENU_GROUP_PAUSE, info.position, 0, R.string.podcast_context_menu_pause);
					if (isCurrentTrack && (audioService.isPlaying() || audioService.isPaused()))
					{
						menu.add(MENU_GROUP_STOP, info.position, 0, R.string.podcast_context_menu_stop);
						if (audioService != null)
						{
							// A position above 0 means playback has moved past the start, so
							// rewind is worth offering.
							final int bufferedInMillisecs = audioService.getPosition();
							if (bufferedInMillisecs > 0)
								menu.add(MENU_GROUP_RESTART, info.position, 0, R.string.podcast_context_menu_rewind);
						}
					} else {
						// For a track the service is not on, the position saved in the cache under
						// its URL decides whether rewind is offered.
						final int bufferedInMillisecs = audioCacheService.getInt(contextItem.getUrl());
						if (bufferedInMillisecs > 0)
							menu.add(MENU_GROUP_RESTART, info.position, 0, R.string.podcast_context_menu_rewind);
					}
				}
				else
				{
					boolean isCurrentTrack = false;
					if (audioService != null && playlist != null)
					{
						if (playlist.isSamePlaylist(audioService.getPlaylist()))
						{
							if (playlist.isCurrentIndex(index))
								isCurrentTrack = true;
						}
					}

					// The state comes from this screen's playlist; play is offered unless this row
					// is the current track and is playing.
					PlayerState playerState = playlist.getPlayerState();
					if (!isCurrentTrack || playerState != PlayerState.Playing)
						menu.add(MENU_GROUP_PLAY, info.position, 0, R.string.podcast_context_menu_play);
					if (isCurrentTrack)
					{
						if (playerState == PlayerState.Playing || playerState == PlayerState.Preparing)
							menu.add(MENU_GROUP_PAUSE, info.position, 0, R.string.podcast_context_menu_pause);
						if (playerState != PlayerState.Stopped)
							menu.add(MENU_GROUP_STOP, info.position, 0, R.string.podcast_context_menu_stop);
						if (audioService != null)
						{
							final int bufferedInMillisecs = audioService.getPosition();
							if (bufferedInMillisecs > 0)
								menu.add(MENU_GROUP_RESTART, info.position, 0, R.string.podcast_context_menu_rewind);
						}
					}
					else
					{
						final int bufferedInMillisecs = audioCacheService.getInt(contextItem.getUrl());
						if (bufferedInMillisecs > 0)
							menu.add(MENU_GROUP_RESTART, info.position, 0, R.string.podcast_context_menu_rewind);
					}

					// Delete appears only for items the cache reports as stored locally.
					if (contextItem != null && audioCacheService.isCached(contextItem.getUrl()))
						menu.add(MENU_GROUP_DELETE_FILE, info.position, 0, R.string.podcast_context_menu_delete);
				}
			}

			if (shareEnabled)
				menu.add(MENU_GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
		}
	}

	/**
	 * Managed dialogs: 0 is the about dialog, 2 shows track info in the kept trackInfoView, and 3
	 * is the spinner shown while that info loads, with a listener that handles cancelling. Each is
	 * created once and then refreshed through onPrepareDialog every time it is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case 0: dialog = DialogHelper.createAboutDialog(this);
				break;
			case 2: {
				LayoutInflater inflater = LayoutInflater.from(this);
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(R.string.ok, new DismissOnClick(this))
						.setOnCancelListener(new DismissOnCancel(this))
						.create();
				break;
			}
			case 3: {
				ProgressDialog progress = new ProgressDialog(this);
				dialog = progress;
				progress.setMessage(getString(R.string.getting_track_info));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new CancelLoadListener(this));
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.podcast_list_options_menu, menu);
		if (shareMenuEnabled)
		{
			com.actionbarsherlock.view.MenuItem menuItem = menu.findItem(R.id.share);
			if (menuItem != null)
			{
				ShareActionProvider actionProvider = (ShareActionProvider)menuItem.getActionProvider();
				actionProvider.setShareHistoryFileName("share_history.xml");
				// The share intent is built now, so the action provider shares whatever the
				// playback state was when the menu was created.
				actionProvider.setShareIntent(createShareIntent());
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		MenuHelper.addCommonItems(menuInflater, menu);

		// refreshItem is set or cleared here, which is what showRefreshProgress relies on; a
		// spinner request made before the menu existed is replayed now.
		if (needRefreshAction)
		{
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshPending)
				showRefreshProgress();
		} else
		{
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// A running info task is cancelled and references are dropped so no callback reaches a
		// destroyed activity and the background drawables can be freed.
		AudioService closingService = audioService;

		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingTrackItem = null;

		audioService = null;

		if (backgroundView != null)
		{
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundDrawable(null);
			backgroundView = null;
		}
	}

	/**
	 * Opens the episode screen with the playlist index and the whole playlist; CLEAR_TOP brings an
	 * existing episode screen in the task forward instead of stacking another one.
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		final int index = playlistOffset + position;
		if (index >= 0)
		{
			Intent intent = new Intent(this, Podcast4559_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", index);
			intent.putExtra("PLAYLIST", playlist);
			startActivity(intent);
		}

		super.onListItemClick(listView, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		boolean handled = false;
		switch (item.getItemId())
		{
			case R.id.stop:
				if (audioService != null)
				{
					Intent stopIntent = new Intent(audioService.getStopAction());
					startService(stopIntent);
				}
				handled = true;
				break;

			case R.id.preferences:
				Intent preferencesIntent = new Intent(this, PodcastPreferences.class);
				startActivity(preferencesIntent);
				handled = true;
				break;

			case R.id.refresh:
				// The scroll position is saved before expanding so that restoreListState, run once
				// the new playlist arrives, can return to the same row.
				savePlaybackState();
				expandPlaylist();
				AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Refresh", "Podcast4559", null);
				AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Refresh", null, null);
				handled = true;
				break;

			case R.id.share:

				Intent shareIntent = createShareIntent();
				startActivity(shareIntent);

				handled = true;
				break;

			case R.id.shuffle_mode_on:
			{
				PlayOrder playOrder = PlayOrder.SHUFFLE;
				setPlaybackOrder(playOrder);
				handled = true;
				break;
			}

			case R.id.shuffle_mode_off:
			{
				PlayOrder playOrder = PlayOrder.SEQUENTIAL;
				setPlaybackOrder(playOrder);
				handled = true;
				break;
			}

			// The repeat items count as handled only when a playlist exists; otherwise they fall
			// through to MenuHelper and then to super.
			case R.id.repeat_mode_off: if (playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
				break;

			case R.id.repeat_mode_single: if (playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
				break;

			case R.id.repeat_mode_all: if (playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
				break;

			case R.id.goto_current_track:
				boolean isValidSelection = false;
				// Uses the same test as onPrepareOptionsMenu, which already hides this item when
				// it fails; the toast covers a state change after the menu was prepared.
				if (playlist != null && audioService != null)
				{
					boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
					int currentTrackIndex = playlist.getCurrentIndex();
					if (isCurrentPlaylist && currentTrackIndex != -1)
						isValidSelection = true;
				}
				if (isValidSelection)
				{
					int currentTrackIndex = playlist.getCurrentIndex();
					Intent intent = new Intent(this, Podcast4559_Episode.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TRACK_INDEX", currentTrackIndex);
					intent.putExtra("PLAYLIST", playlist);
					startActivity(intent);
				} else
				{
					Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
				}
				handled = true;
				break;
		}
		if (!handled)
			handled = MenuHelper.handleOptionsItem(this, item);

		if (!handled)
		{
			return super.onOptionsItemSelected(item);
		}
		else
		{
			return true;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Saved on every pause, so the list position and player state are stored even if the
		// process is later killed.
		savePlaybackState();

		BannerAds.stopRefresh();
		BannerAds.onPause();

		retainingConfig = false;
	}

	/**
	 * Refreshes the managed dialogs each time they show. For dialog 2 each optional section is
	 * shown with its heading and divider when its text is non-empty and hidden as a whole
	 * otherwise, and an empty title falls back to no_title. For dialog 3 it starts the task that
	 * fills the trackInfo fields.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == 2)
		{
			if (showingTrackInfo && trackInfoView != null)
			{
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null)
				{
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						titleText.setText(trackInfoTitle);
					else
						titleText.setText(getString(R.string.no_title));
				}
				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (artistText != null)
						artistText.setVisibility(View.GONE);
				}
				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (albumText != null)
						albumText.setVisibility(View.GONE);
				}
				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (yearText != null)
						yearText.setVisibility(View.GONE);
				}
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (shoutcastText != null)
					{
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (shoutcastText != null)
						shoutcastText.setVisibility(View.GONE);
				}
				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						// Post the scroll so it runs after the scroll view has been laid out.
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							scrollView.post(new ScrollToPositionRunnable(this, scrollView));
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (descriptionText != null)
						descriptionText.setVisibility(View.GONE);
				}
			}
		}
		else if (id == 3)
		{
			if (pendingTrackItem != null)
			{
				final AudioItem audioItem = pendingTrackItem;

				// The task depends on the item: live streams query stream info by URL, assets read
				// metadata from an asset file descriptor, and everything else goes through
				// RemoteInfoTask by URL.
				if (audioItem.getTrackType().isLiveStream())
				{
					pendingTrackItem = audioItem;
					ShowStreamInfoListener listener = new ShowStreamInfoListener(this, audioItem);
					StreamInfoTask streamTask = new StreamInfoTask(listener);
					trackInfoTask = streamTask;
					streamTask.execute(audioItem.getUrl());
				} else {
					pendingTrackItem = audioItem;
					ShowMetadataListener listener = new ShowMetadataListener(this, audioItem);
					if (audioItem.isAsset())
					{
						MetadataExtractTask metadataTask = new MetadataExtractTask(listener);
						trackInfoTask = metadataTask;
						try
						{
							String assetFile = audioItem.getUrl();
							String folder = playlist.getFolder();
							// The asset path joins the playlist folder and the item's file name,
							// so folder "audio" and file "ep1.mp3" open "audio/ep1.mp3"; with no
							// folder the file name is used as is.
							String assetUri = assetFile;
							if (folder != null && !"".equals(folder))
								assetUri = folder + "/" + assetFile;
							AssetFileDescriptor assetFd = getAssets().openFd(assetUri);
							metadataTask.execute(assetFd);
						} catch (IOException e)
						{
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;
							if (handler != null)
								handler.post(new ShowErrorInfoTask(this, audioItem));
						}
					} else {
						RemoteInfoTask metadataTask = new RemoteInfoTask(listener);
						trackInfoTask = metadataTask;
						metadataTask.execute(audioItem.getUrl());
					}
				}
			} else {
				// Without a pending item there is nothing to load; a toast is posted and the
				// failure is logged to analytics.
				if (handler != null)
					handler.post(new InfoUnavailableToast(this));
				AdAnalyticsTracker.getInstance().trackEvent("Podcast", "Show Track Info", "Error (AudioItem null)", null);
			}
		} else if (id == 0)
		{
			DialogHelper.prepareAboutDialog(dialog);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		// The go-to-current-track item is shown only when the service holds this playlist and the
		// playlist has a current index other than -1.
		MenuItem currentTrackItem = menu.findItem(R.id.goto_current_track);
		if (currentTrackItem != null)
		{
			boolean isValidSelection = false;
			if (playlist != null && audioService != null)
			{
				boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				int currentTrackIndex = playlist.getCurrentIndex();
				if (isCurrentPlaylist && currentTrackIndex != -1)
					isValidSelection = true;
			}
			currentTrackItem.setVisible(isValidSelection);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only kept here; onResume applies it to the list view.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		BannerAds.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Taken from the list view now and also written to the bundle under listState, which
		// onRestoreInstanceState reads back.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		// Left out when null, so onCreate reads null back and does not treat an info load as
		// pending.
		if (pendingTrackItem != null)
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is taken only while the info dialog is shown and its view exists;
		// otherwise the last stored value is kept.
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		// Bundle keys here must match the ones onCreate reads back.
		outState.putBoolean("StartProgressWhenActionReady", refreshPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		BannerAds.onStart();

		MenuHelper.applyTheme(getSupportActionBar(), themeColor);

		// Reads the playback mode preference again so changes made elsewhere take effect on
		// return.
		playbackMode = PodcastPreferences.getPlaybackMode(this);

		// connect to playback service if we're not already.
		connectAudioService();

		// Binds the cache service at most once per start; onStop unbinds it and clears both flags.
		final Intent startIntent = new Intent("com.mivorio.dev86290.app252941.AudioCache.action.START");
		if (!audioCacheBound && !audioCacheBinding)
		{
			audioCacheBinding = true;
			bindService(startIntent, audioCacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only when its field is null; onStop unregisters it and nulls
		// the field, so every start registers a fresh one.
		if (audioCacheReceiver == null)
		{
			// The cache receiver hears download, status, already-cached, delete, load, cancel and
			// error broadcasts from the cache service.
			IntentFilter audioCacheIntentFilter = new IntentFilter("com.mivorio.dev86290.app252941.AudioCache.broadcast.DOWNLOADED");
			audioCacheIntentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.STATUS_CHANGE");
			audioCacheIntentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.ALREADY_IN_CACHE");
			audioCacheIntentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.DELETED");
			audioCacheIntentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.LOADED");
			audioCacheIntentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.CANCELLED");
			audioCacheIntentFilter.addAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.ERROR");
			audioCacheIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new PodcastAudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null)
				registerReceiver(audioCacheReceiver, audioCacheIntentFilter);
		}

		if (audioReceiver == null)
		{
			// The playback receiver hears state, now-playing text, position, track change and
			// error broadcasts from the playback service.
			IntentFilter audioIntentFilter = new IntentFilter("com.mivorio.dev86290.app252941.broadcast.STATE_CHANGED");
			audioIntentFilter.addAction("com.mivorio.dev86290.app252941.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioIntentFilter.addAction("com.mivorio.dev86290.app252941.broadcast.POSITION_CHANGED");
			audioIntentFilter.addAction("com.mivorio.dev86290.app252941.broadcast.TRACK_CHANGED");
			audioIntentFilter.addAction("com.mivorio.dev86290.app252941.broadcast.ERROR");
			audioIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new PodcastAudioServiceReceiver(this);
			if (audioReceiver != null)
				registerReceiver(audioReceiver, audioIntentFilter);
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter audioIntentFilter = new IntentFilter("com.mivorio.dev86290.app252941.SetRingtoneService.RINGTONE_SET");
			audioIntentFilter.addAction("com.mivorio.dev86290.app252941.SetRingtoneService.ERROR");
			audioIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new PodcastSetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, audioIntentFilter);
		}

		if (playlistReceiver == null)
		{
			// The playlist receiver hears load, not-loaded, save, expand and error broadcasts from
			// this screen's playlist manager.
			IntentFilter playlistIntentFilter = new IntentFilter("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistIntentFilter.addAction("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistIntentFilter.addAction("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistIntentFilter.addAction("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistIntentFilter.addAction("com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.ERROR");
			playlistIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new PodcastPlaylistManagerReceiver(this);
			if (playlistReceiver != null)
				registerReceiver(playlistReceiver, playlistIntentFilter);
		}

		AdAnalyticsTracker.getInstance().trackScreen("Podcast");
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// An expandable playlist is saved only while the manager is not already saving or
		// expanding, so an older list is not written over one still in progress.
		if (playlistExpandable)
		{
			if (!Podcast4559_PlaylistManager.isSavingOrExpanding(this))
			{
				savePlaylist();
			}
		}

		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		// Both flags are cleared after unbinding so the next onStart binds again.
		if (serviceBound)
		{
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		// The adapter drops its cache reference before the cache service is unbound, so it does
		// not query an unbound service.
		PlaylistAdapter playlistAdapter = (PlaylistAdapter)getListAdapter();
		if (playlistAdapter != null)
			playlistAdapter.setCache((CacheStore)null);
		if (audioCacheBound)
		{
			unbindService(audioCacheConnection);
			audioCacheBound = false;
			audioCacheBinding = false;
		}
		if (audioCacheReceiver != null)
		{
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		if (audioReceiver != null)
		{
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistReceiver != null)
		{
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Cached view references are dropped so setTrackTitle looks the title view up again after
		// the next start.
		trackTitleView = null;

		seekBar          = null;

		// Also clears any pending spinner request, so it is not replayed when the menu is built
		// again.
		hideRefreshProgress();

		BannerAds.onStop();

	}

	@Override
	protected void onUserLeaveHint()
	{
		AudioService leavingService = audioService;
	}
}
