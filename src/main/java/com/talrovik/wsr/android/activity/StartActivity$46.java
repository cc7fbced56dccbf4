package com.talrovik.wsr.android.activity;

import android.view.View;

class StartActivity$46
  implements View.OnClickListener
{
  final StartActivity activity;

  StartActivity$46(StartActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    StartActivity.access$6400(activity, "Last screen = " + StartActivity.lastScreen);
    if ((StartActivity.lastScreen == 2) || (StartActivity.lastScreen == 1)) {
      StartActivity.access$5100(activity, StartActivity.lastScreen);
    }
  }
}
