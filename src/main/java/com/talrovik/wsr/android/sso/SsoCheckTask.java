/*
 * Checks credentials with the SSO server off the main thread and routes the outcome to a
 * SessionCallback. runCheck returns null when WsrApplication.isOnlineOrNotRequired fails,
 * otherwise the LoginResponse from SsoClient.checkCredentials for the first credentials passed. On
 * the main thread, deliverResult reports a non-empty error description as a failure, any other
 * response as a session change, and null as an alert dialog.
 */
package com.talrovik.wsr.android.sso;

import android.content.Context;
import android.os.AsyncTask;

import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.auth.Credentials;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.callback.SessionCallback;
import com.talrovik.wsr.android.util.DialogUtils;

public class SsoCheckTask extends AsyncTask<Credentials,Void,LoginResponse> {

    private Context context;
    private SessionCallback listener;

    public SsoCheckTask(Context context,
                        SessionCallback listener) {
      this.context = context;
      this.listener = listener;
    }

    @Override
    protected LoginResponse doInBackground(Credentials... params) {
        return runCheck(params);
    }

    protected LoginResponse runCheck(Credentials... params) {
        if(!WsrApplication.isOnlineOrNotRequired(this.context)) {
            return   null;
        }
        return SsoClient.checkCredentials(new LoginResponse(), params[0]);
    }

    protected void deliverResult(LoginResponse result){
        if(result != null) {
            if(result.getErrorDescription() != null && !result.getErrorDescription().equals("")) {
                this.listener.onSessionFailed(result.getErrorDescription());
            } else {
                this.listener.onSessionChanged(result);
            }
        } else {
            DialogUtils.showAlert(this.context,"Bad request to sso server check internet connection and if server is available");
        }
    }

    @Override
    protected void onPostExecute(LoginResponse result) {
        deliverResult(result);
    }
}
