/*
 * Applies the saver's replies to the owning AudioCacheService. A reply counts only when its name
 * equals service.savingFileName. Each accepted outcome, whether saved, cancelled or failed, tells
 * the service's listeners and clears the saving flag and name. It then starts a load that was put
 * off until the save ended.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver 
extends BroadcastReceiver
{
   final AudioCacheService service;

   public AudioCacheSaverReceiver(AudioCacheService service)
   {
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent bc_intent)
   {
      String action = bc_intent.getAction();
      if("com.mivorio.dev86290.app252941.AudioCacheSaver.broadcast.SAVED".equals(action))
      {
         String savedFileName = bc_intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
         // A reply for another file, such as an earlier save, is ignored.
         if (savedFileName == null || !savedFileName.equals(service.savingFileName)) return;
         service.broadcastSaved(savedFileName);
         service.saving = false;
         service.savingFileName = "";
         if (service.pendingFileName != null && service.pendingFileName.length() > 0)
         {
            // Runs the load that waited for this save. saving and savingFileName are already
            // cleared at this point, and the pending name is emptied after the call.
            service.loadCache(service.pendingFileName);
            service.pendingFileName = "";
         }
      }
      else if("com.mivorio.dev86290.app252941.AudioCacheSaver.broadcast.CANCELLED".equals(action))
      {
         String cancelledFileName = bc_intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
         // A cancel ends the save the same way a success does, so a waiting load still starts.
         if (cancelledFileName == null || !cancelledFileName.equals(service.savingFileName)) return;
         service.broadcastCancelled(cancelledFileName);
         service.saving = false;
         service.savingFileName = "";
         if (service.pendingFileName != null && service.pendingFileName.length() > 0)
         {
            service.loadCache(service.pendingFileName);
            service.pendingFileName = "";
         }
      }
      else if ("com.mivorio.dev86290.app252941.AudioCacheSaver.broadcast.ERROR".equals(action))
      {
         String errorFileName = bc_intent.getStringExtra("com.mivorio.dev86290.app252941.extra.FILENAME");
         if (errorFileName == null || !errorFileName.equals(service.savingFileName)) return;
         service.broadcastError();
         service.saving = false;
         service.savingFileName = "";
         // A failed save still releases a waiting load.
         if (service.pendingFileName != null && service.pendingFileName.length() > 0)
         {
            service.loadCache(service.pendingFileName);
            service.pendingFileName = "";
         }
      }
   }
}
