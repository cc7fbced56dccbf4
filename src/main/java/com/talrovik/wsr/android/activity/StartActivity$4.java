/*
 * OK handler for a dialog with typed input. It hides the keyboard, then passes the entered text to
 * handleScanResult.
 */
package com.talrovik.wsr.android.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class StartActivity$4
  implements DialogInterface.OnClickListener
{
  final StartActivity activity;
  final EditText input;

  StartActivity$4(StartActivity activity, EditText input) {
    this.activity = activity;
    this.input = input;
  }
  
  public void onClick(DialogInterface dialog, int whichButton) { activity.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    String card = input.getText().toString();
    activity.handleScanResult(card);
  }
}
