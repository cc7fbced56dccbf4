/*
 * Runs on the UI thread with the result of a single sign-on login attempt. A result with a real
 * user id is accepted: the keyboard is hidden, the session is saved, the dialog is closed and the
 * activity is restarted. Any other result shows an alert.
 */
package com.talrovik.wsr.android.activity;

import android.content.Intent;

import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.sso.SsoClient;
import com.talrovik.wsr.android.util.DialogUtils;
import com.talrovik.wsr.android.util.PreferencesHelper;

class StartActivity$31$1$1
  implements Runnable
{
  final StartActivity$31$1 parent;
  final LoginResponse result;

  StartActivity$31$1$1(StartActivity$31$1 parent, LoginResponse result) {
    this.parent = parent;
    this.result = result;
  }
  
  public void run() {
    String message;
    if ((result != null) && (result.getUserId().longValue() != SsoClient.USER_ID_NONE)) {
      parent.parent.activity.inputMethodManager.hideSoftInputFromWindow(parent.parent.passwordField.getWindowToken(), 0);
      // The typed password is put on the response before saving, so the saved session carries it.
      result.setPassword(parent.parent.passwordField.getText().toString());
      PreferencesHelper.saveSession(parent.parent.activity, result);
      try {
        parent.parent.dialog.dismiss();
      }
      catch (Exception e) {}
      // Finishing and then launching StartActivity makes it start again with the saved session.
      parent.parent.activity.finish();
      parent.parent.activity.startActivity(new Intent(parent.parent.activity, StartActivity.class));
    } else if (result == null) {
      DialogUtils.showAlert(parent.parent.activity, "Bad request to sso server check internet connection and if server is available");
    } else if (result.getUserId().longValue() == SsoClient.USER_ID_NONE) {
      // A non-empty localized string under "error_sso_" plus the code is shown first. Without one,
      // the server's own description is used. If that is also missing, a generic connectivity
      // message is shown.
      message = parent.parent.activity.resources.getString("error_sso_" + result.getCode());
      if (!message.equals("")) {
        DialogUtils.showAlert(parent.parent.activity, message);
      } else if ((result.getErrorDescription() == null) || (result.getErrorDescription().equals(""))) {
        DialogUtils.showAlert(parent.parent.activity, "Bad request to sso server check internet connection and if server is available");
      } else {
        DialogUtils.showAlert(parent.parent.activity, result.getCode() + " - " + result.getErrorDescription());
      }
    }
  }
}
