/*
 * Runs an Android service that fronts a per-URL audio cache. Every CacheStore query and update is
 * passed to an internal map, and start-command actions become work handed to separate download,
 * save and load services. Outcomes arrive as broadcasts through three receivers registered in
 * onCreate, and the service re-announces them through its own broadcast helpers. The file-name
 * fields coordinate switching cache files: selectCache saves the current file first and remembers
 * the next one in pendingFileName. onDestroy unregisters the receivers, saves the current cache
 * and drops the map, after which every delegating method returns a fallback value.
 */
package com.mivorio.dev86290.app252941;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService
   extends Service implements CacheStore, AudioCache
{
   /**
    * Each receiver is built around this service and is registered at most once, guarded by these
    * null checks in onCreate.
    */
   private AudioCacheSaverReceiver saverReceiver;
   private AudioCacheLoaderReceiver loaderReceiver;
   private AudioCacheDownloaderReceiver downloaderReceiver;
   private final Handler handler = new Handler();
   
   /**
    * Holds the single listener given to addListener; the map gets its own separate listener in
    * onCreate.
    */
   CacheListener listener;
   /**
    * Nulled in onDestroy, which is why every CacheStore method below checks it before delegating.
    */
   CacheStore cacheMap = new AudioCacheMap();
   /**
    * An empty value means no cache file is loaded yet. selectCache then loads directly, and
    * onDestroy passes it to saveCache, which ignores an empty path.
    */
   String loadedFileName = "";
   /**
    * This stays null until onCreate sets it to an empty string; String.equals(null) is false, so
    * loadCache still works before then.
    */
   String loadingFileName;
   boolean loading;
   /**
    * loadCache and saveCache drop a request for the same path while these names still hold it, so
    * a repeated request is not sent twice.
    */
   String savingFileName;
   boolean saving;
   /**
    * Holds the file chosen in selectCache while the current file is being saved; loadCache clears
    * it once that file is requested.
    */
   String pendingFileName = "";
   
   @Override
   public IBinder onBind(Intent intent ) 
   {
	   return new ServiceBinder( this );
   }
   
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) 
   {
      String action = intent.getAction();
      // START and SET_ITEM do nothing beyond making sure the service is created. Any action that
      // matches no branch is ignored.
      if( action.equals( "com.mivorio.dev86290.app252941.AudioCache.action.START" ) )
      {
         // Nothing to do here
      }
      else if(action.equals("com.mivorio.dev86290.app252941.AudioCache.action.SAVE_CACHE"))
      {
         String path = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
         // A missing or empty FILENAME extra falls back to the default file name, so a bare
         // SAVE_CACHE or LOAD_CACHE still names a file.
         if (path == null || path.length() == 0) path = "com.mivorio.dev86290.app252941_cache.dat";
         saveCache(path);
      }
      else if(action.equals("com.mivorio.dev86290.app252941.AudioCache.action.LOAD_CACHE"))
      {
         String path = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
         if (path == null || path.length() == 0) path = "com.mivorio.dev86290.app252941_cache.dat";
         loadCache(path);
      }
      else if( action.equals( "com.mivorio.dev86290.app252941.AudioCache.action.SET_ITEM" ) )
      {
         // Nothing to do here
      }
      else if( action.equals( "com.mivorio.dev86290.app252941.AudioCache.action.DOWNLOAD" ) )
      {
         String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI"); 
         // Both flags default to false, so a plain DOWNLOAD reuses an existing cached file and
         // does not autoplay.
         boolean overwrite = intent.getBooleanExtra("com.mivorio.dev86290.app252941.extra.OVERWRITE", false);
         boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app252941.extra.AUTOPLAY", false);
         startDownload(fromUri, overwrite, autoplay);
      }
      else if( action.equals( "com.mivorio.dev86290.app252941.AudioCache.action.DELETE" ) )
      {
         String fromUri = intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FROM_URI");
         deleteCachedFile(fromUri);
      }
      
      // START_NOT_STICKY means the system does not recreate this service with a null intent after
      // killing it.
      return START_NOT_STICKY;
   }
   
   @Override
   public void onCreate()
   {
      // Replacing a null map or the shared EMPTY instance makes sure the listener below is
      // attached to a map this service owns.
      if (cacheMap == null || cacheMap == AudioCacheMap.EMPTY) cacheMap = new AudioCacheMap();
      cacheMap.addListener(new AudioCacheServiceListener(this));
      
      if (downloaderReceiver == null)
      {
	      // Listens for all four downloader outcomes: downloaded, downloading, cancelled and
	      // error.
	      IntentFilter f = new IntentFilter("com.mivorio.dev86290.app252941.FileDownloader.broadcast.DOWNLOADED");
	      f.addAction("com.mivorio.dev86290.app252941.FileDownloader.broadcast.DOWNLOADING");
	      f.addAction("com.mivorio.dev86290.app252941.FileDownloader.broadcast.CANCELLED");
	      f.addAction("com.mivorio.dev86290.app252941.FileDownloader.broadcast.ERROR");
	      f.addCategory(Intent.CATEGORY_DEFAULT);
	      
	      downloaderReceiver = new AudioCacheDownloaderReceiver(this);
	      if (downloaderReceiver != null)
	      {
	         this.registerReceiver(downloaderReceiver, f);
	      }
      }
      
      if (saverReceiver == null)
      {
	      IntentFilter f1 = new IntentFilter("com.mivorio.dev86290.app252941.AudioCacheSaver.broadcast.SAVED");
	      f1.addAction("com.mivorio.dev86290.app252941.AudioCacheSaver.broadcast.CANCELLED");
	      f1.addAction("com.mivorio.dev86290.app252941.AudioCacheSaver.broadcast.ERROR");
	      f1.addCategory(Intent.CATEGORY_DEFAULT);
	      saverReceiver = new AudioCacheSaverReceiver(this);
	      if (saverReceiver != null)
	      {
	         this.registerReceiver(saverReceiver, f1);
	         // The saving and loading state is reset only when the matching receiver is newly
	         // registered.
	         saving = false;
	         savingFileName = "";
	      }
      }
      
      if (loaderReceiver == null)
      {
	      IntentFilter f2 = new IntentFilter("com.mivorio.dev86290.app252941.AudioCacheLoader.broadcast.LOADED");
	      f2.addAction("com.mivorio.dev86290.app252941.AudioCacheLoader.broadcast.CANCELLED");
	      f2.addAction("com.mivorio.dev86290.app252941.AudioCacheLoader.broadcast.ERROR");
	      f2.addCategory(Intent.CATEGORY_DEFAULT);
	      loaderReceiver = new AudioCacheLoaderReceiver(this);
	      if (loaderReceiver != null)
	      {
	         this.registerReceiver(loaderReceiver, f2);
	         loading = false;
	         loadingFileName = "";
	      }
      }
   }
	   
   @Override
   public void onDestroy()
   {
	   if (downloaderReceiver != null)
	   {
	      this.unregisterReceiver(downloaderReceiver);
	      downloaderReceiver = null;
	   }
	   
	   if (saverReceiver != null)
	   {
	      this.unregisterReceiver(saverReceiver);
	      saverReceiver = null;
	      saving = false;
	      savingFileName = "";
	   }
	   
      if (loaderReceiver != null)
      {
         this.unregisterReceiver(loaderReceiver);
         loaderReceiver = null;
         loading = false;
         loadingFileName = "";
      }
	   
      // This runs after the receivers are unregistered, so this instance never hears the saver's
      // result. savingFileName was just cleared, so an earlier save of the same file does not
      // block this one. An empty loadedFileName means nothing is saved.
      saveCache(loadedFileName); // Save the current cache before shutting down
	   // The listener is detached before the map reference is dropped.
	   if (cacheMap != null) cacheMap.addListener(null);
	   cacheMap = null;
   }
   
   @Override
   public boolean onUnbind(Intent adm_intent)
   {
      // Returning true asks the system to call onRebind when a client binds again.
      return true;
   }
   
   /*
    * CacheStore
    */
   
   @Override
   public void addListener(CacheListener listener)
   {
      // Replaces any earlier listener rather than adding to a list.
      this.listener = listener;
   }
   
	@Override
	public void putString(String url, String path)
	{
		// After onDestroy these setters silently do nothing.
		if(cacheMap != null) cacheMap.putString(url, path);		
	}
	
	@Override
	public void putInt(String url, int length)
	{
		if(cacheMap != null) cacheMap.putInt(url, length);		
	}
	
	@Override
	public void putBoolean(String url, boolean value)
	{
		if(cacheMap != null) cacheMap.putBoolean(url, value);
	}
	
	@Override
	public void putValue(String url, CacheStatus status)
	{
		if(cacheMap != null) cacheMap.putValue(url, status);
	}

	@Override
	public void putItem(String url, int duration, CacheStatus status)
	{
		if(cacheMap != null) cacheMap.putItem(url, duration, status);
	}

	@Override
	public CacheItem getItem(String url)
	{
		if(cacheMap != null) return cacheMap.getItem(url);
		// After onDestroy the getters return fallbacks: an empty item, an empty string, -1, NONE
		// or false.
		return CacheItem.empty();
	}

	@Override
	public String getUrl(String url)
	{
		if(cacheMap != null) return cacheMap.getUrl(url);		
		return "";
	}
	
	@Override
	public String getString(String url)
	{
		if(cacheMap != null) return cacheMap.getString(url);		
		return "";
	}

	@Override
	public int getInt(String url)
	{  
		if(cacheMap != null) return cacheMap.getInt(url);
		return -1;
	}

	@Override
	public String getDirectory()
	{
		if (cacheMap != null) return cacheMap.getDirectory();
		return "";
	}

	@Override
	public CacheStatus getValue(String url)
	{
		if (cacheMap != null) return cacheMap.getValue(url);
		return CacheStatus.NONE;
	}

	@Override
	public String getPath(String url)
	{
		if (cacheMap != null) return cacheMap.getPath(url);
		return "";
	}
      
   @Override
	public boolean isReady(String url)
	{
		if (cacheMap != null) return cacheMap.isReady(url);
		return false;
	}

	@Override
	public boolean isCached(String url)
	{
		if (cacheMap != null) return cacheMap.isCached(url);
		return false;
	}

   /*
	 * AudioCache
	 */

	public boolean startDownload(String url, boolean overwrite, boolean autoplay)
	{		
		// Returns false without changing anything if the map is gone or the URL is null or empty.
		if (cacheMap == null || url == null || url.length() <= 0) return false;
		
		// The shortcut applies only when overwrite is false, the URL is cached and its file still
		// exists. The status becomes READY and ALREADY_IN_CACHE is broadcast instead of
		// downloading. A cached entry whose file is missing falls through to a fresh download.
		if (!overwrite && cacheMap.isCached(url))
		{
			// The item is in the cache and we aren't asked to overwrite it
			String path = cacheMap.getString(url);
			File file = new File(path);
			if (file.exists())
			{
				cacheMap.putValue(url, CacheStatus.READY);
				// Send cached event
				Intent intent = new Intent();
	        	intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.ALREADY_IN_CACHE");
	   		intent.addCategory(Intent.CATEGORY_DEFAULT);
	   		intent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", url);
	   		intent.putExtra("com.mivorio.dev86290.app252941.extra.TO_PATH", path);
	   		intent.putExtra("com.mivorio.dev86290.app252941.extra.AUTOPLAY", autoplay);
	   		sendBroadcast(intent);
	   		return true;
			}
		}
		
		// Without mounted external storage it returns false and the status is left untouched.
		if (FileUtils.isExternalStorageMounted())
		{
			// The item is marked QUEUED before the downloader starts. The cache directory is
			// created if needed, and the map-computed path is stored so TO_PATH reads back that
			// same value.
			cacheMap.putValue(url, CacheStatus.QUEUED);
			File f = new File(cacheMap.getDirectory());
			f.mkdirs();
			String path = cacheMap.getPath(url);
			cacheMap.putString(url, path);
			Intent intent = new Intent(AudioCacheService.this, FileDownloader.class);
			intent.putExtra( "com.mivorio.dev86290.app252941.extra.FROM_URI", url);
      	intent.putExtra( "com.mivorio.dev86290.app252941.extra.TO_PATH", cacheMap.getString(url));
      	intent.putExtra( "com.mivorio.dev86290.app252941.extra.ACCEPT_HEADER", "audio/*" );
      	intent.putExtra( "com.mivorio.dev86290.app252941.extra.AUTOPLAY", autoplay);
        	// The downloader always receives OVERWRITE false; the caller's overwrite flag only
        	// decides whether the cached-file shortcut above is skipped.
        	intent.putExtra( "com.mivorio.dev86290.app252941.extra.OVERWRITE", false);
      	ArrayList<String> unacceptableTypes = new ArrayList<String>(4);
      	unacceptableTypes.add("text/html");
      	intent.putStringArrayListExtra("com.mivorio.dev86290.app252941.extra.UNACCEPTABLE_MIME_TYPES", unacceptableTypes);
      	startService(intent);
		}
		else
			return false;
		
		return true;
	}
	
	public void cancelDownload(String url)
	{
		if (cacheMap == null || url == null || url.length() <= 0) return;
		
		// Only a DOWNLOADING item gets a CANCEL sent to FileDownloader. QUEUED and every other
		// status are left as they are.
		CacheStatus status = cacheMap.getValue(url);
		if (status == CacheStatus.QUEUED)
		{
			
		}
		else if (status == CacheStatus.DOWNLOADING)
		{
			Intent intent = new Intent("com.mivorio.dev86290.app252941.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
         intent.putExtra("com.mivorio.dev86290.app252941.extra.FROM_URI", url);
         startService(intent);	   			
		}
		else // cancel has no effect
		{
			
		}
	}
	
	public boolean deleteCachedFile(String url)
	{
		// Returns false if the map is gone, the URL is empty, or external storage is not mounted.
		if (cacheMap == null || url == null || url.length() <= 0 || !FileUtils.isExternalStorageMounted()) 
		{
			return false;
		}
		
		// An uncached URL returns false. A cached URL with an empty stored path returns true
		// although nothing is done.
		if (cacheMap.isCached(url))
		{
			String path = cacheMap.getString(url);
			if (path != null && path.length() > 0) 
			{
				File file = new File(path);
				if (file.exists())
				{
					// Delete the file in the background
					FileDeleteCallback callback = new FileDeleteCallback(this, url, path);
					FileDeleteTask task = new FileDeleteTask(callback);
					task.execute(path);
				}
				else
				{
					// When the file is already gone, the entry is updated right away with
					// putBoolean(url, false) and status READY, with no background task.
					cacheMap.putBoolean(url, false);
					cacheMap.putValue(url, CacheStatus.READY);
				}
			}
		}
		else
			return false;
		
		return true;
	}
	
   void saveCache(String path)
   {
	   if (path != null && path.length() > 0 && cacheMap != null && !path.equals(savingFileName))
	   {
	      Intent intent = new Intent(AudioCacheService.this, AudioCacheSaver.class);
	      // The cast assumes cacheMap is an AudioCacheMap, which every assignment in this class
	      // provides.
	      intent.putExtra( "com.mivorio.dev86290.app252941.extra.AUDIO_CACHE", (AudioCacheMap)cacheMap);
	      intent.putExtra( "com.mivorio.dev86290.app252941.extra.FILENAME", path);
	      // The saving state is set before startService so that a repeat request for the same path
	      // is caught by the check above.
	      saving = true;
	      savingFileName = path;
	      startService(intent);	      
	   }
   }
   
   void loadCache(String path)
   {
      if (path != null && path.length() > 0 && cacheMap != null && !path.equals(loadingFileName))
      {
         Intent intent = new Intent(AudioCacheService.this, AudioCacheLoader.class);
         intent.putExtra( "com.mivorio.dev86290.app252941.extra.FILENAME", path);
         loading = true;
         loadingFileName = path;
         startService(intent);
         // Clearing pendingFileName when that file is now being requested stops it from being
         // requested again later.
         if (path.equals(pendingFileName)) pendingFileName = "";
      }
         
   }
   
   public void selectCache(String path)
   {
      if (path == null || path.length() <= 0) return;
      // Example: with "a.dat" loaded, selecting "b.dat" sets pendingFileName to "b.dat" and saves
      // "a.dat". Selecting "a.dat" again only clears any pending choice.
      if (loadedFileName == null || loadedFileName.length() == 0) 
      {
         // Just load the file
         loadCache(path);
      }
      else if (!path.equals(loadedFileName)) 
      {
         // Remember what we're loading
         pendingFileName = path;
         // Save the current cache file, and if no other file is
         // selected before this one finishes, it will be loaded
         saveCache(loadedFileName);
      }
      else // User choose the same file again
      {
         // Cancel any pending files
         pendingFileName = "";
      }
      
      // May be one of the following
      // 1) Load the file (if there is no current file)
      // 2) Save the current file before loading
      // 3) Nothing (user selected the same file)
   }
   
   /**
    * Each helper sends an unordered broadcast with the default category, so any registered
    * receiver can pick it up.
    */
   void broadcastSaved(String filename)
   {
   	Intent intent = new Intent();
   	intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra( "com.mivorio.dev86290.app252941.extra.FILENAME", filename );
   	sendBroadcast(intent);
   }
   
   void broadcastLoaded(String filename)
   {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.LOADED");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra( "com.mivorio.dev86290.app252941.extra.FILENAME", filename );
      sendBroadcast(intent);
   }
   
   void broadcastCancelled(String filename)
   {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.CANCELLED");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra( "com.mivorio.dev86290.app252941.extra.FILENAME", filename );
      sendBroadcast(intent);
   }
   
   /**
    * Unlike the other error helpers, this one sends an empty FILE extra and no message.
    */
   void broadcastError()
   {
   	Intent intent = new Intent();
   	intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252941.extra.FILE", "");
    	sendBroadcast(intent);
   }
   
   /**
    * It uses the same ERROR action as broadcastError and broadcastFileError, and adds
    * ERROR_MESSAGE alongside FILE.
    */
   void broadcastErrorMessage(String filename, String error)
   {
      Intent intent = new Intent();
      intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.ERROR");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra("com.mivorio.dev86290.app252941.extra.ERROR_MESSAGE", error);
      intent.putExtra("com.mivorio.dev86290.app252941.extra.FILE", filename);
      sendBroadcast(intent);
   }
   
   void broadcastFileError(String filename)
   {
   	Intent intent = new Intent();
   	intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252941.extra.FILE", filename);
    	sendBroadcast(intent);
   }
   
   void broadcastDeleted(String url, String path)
   {
   	Intent intent = new Intent();
   	intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra( "com.mivorio.dev86290.app252941.extra.FROM_URI", url);
		intent.putExtra( "com.mivorio.dev86290.app252941.extra.TO_PATH", path);
    	sendBroadcast(intent);
   }

   void broadcastDownloading(String url, String path)
   {
   	Intent intent = new Intent();
   	intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra( "com.mivorio.dev86290.app252941.extra.FROM_URI", url);
		intent.putExtra( "com.mivorio.dev86290.app252941.extra.TO_PATH", path);
    	sendBroadcast(intent);
   }
   
   void broadcastDownloaded(String url, String path, boolean autoplay)
    {
       Intent intent = new Intent();
       intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.DOWNLOADED");
       intent.addCategory(Intent.CATEGORY_DEFAULT);
       intent.putExtra( "com.mivorio.dev86290.app252941.extra.FROM_URI", url);
       intent.putExtra( "com.mivorio.dev86290.app252941.extra.TO_PATH", path);
       intent.putExtra( "com.mivorio.dev86290.app252941.extra.AUTOPLAY", autoplay);
       sendBroadcast(intent);
    }
   
   /**
    * The status travels as its enum name, and the URL goes in the FILE extra rather than FROM_URI.
    */
   void broadcastStatusChange(String url, CacheStatus status)
   {
   	Intent intent = new Intent();
   	intent.setAction("com.mivorio.dev86290.app252941.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app252941.extra.STATUS", status.name());
		intent.putExtra("com.mivorio.dev86290.app252941.extra.FILE", url);
    	sendBroadcast(intent);
   }
   
   
}
