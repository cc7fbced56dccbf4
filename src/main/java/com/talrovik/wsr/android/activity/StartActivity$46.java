/*
 * Click listener that starts the camera preview through the activity.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;

class StartActivity$46
  implements View.OnClickListener
{
  final StartActivity activity;

  StartActivity$46(StartActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Returns to the previous screen only when that was the room or zone-login screen; otherwise
   * only the log line is written.
   */
  public void onClick(View view) {
    activity.logInfo("Last screen = " + StartActivity.previousScreen);
    if ((StartActivity.previousScreen == StartActivity.SCREEN_ROOM) || (StartActivity.previousScreen == StartActivity.SCREEN_ZONE_LOGIN)) {
      activity.showScreen(StartActivity.previousScreen);
    }
  }
}
