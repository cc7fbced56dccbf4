/*
 * Cancel listener for the credentials dialog: it hides the keyboard and closes the dialog.
 */
package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talrovik.wsr.android.util.PreferencesHelper;

class StartActivity$32
  implements View.OnClickListener
{
  final StartActivity activity;
  final EditText inputField;
  final Dialog dialog;

  StartActivity$32(StartActivity activity, EditText inputField, Dialog dialog) {
    this.activity = activity;
    this.inputField = inputField;
    this.dialog = dialog;
  }
  
  public void onClick(View view) {
    activity.inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    try {
      // Dismiss errors are ignored so that the session check below always runs.
      dialog.dismiss();
    }
    catch (Exception e) {}
    // The activity is finished and started again only when no session has been saved. If one
    // exists, the dialog simply closes.
    if (PreferencesHelper.loadSession(activity) == null) {
      activity.finish();
      activity.startActivity(new Intent(activity, StartActivity.class));
    }
  }
}
