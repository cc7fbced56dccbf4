/*
 * Background poller that waits for storage to finish initializing while a progress dialog is
 * shown. Each second it checks whether storage is ready. When it is, it dismisses the dialog and
 * posts $28$1 to the UI handler. Until then, each pass posts a $28$2 counter refresh and loops
 * again.
 */
package com.talrovik.wsr.android.activity;

import android.app.ProgressDialog;

import com.talrovik.wsr.android.storage.WsrStorage;

class StartActivity$28
  implements Runnable
{
  final StartActivity activity;
  final ProgressDialog dialog;

  StartActivity$28(StartActivity activity, ProgressDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  public void run() {
    while (true) {
      try {
        Thread.sleep(1000L);
        if (WsrStorage.getInstance().isInitialized()) {
          if (dialog != null) {
            try {
              dialog.dismiss();
            }
            catch (Exception e) {}
          }
          activity.handler.post(new StartActivity$28$1(this));
          return;
        }
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
      activity.handler.post(new StartActivity$28$2(this));
    }
  }
}
