/*
 * Dialog button listener that hides the soft keyboard attached to the given text field's window,
 * then dismisses the dialog it is handed.
 */
package com.talrovik.wsr.android.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class StartActivity$8
  implements DialogInterface.OnClickListener
{
  final StartActivity activity;
  final EditText text;

  StartActivity$8(StartActivity activity, EditText text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
    // With a null dialog only the keyboard is hidden, and any exception thrown by dismiss is
    // caught and ignored.
    if (dialog != null) {
      try
      {
        dialog.dismiss();
        return;
      }
      catch (Exception e) {}
    }
  }
}
