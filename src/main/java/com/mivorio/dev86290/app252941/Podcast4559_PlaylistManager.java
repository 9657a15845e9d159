/*
 * Runs playlist load, expand and save jobs as an IntentService, one intent at a time on a worker
 * thread, and reports each outcome by broadcast. Load reads a stored playlist and rejects it when
 * older than a maximum age. Expand builds a new playlist from four string-array resources and can
 * then save it. Cancel is acted on in onStartCommand on the main thread, through volatile fields
 * the worker checks. Each status change is written to shared preferences, so the static query
 * methods can read it without a service instance.
 */
package com.mivorio.dev86290.app252941;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast4559_PlaylistManager
		extends IntentService {

	// intent actions
	private static final String ACTION_CANCEL = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.action.CANCEL";
	private static final String ACTION_LOAD = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.action.SAVE";

	// broadcast actions
	private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager.broadcast.ERROR";

	// intent extras
	private static final String EXTRA_PLAYLIST = "com.mivorio.dev86290.app252941.PlaylistManager.extra.PLAYLIST";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev86290.app252941.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_FILENAME = "com.mivorio.dev86290.app252941.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev86290.app252941.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev86290.app252941.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev86290.app252941.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev86290.app252941.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev86290.app252941.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev86290.app252941.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = "com.mivorio.dev86290.app252941.PlaylistManager.extra.STATUS";

	private static final String PACKAGE_NAME = "com.mivorio.dev86290.app252941.Podcast4559.PlaylistManager";

	/**
	 * Default freshness limit for loads, 86,400,000 ms, which is 24 hours.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000;

	/**
	 * Read and written by both the worker thread and the main thread, hence volatile; each load or
	 * save replaces the store, so cancellation reaches the job in progress.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by a CANCEL intent in onStartCommand and checked by the worker after a load and before
	 * an expansion; nothing in this class sets it back to false.
	 */
	private volatile boolean cancelled = false;

	public Podcast4559_PlaylistManager() {
		super("Podcast4559_PlaylistManager");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if (ACTION_LOAD.equals(action)) {
			// Persisting LOADING first lets isLoadingOrExpanding report true for the whole load.
			setStatus(PlaylistStatus.LOADING);

			String filename = intent.getStringExtra(EXTRA_FILENAME);
			long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

			// A missing or empty filename ends the job with ERROR_LOADING; the error broadcast
			// then carries no filename.
			if ((filename == null) || ("".equals(filename))) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}

			// attempt to load the specified file
			Playlist playlist = null;
			playlist = loadPlaylist(filename, maxAge);

			// A cancel that arrives during the load discards any playlist that was read.
			if ((cancelled)
					|| ((this.store != null) && (this.store.isCancelled()))
					|| ((this.expander != null) && (this.expander.isCancelled()))) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}

			// The status extra tells why nothing was loaded: STALE, NOT_FOUND or ERROR_LOADING
			// from loadPlaylist, or still LOADING when the store ended in ERROR without an
			// exception.
			if (playlist == null) {
				Intent BroadcastIntent = new Intent();
				BroadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
				BroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				BroadcastIntent.putExtra(EXTRA_STATUS, status.name());
				BroadcastIntent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(BroadcastIntent);
				return;
			}

			if (playlist != null) {
				Intent BroadcastIntent = new Intent();
				BroadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
				BroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				BroadcastIntent.putExtra(EXTRA_PLAYLIST, playlist);
				BroadcastIntent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(BroadcastIntent);
			}
		}

		else if (ACTION_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);

			Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);

			if (playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}

			// read the playlist id and the expansion parameters
			String playlistId = playlist.getId();
			// Each id must name a string-array resource, because all four are passed to
			// getStringArray below.
			int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int typesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Saving needs the flag and a non-empty name; a null filename gets past this test, and
			// savePlaylist then reports ERROR_SAVING.
			boolean save = ((!("".equals(filename)) && (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))));

			// expand the playlist into a new one
			Playlist newPlaylist = null;

			// Checked before the expander exists, so a cancel that is already set skips the
			// expansion entirely.
			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlist.getId());
				return;
			}
			else if (playlist != null) {
				Resources res = getResources();
				if (res != null) {
					this.expander = new PlaylistExpander(playlist.getId(), playlist.getName());
					if (this.expander != null) {
						String[] files = res.getStringArray(filesId);
						String[] titles = res.getStringArray(titlesId);
						String[] descs = res.getStringArray(descsId);
						String[] types = res.getStringArray(typesId);

						// The new playlist keeps the source's current index, play order, repeat
						// mode and track position, with tracks taken from the four parallel
						// arrays.
						newPlaylist = this.expander
											.setCurrentTrackIndex(playlist.getCurrentIndex())
											.setShuffleMode(playlist.getPlayOrder())
											.setRepeatMode(playlist.getRepeatMode())
											.setTrackPosition(playlist.getTrackPosition())
											.addTracks(files, titles, descs, types)
											.build();
					}
				}
			}

			// onStartCommand can cancel the expander while build runs on this thread, so its
			// result is dropped here.
			if ((this.expander != null) && (this.expander.isCancelled())) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}

			if ((newPlaylist == null)) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}

			// playlist expanded successfully

			if (newPlaylist != null) {
				// The expanded broadcast goes out before any save; the save then moves the status
				// on to SAVING and SAVED or ERROR_SAVING and sends its own broadcast.
				setStatus(PlaylistStatus.EXPANDED);

				Intent BroadcastIntent = new Intent();
				BroadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
				BroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				BroadcastIntent.putExtra(EXTRA_PLAYLIST, newPlaylist);
				BroadcastIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.getId());
				sendBroadcast(BroadcastIntent);
			}

			if (save) {
				savePlaylist(newPlaylist, filename);
			}
		}

		else if (ACTION_SAVE.equals(action)) {
			setStatus(PlaylistStatus.SAVING);

			Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			savePlaylist(playlist, filename);
		}

		// cancellation is handled in onStartCommand()
		else if (ACTION_CANCEL.equals(action)) {}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			// set the cancel flag if necessary
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;

				if (this.store != null) {
					this.store.state = TaskState.CANCELLED;
				}
				if (this.expander != null) {
					this.expander.cancel();
				}

				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// if the store is busy loading then cancel it
		if (status != PlaylistStatus.SAVING) {
			if (this.store != null) {
				if ((this.store.state == TaskState.PENDING)
						|| (this.store.state == TaskState.RUNNING)) {
					this.store.state = TaskState.CANCELLED;
				}
			}
		}

		if (this.expander != null) {
			if ((this.expander.isPending())
					|| (this.expander.isRunning())) {
				this.expander.cancel();
			}
		}

		super.onDestroy();
	}

	/**
	 * Returns the playlist only when it loaded without error or cancel and is fresh enough;
	 * otherwise it returns null after setting the status that explains why.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;

		// container for loading and reading the Playlist
		this.store = new PlaylistStore();
		if (this.store != null) {
			try {
				// record the current time
				long now = System.currentTimeMillis();

				// attempt to load the file
				this.store.load(this, filename);
				if ((this.store.isCancelled()) || (this.store.state == TaskState.ERROR)) {
					playlist = null;
				}
				else {
					// check if the Playlist is fresh and return it if so
					long age = now - this.store.timestamp;

					// a non-positive max age disables the age check
					if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
						playlist = null;
						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = new Playlist(this.store, this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Writes the playlist to a private app file through a new store, then broadcasts SAVED, or
	 * ERROR_SAVING on bad input or any IOException.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist == null) || (filename == null) || ("".equals(filename))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);
		// Replacing this.store lets onDestroy see that a save is the current job; the local copy
		// keeps this method on the same object.
		this.store = new PlaylistStore(playlist);
		PlaylistStore store = this.store;

		// write the playlist data
		try {
			if (store != null) {
				store.state = TaskState.RUNNING;

				// open the file and write the Playlist
				DataOutputStream dos = null;
				try {
					// Mode 0 is MODE_PRIVATE, which replaces any existing file with this name.
					dos = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, 0)));
					store.write(dos);
					store.state = TaskState.DONE;
				}
				catch (IOException e) {
					// The exception is rethrown to the outer catch only after the finally block
					// below has closed the stream.
					store.state = TaskState.ERROR;
					throw e;
				} finally {
					if (dos != null) {
						try {
							// The nested try makes sure close runs even if flush throws.
							try {
								dos.flush();
							} finally {
								dos.close();
							}
						}
						catch (IOException e) {
							throw e;
						}
					}
				}

				// Reached only when the write, flush and close all succeeded.
				setStatus(PlaylistStatus.SAVED);

				Intent BroadcastIntent = new Intent();
				BroadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
				BroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				BroadcastIntent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(BroadcastIntent);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * commit writes synchronously, so the static status queries see the new value as soon as this
	 * returns.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		this.status = newStatus;

		SharedPreferences statusPrefs = getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
		if (statusPrefs != null) {
			SharedPreferences.Editor editor = statusPrefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * The status extra holds whatever status was set last; the filename and playlist id are added
	 * only when known.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent BroadcastIntent = new Intent();
		BroadcastIntent.setAction(BROADCAST_ERROR);
		BroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		BroadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			BroadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			BroadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(BroadcastIntent);
	}

	/**
	 * This and the next two helpers read the persisted status rather than an instance field, so
	 * any context can ask about the service's state.
	 */
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		if (status == PlaylistStatus.EXPANDING) {
			return true;
		}

		return false;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		if ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING)) {
			return true;
		}

		return false;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		if ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns UNKNOWN when no status has been stored; a stored name must match a PlaylistStatus
	 * constant for valueOf to succeed.
	 */
	private static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences statusPrefs = context.getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE);
		if ((statusPrefs != null) && (statusPrefs.contains("STATUS" ))) {
			String name = statusPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(name);
		}

		return status;
	}
}
