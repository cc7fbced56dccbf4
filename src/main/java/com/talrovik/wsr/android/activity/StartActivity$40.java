/*
 * Leave-zone button. It leaves the zone first, then closes the given dialog if there is one,
 * ignoring dismiss errors.
 */
package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.view.View;

class StartActivity$40
  implements View.OnClickListener
{
  final StartActivity activity;
  final Dialog dialog;

  StartActivity$40(StartActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  public void onClick(View view) {
    activity.leaveZone();
    if (dialog != null) {
      try {
        dialog.dismiss();
      }
      catch (Exception e) {}
    }
  }
}
