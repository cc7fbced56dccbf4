/*
 * Receives broadcasts that carry an integer "RESULT" extra. A value of -1 sets
 * errorResultReceived, but only once lastActivityTime is nonzero. A value of 0 leaves the camera
 * screen if it is shown, finishes any open room, leaves the zone and stops a running QR code
 * service.
 */
package com.talrovik.wsr.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrovik.wsr.android.WsrApplication;

class StartActivity$37
  extends BroadcastReceiver
{
  final StartActivity activity;

  StartActivity$37(StartActivity activity) {
    this.activity = activity;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getExtras().getInt("RESULT") == -1) {
      if (activity.lastActivityTime != 0L) {
        activity.errorResultReceived = true;
      }
    } else if (intent.getExtras().getInt("RESULT") == 0) {
      if (StartActivity.currentScreen == StartActivity.SCREEN_CAMERA) {
        activity.closeCamera();
        activity.showScreen(StartActivity.previousScreen);
      }
      if (WsrApplication.getInstance().getRoom() != null) {
        activity.finishRoom();
      }
      activity.leaveZone();
      if ((activity.qrCodeService != null) && (activity.qrCodeService.isStarted())) {
        activity.qrCodeService.stopService();
      }
    }
  }
}
