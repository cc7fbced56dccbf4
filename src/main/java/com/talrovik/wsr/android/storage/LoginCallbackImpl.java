/*
 * Reacts to the outcome of a login. On success it starts continuous sync and the continuous
 * table-channel pull for the user. On failure it writes the message to the application's error log
 * under the "AgAuthenticateService" tag.
 */
package com.talrovik.wsr.android.storage;

import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.callback.LoginCallback;

import java.net.MalformedURLException;

/**
 * Login callback implementation starting sync with CouchDB server.
 *
 */
class LoginCallbackImpl implements LoginCallback {

    final CouchStorageManager storage;

    LoginCallbackImpl(CouchStorageManager csm) {
        storage = csm;
    }

    @Override
    public void onLoggedIn(AgUserAndroid user, LoginResponse loginResponse) {
        try {
            storage.startContinuousSync(user);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Each start has its own try block, so a MalformedURLException from the first does not
        // prevent the second from running.
        try {
            storage.pullTableChannelsContinuously(user);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        WsrApplication.getInstance().getLogService().writeErrorLog("AgAuthenticateService", errorMessage);
    }
}
