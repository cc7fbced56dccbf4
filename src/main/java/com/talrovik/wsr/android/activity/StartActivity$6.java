/*
 * Runnable that forces the soft keyboard to toggle on, ready for the activity to post.
 */
package com.talrovik.wsr.android.activity;

import android.view.inputmethod.InputMethodManager;

class StartActivity$6
  implements Runnable
{
  final StartActivity activity;

  StartActivity$6(StartActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }
}
