package com.talrovik.wsr.android.activity;

class StartActivity$6
  implements Runnable
{
  final StartActivity activity;

  StartActivity$6(StartActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    activity.inputMethodManager.toggleSoftInput(2, 0);
  }
}
