package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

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
    new Thread(new StartActivity$31$1(this)).start();
  }
}
