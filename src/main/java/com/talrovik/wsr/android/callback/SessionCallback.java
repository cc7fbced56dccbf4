/*
 * Reports a new session object, or a failure message in its place.
 */
package com.talrovik.wsr.android.callback;

import com.talrovik.wsr.android.auth.LoginResponse;

public interface SessionCallback {
	void onSessionChanged(LoginResponse session);

	void onSessionFailed(String message);
}
