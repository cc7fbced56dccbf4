/*
 * Resume listener for the pause dialog. It clears the paused flag both in memory and in shift
 * preferences, and sets the pause start time to zero. It then sends the pause-stop report and
 * closes the dialog.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;

import com.talrovik.wsr.android.WsrApplication;

class StartActivity$38
  implements View.OnClickListener
{
  final StartActivity activity;

  StartActivity$38(StartActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    WsrApplication.getInstance().paused = false;
    WsrApplication.shiftPreferences.setPaused(false);
    WsrApplication.shiftPreferences.setPauseStartTime(0L);
    activity.generateServiceRenderedReport(StartActivity.PAUSE_STOP_CODE);
    if (activity.pauseDialog != null) {
      try {
        activity.pauseDialog.dismiss();
      }
      catch (Exception e) {}
    }
  }
}
