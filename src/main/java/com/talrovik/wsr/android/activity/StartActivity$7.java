/*
 * OK handler for a typed code. It hides the keyboard and passes the text to the settings manager's
 * handleCommand. A true result shows the success toast and false shows the invalid toast. Both
 * toasts use duration 1, which is Toast.LENGTH_LONG.
 */
package com.talrovik.wsr.android.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.talrovik.wsr.android.WsrApplication;

class StartActivity$7
  implements DialogInterface.OnClickListener
{
  final StartActivity activity;
  final EditText input;

  StartActivity$7(StartActivity activity, EditText input) {
    this.activity = activity;
    this.input = input;
  }
  
  public void onClick(DialogInterface dialog, int whichButton) { activity.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    if (WsrApplication.getInstance().getSettingsManager().handleCommand(input.getText().toString())) {
      Toast.makeText(WsrApplication.getInstance().getApplicationContext(), activity.resources.getString("promotional_code_message_success"), 1).show();
    }
    else
    {
      Toast.makeText(WsrApplication.getInstance().getApplicationContext(), activity.resources.getString("promotional_code_message_invalid"), 1).show();
    }
  }
}
