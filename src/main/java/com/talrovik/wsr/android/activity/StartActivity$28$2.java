/*
 * Updates the first-run progress dialog to show the localized message, then the pending count and
 * the completed count, for example "... 12/40" for 12 pending and 40 completed.
 */
package com.talrovik.wsr.android.activity;

import com.talrovik.wsr.android.storage.WsrStorage;

class StartActivity$28$2
  implements Runnable
{
  final StartActivity$28 parent;

  StartActivity$28$2(StartActivity$28 parent) {
    this.parent = parent;
  }
  
  public void run() {
    parent.dialog.setMessage(parent.activity.resources.getString("wsr_first_run_message") + " " + WsrStorage.getInstance().getPendingCount() + "/" + WsrStorage.getInstance().getCompletedCount());
  }
}
