package com.talrovik.wsr.android.activity;

import android.view.inputmethod.InputMethodManager;

class StartActivity$9
  implements Runnable
{
  final StartActivity activity;

  StartActivity$9(StartActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    // This call toggles the soft keyboard, so it hides it if it is already shown.
    this.activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }
}
