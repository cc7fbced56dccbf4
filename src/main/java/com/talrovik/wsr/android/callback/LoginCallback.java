/*
 * Reports how a login ended: the signed-in user together with its session on success, or a message
 * on failure.
 */
package com.talrovik.wsr.android.callback;

import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.auth.LoginResponse;

public interface LoginCallback {
	void onLoggedIn(AgUserAndroid user, LoginResponse session);

	void onLoginFailed(String message);
}
