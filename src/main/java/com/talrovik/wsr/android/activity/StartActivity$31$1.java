/*
 * Worker-thread body that sends the entered user name and password to the SSO client. It then
 * posts the response to the UI handler, where $31$1$1 processes it.
 */
package com.talrovik.wsr.android.activity;

import com.talrovik.wsr.android.auth.Credentials;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.sso.SsoClient;

class StartActivity$31$1
  implements Runnable
{
  final StartActivity$31 parent;

  StartActivity$31$1(StartActivity$31 parent) {
    this.parent = parent;
  }
  
  public void run() {
    Credentials credentials = new Credentials(parent.userField.getText().toString(), parent.passwordField.getText().toString());
    
    LoginResponse response = SsoClient.login(new LoginResponse(), credentials);
    
    parent.activity.handler.post(new StartActivity$31$1$1(this, response));
  }
}
