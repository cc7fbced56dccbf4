/*
 * Click listener that pauses the tour through the activity's pauseTour.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;

class StartActivity$43
  implements View.OnClickListener
{
  final StartActivity activity;

  StartActivity$43(StartActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    activity.pauseTour();
  }
}
