/*
 * Turns the downloader's broadcasts about one url into cache-map updates and service broadcasts.
 * Each branch reads FROM_URI, ignores an empty url or one the map has no entry for, records the
 * new CacheStatus in the service's shared cacheMap, and then lets the service tell its own
 * listeners. DOWNLOADED also marks the url as cached, so isCached turns true only after a full
 * download. ERROR passes on the downloader's message when there is one.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheDownloaderReceiver 
extends BroadcastReceiver
{
   final AudioCacheService service;

   public AudioCacheDownloaderReceiver(AudioCacheService service)
   {
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent bc_intent)
   {
      String action = bc_intent.getAction();
      if("com.mivorio.dev86290.app252941.FileDownloader.broadcast.DOWNLOADING".equals(action))
      {
         String url = bc_intent.getStringExtra( "com.mivorio.dev86290.app252941.extra.FROM_URI");
         if (url == null || url.length() <= 0) return;
         // Only urls the map already holds are tracked. Any put on a url creates its entry, so a
         // download the map never heard of changes nothing.
         if (!service.cacheMap.isReady(url)) return;
         String path = bc_intent.getStringExtra( "com.mivorio.dev86290.app252941.extra.TO_PATH");
         service.cacheMap.putValue(url, CacheStatus.DOWNLOADING);
         service.broadcastDownloading(url, path);
      }
      if("com.mivorio.dev86290.app252941.FileDownloader.broadcast.DOWNLOADED".equals(action))
      {
         String url = bc_intent.getStringExtra( "com.mivorio.dev86290.app252941.extra.FROM_URI");
         if (url == null || url.length() <= 0) return;
         if (!service.cacheMap.isReady(url)) return;
         String path = bc_intent.getStringExtra( "com.mivorio.dev86290.app252941.extra.TO_PATH");
         // The flag is set before the status, so a listener that putValue tells of DOWNLOADED
         // already sees isCached as true.
         service.cacheMap.putBoolean(url, true);
         service.cacheMap.putValue(url, CacheStatus.DOWNLOADED);
         boolean autoplay = bc_intent.getBooleanExtra( "com.mivorio.dev86290.app252941.extra.AUTOPLAY", false);
         service.broadcastDownloaded(url, path, autoplay);
      }
      else if("com.mivorio.dev86290.app252941.FileDownloader.broadcast.CANCELLED".equals( action ) )
      {
         String url = bc_intent.getStringExtra( "com.mivorio.dev86290.app252941.extra.FROM_URI");
         if (url == null || url.length() <= 0) return;
         if (!service.cacheMap.isReady(url)) return;
         // A cancel changes only the status; the cached flag stays as it was.
         service.cacheMap.putValue(url, CacheStatus.CANCELLED);
      }
      else if ("com.mivorio.dev86290.app252941.FileDownloader.broadcast.ERROR".equals( action))
      {
         String fromUri = bc_intent.getStringExtra( "com.mivorio.dev86290.app252941.extra.FROM_URI");
         if (fromUri == null || fromUri.length() <= 0) return;
         if (!service.cacheMap.isReady(fromUri)) return;
         service.cacheMap.putValue(fromUri, CacheStatus.ERROR);
         String errorMsg = bc_intent.getStringExtra ( "com.mivorio.dev86290.app252941.extra.ERROR_MESSAGE" );         
         // Without a message the generic error broadcast is sent.
         if(errorMsg != null && errorMsg.length() > 0) service.broadcastFileError(errorMsg);
         else service.broadcastError();
      }
   }
}
