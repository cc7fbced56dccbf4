/*
 * Passes the login result on to WsrStorage: a successful login starts storage initialization with
 * the logged-in user, and a failure message is written to the app's error log under the
 * AgAuthenticateService tag.
 */
package com.talrovik.wsr.android.storage;

import android.content.Context;

import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.callback.LoginCallback;

class LoginListener implements LoginCallback {
	final WsrStorage owner;
	final Context context;

	LoginListener(final WsrStorage owner, final Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onLoggedIn(AgUserAndroid user, LoginResponse loginResponse) {
		this.owner.initStorage(this.context, user);
	}

	@Override
	public void onLoginFailed(String failureMessage) {
		WsrApplication.getInstance().getLogService()
				.writeErrorLog("AgAuthenticateService", failureMessage);
	}
}
