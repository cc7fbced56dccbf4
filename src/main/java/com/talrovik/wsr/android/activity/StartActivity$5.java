/*
 * Cancel handler for a dialog with typed input. It hides the keyboard bound to the input field,
 * then dismisses the dialog, ignoring a null dialog or a dismiss error.
 */
package com.talrovik.wsr.android.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class StartActivity$5
  implements DialogInterface.OnClickListener
{
  final StartActivity activity;
  final EditText input;

  StartActivity$5(StartActivity activity, EditText input) {
    this.activity = activity;
    this.input = input;
  }
  
  public void onClick(DialogInterface dialog, int whichButton) { activity.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    if (dialog != null) {
      try {
        dialog.dismiss();
      }
      catch (Exception e) {}
    }
  }
}
