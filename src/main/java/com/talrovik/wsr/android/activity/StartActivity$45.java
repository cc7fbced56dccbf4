/*
 * Click listener that starts the camera preview on the StartActivity it was built with.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;

class StartActivity$45
  implements View.OnClickListener
{
  final StartActivity activity;

  StartActivity$45(StartActivity activity) {
    this.activity = activity;
  }
  
  /**
   * The clicked view is ignored, so any view sharing this listener triggers the same preview
   * start.
   */
  public void onClick(View view) {
    activity.startCameraPreview();
  }
}
