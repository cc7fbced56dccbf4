/*
 * Login button listener for the credentials dialog. A blank or whitespace-only field shows a short
 * toast and stops. Otherwise the network login runs on a new thread, keeping it off the UI thread.
 */
package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class StartActivity$31
  implements View.OnClickListener
{
  final StartActivity activity;
  final EditText userField;
  final EditText passwordField;
  final Dialog dialog;

  StartActivity$31(StartActivity activity, EditText userField, EditText passwordField, Dialog dialog) {
    this.activity = activity;
    this.userField = userField;
    this.passwordField = passwordField;
    this.dialog = dialog;
  }
  
  public void onClick(View view) {
    // Trimming makes a value of only spaces count as empty.
    if (userField.getText().toString().trim().isEmpty() || passwordField.getText().toString().trim().isEmpty()) {
      Toast.makeText(activity, activity.resources.getString("credentials_dialog_empty_value"), Toast.LENGTH_SHORT).show();
      return;
    }
    new Thread(new StartActivity$31$1(this)).start();
  }
}
