/*
 * Background lookup of a scanned NFC tag; what it does depends on the screen being shown.
 * Repository queries run on this thread, and results are posted to the UI handler as $36$1, $36$2
 * or $36$3. Every run ends by posting $36$4 to close the wait dialog, and the handler runs it
 * after any result posted before it.
 */
package com.talrovik.wsr.android.activity;

import android.util.Log;

import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.entity.Employee;
import com.talrovik.wsr.android.entity.Room;
import com.talrovik.wsr.android.storage.WsrStorage;

class StartActivity$36
  implements Runnable
{
  final StartActivity activity;
  final String nfcTag;

  StartActivity$36(StartActivity activity, String nfcTag) {
    this.activity = activity;
    this.nfcTag = nfcTag;
  }
  
  public void run() {
    switch (StartActivity.currentScreen) {
    case StartActivity.SCREEN_LOGIN: 
      Log.d(WsrApplication.TAG, "Db ready: " + WsrStorage.getInstance().isInitialized());
      
      // Before storage is initialized, a login scan is dropped and only the wait dialog closes.
      if (WsrStorage.getInstance().isInitialized()) {
        Employee employee = WsrStorage.getInstance().employeeRepo.findByNfcTag(nfcTag);
        
        activity.handler.post(new StartActivity$36$1(this, employee));
      }
      break;
    case StartActivity.SCREEN_ZONE_LOGIN: 
      // Both repositories are queried because the tag may belong to an employee or to a room.
      Employee employee = WsrStorage.getInstance().employeeRepo.findByNfcTag(nfcTag);
      Room room = WsrStorage.getInstance().roomRepo.findByNfcTag(nfcTag);
      activity.handler.post(new StartActivity$36$2(this, room, employee));
      break;
    case StartActivity.SCREEN_ROOM: 
      WsrStorage.getInstance().employeeRepo.findByNfcTag(nfcTag);
      Room room1 = WsrStorage.getInstance().roomRepo.findByNfcTag(nfcTag);
      
      // Only the open room's own tag finishes it, compared ignoring case.
      if ((room1 != null) && (nfcTag.equalsIgnoreCase(WsrApplication.getInstance().getRoom().getNfcTag()))) {
        activity.handler.post(new StartActivity$36$3(this));
      }
      break;
    }
    
    activity.handler.post(new StartActivity$36$4(this));
  }
}
