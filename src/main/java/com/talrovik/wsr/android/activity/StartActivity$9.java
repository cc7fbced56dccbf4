package com.talrovik.wsr.android.activity;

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
    // 2 is InputMethodManager.SHOW_FORCED. This call toggles the soft keyboard, so it hides it if
    // it is already shown.
    this.activity.inputMethodManager.toggleSoftInput(2, 0);
  }
}
