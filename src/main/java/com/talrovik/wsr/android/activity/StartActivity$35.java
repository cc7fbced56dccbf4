/*
 * Cancel listener for the language dialog. It closes the dialog without saving anything and
 * ignores any dismiss error.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;

class StartActivity$35
  implements View.OnClickListener
{
  final StartActivity activity;

  StartActivity$35(StartActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    try {
      activity.languageDialog.dismiss();
    }
    catch (Exception e) {}
  }
}
