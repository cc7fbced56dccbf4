/*
 * Forces the soft keyboard to toggle on, as a Runnable the activity can post or delay.
 */
package com.talrovik.wsr.android.activity;

import android.view.inputmethod.InputMethodManager;

class StartActivity$33
  implements Runnable
{
  final StartActivity activity;

  StartActivity$33(StartActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }
}
