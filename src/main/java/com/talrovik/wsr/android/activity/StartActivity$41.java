/*
 * Click listener that finishes the current room through the activity's finishRoom.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;

class StartActivity$41
  implements View.OnClickListener
{
  final StartActivity activity;

  StartActivity$41(StartActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    activity.finishRoom();
  }
}
