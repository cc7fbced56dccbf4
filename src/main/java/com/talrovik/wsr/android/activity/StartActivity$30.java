/*
 * Click listener that switches the activity to the timeout screen.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;

class StartActivity$30
  implements View.OnClickListener
{
  final StartActivity activity;

  StartActivity$30(StartActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    activity.showScreen(StartActivity.SCREEN_TIMEOUT);
  }
}
