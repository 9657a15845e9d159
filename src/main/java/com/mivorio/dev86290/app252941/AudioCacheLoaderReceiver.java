/*
 * Applies the loader's replies to the AudioCacheService it belongs to. A reply counts only when
 * its FILENAME equals service.loadingFileName, so a late reply for an earlier load is dropped.
 * LOADED swaps in the new cacheMap, attaches a listener to it and clears a pending name that
 * matches. Every accepted reply ends the load by clearing loading and loadingFileName.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver 
extends BroadcastReceiver
{
   final AudioCacheService service;

   public AudioCacheLoaderReceiver(AudioCacheService service)
   {
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent bc_intent)
   {
      String action = bc_intent.getAction();
      if("com.mivorio.dev86290.app252941.AudioCacheLoader.broadcast.LOADED".equals(action))
      {
         String loadedFileName = bc_intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
         if (loadedFileName == null || !loadedFileName.equals(service.loadingFileName)) return;
         service.loadedFileName = loadedFileName;
         // The old map and its listener are replaced. The listener must be attached again to the
         // new object, or its status changes go unreported.
         service.cacheMap = (AudioCacheMap) bc_intent.getParcelableExtra( "com.mivorio.dev86290.app252941.extra.AUDIO_CACHE");
         // A pending request for the file just loaded is already satisfied, so it is dropped
         // rather than run again after a save.
         if (loadedFileName.equals(service.pendingFileName)) service.pendingFileName = "";
         service.cacheMap.addListener(new AudioCacheReceiverListener(this));
         // loading is still true while LOADED goes out, and is cleared just after.
         service.broadcastLoaded(loadedFileName);
         service.loading = false;
         service.loadingFileName = "";
      }
      else if("com.mivorio.dev86290.app252941.AudioCacheLoader.broadcast.CANCELLED".equals(action))
      {
         String cancelledFileName = bc_intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
         if (cancelledFileName == null || !cancelledFileName.equals(service.loadingFileName)) return;
         service.broadcastCancelled(cancelledFileName);
         service.loading = false;
         service.loadingFileName = "";
      }
      else if ("com.mivorio.dev86290.app252941.AudioCacheLoader.broadcast.ERROR".equals(action))
      {
         String errorFileName = bc_intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
         if (errorFileName == null || !errorFileName.equals(service.loadingFileName)) return;
         service.broadcastError();
         service.loading = false;
         service.loadingFileName = "";
      }
   }
}
