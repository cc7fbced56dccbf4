/*
 * Runs a login attempt and sends the outcome to the registered LoginCallback listeners. When a
 * network is available and WsrApplication.isOnlineOrNotRequired passes, an SsoCheckTask checks the
 * credentials and answers through onSessionChanged or onSessionFailed. A usable session then
 * starts an asynchronous user request, whose SsoResponse arrives in onResult, where the user is
 * parsed, persisted and announced. Offline, the credentials' digest is compared with the one saved
 * under the username in preferences. Credentials, session and user are instance state shared
 * across these callbacks and the preference writes in persistSession.
 */
package com.talrovik.wsr.android.sso;

import android.content.Context;
import android.util.Log;

import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.AppConfig;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.auth.Credentials;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.callback.LoginCallback;
import com.talrovik.wsr.android.callback.ResultCallback;
import com.talrovik.wsr.android.callback.SessionCallback;
import com.talrovik.wsr.android.util.CryptoUtils;
import com.talrovik.wsr.android.util.DialogUtils;
import com.talrovik.wsr.android.util.PreferencesHelper;
import com.talrovik.wsr.android.util.VersionUtils;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoginManager implements SessionCallback, ResultCallback {

	private static final String logTag = LoginManager.class.getName();
	private Context context;
	Credentials credentials;
	private List<LoginCallback> listeners;
	private LoginResponse session;
	private AgUserAndroid user;
	/**
	 * fetchUser appends the session ticket and a plusVersion parameter to this prefix.
	 */
	private static String ticketUrl = AppConfig.getBaseUrl()
			+ "/api/ag/user?ticket=";

	/**
	 * Credentials are restored only when a saved session exists; otherwise credentials stays null,
	 * and an offline login then ends with "No internet connection".
	 */
	public LoginManager(Context context) {
		this.context = context;
		if (PreferencesHelper.loadSession(this.context) != null) {
			credentials = new Credentials(
					PreferencesHelper.loadSession(this.context).getUsername(),
					PreferencesHelper.loadSession(this.context).getPassword());
		}
	}

	public void notifyLoggedIn() {

		for (LoginCallback listener : this.listeners) {
			listener.onLoggedIn(this.user, this.session);
		}
	}

	public void notifyError(String message) {

		for (LoginCallback listener : this.listeners) {
			listener.onLoginFailed(message);
		}
	}

	/**
	 * The list is created on the first registration; the same listener added twice is notified
	 * twice.
	 */
	public void addListener(LoginCallback listener) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<>();
		}
		this.listeners.add(listener);

	}

	/**
	 * The network branch runs asynchronously and reports later through the callbacks below; the
	 * offline branch decides and notifies before returning.
	 */
	public void login() {
		if (NetworkClient.isNetworkAvailable(this.context)
				&& WsrApplication.isOnlineOrNotRequired(context)) {
			new SsoCheckTask(this.context, this)
					.execute(this.credentials);
		} else {
			// offline: check the credentials against the locally stored digest
			if (this.credentials != null) {
				// The "<username>days" key holds the password days left from the last online
				// session. A stored 0 blocks offline login, while the default -1 for a missing key
				// still lets the digest check run.
				int loginTries = PreferencesHelper.getInt(this.context,
						this.credentials.getUsername() + "days", -1);
				String digest = PreferencesHelper.getString(this.context,
						this.credentials.getUsername(), "");

				if (loginTries != 0) {
					// A missing digest reads as "", which matches no real digest. If no key starts
					// with the username, no online login was ever stored, so the user gets an
					// alert dialog instead of a listener error.
					if (digest != null
							&& this.credentials.getDigest().equals(digest)) {
						persistSession(true);
						notifyLoggedIn();
					} else if (!PreferencesHelper.hasKeyWithPrefix(this.context,
							this.credentials.getUsername())) {
						DialogUtils
								.showAlert(
										this.context,
										"You are not connected to internet. For offline mode needed at least one succesfull online login.");

					} else {
						notifyError("Invalid login data");
					}

				} else {
					notifyError("User account has expired, renew password");
				}
			} else {
				notifyError("No internet connection");
			}
		}
	}

	/**
	 * With fromServer true, writes days left, the "auid" user id, the username-to-digest entry and
	 * the user; with false, replaces the user with the decrypted copy stored under "xu". Both
	 * paths end by reporting "Invalid login data" when the session is missing or its user id is
	 * null or negative.
	 */
	public void persistSession(boolean fromServer) {

		if (fromServer) {
			// Because && binds tighter than ||, days are written when the stored value differs
			// from the server's and either neither username-prefixed key exists or no "auid" key
			// exists.
			if ((!PreferencesHelper.hasKeyWithPrefix(this.context,
					this.credentials.getUsername())
					&& !PreferencesHelper.hasKeyWithPrefix(this.context,
							this.credentials.getUsername() + "days")
					|| !PreferencesHelper.hasKeyWithPrefix(this.context, "auid"))
					&& PreferencesHelper.getInt(this.context,
							this.credentials.getUsername() + "days", -1) != this.session.getPasswordDaysLeft()) {
				PreferencesHelper.putInt(this.context,
						this.credentials.getUsername() + "days",
						this.session.getPasswordDaysLeft());

			}
			// Falls back to the copies saved by an earlier login.
			if (this.session == null) {
				this.session = PreferencesHelper.loadSession(this.context);

			}
			if (this.user == null) {
				this.user = PreferencesHelper.loadUser(this.context);
			}
			if(this.session.getUserId() != null) {
				PreferencesHelper.putLong(this.context, "auid", this.session.getUserId());
			}
			// The offline branch of login compares against this digest, keyed by the plain
			// username.
			PreferencesHelper.putString(this.context,
					this.credentials.getUsername(),
					this.credentials.getDigest());
			PreferencesHelper.saveUser(this.context, this.user);
		} else {
			// restore the user from the encrypted local copy
			try {

				// The current user is saved first, then replaced by the decrypted copy; any parse
				// or read failure is only printed and leaves this.user as it was.
				PreferencesHelper.saveUser(this.context, this.user);
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(
						DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);

				AgUserAndroid user = mapper.readValue(
						CryptoUtils.decrypt(PreferencesHelper.getString(
								this.context, "xu", "")),
						AgUserAndroid.class);
				// The decrypted copy takes the username from the current credentials.
				user.setUserName(this.credentials.getUsername());
				this.user = user;

			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (this.session == null
				|| (this.session != null && (this.session.getUserId() == null || this.session
						.getUserId() < 0))) {
			notifyError("Invalid login data");
		}

	}

	/**
	 * fetchUser only starts the user request, so persistSession(true) runs at once with the new
	 * session, before onResult receives the user.
	 */
	@Override
	public void onSessionChanged(LoginResponse session) {
		if (session != null) {
			fetchUser(session);
			persistSession(true);
		}
	}

	/**
	 * Stores the session even when it is rejected. Only with no error or ERROR_NONE and a user id
	 * other than null and USER_ID_NONE does it send the ticket request and save the session with
	 * the password attached; it returns that session, otherwise null.
	 */
	private LoginResponse fetchUser(LoginResponse session) {
		this.session = session;
		if (this.session != null
				&& (this.session.getError() == null
				|| this.session.getError().equals(
						SsoClient.ERROR_NONE))
				&& this.session.getUserId() != null && this.session
				.getUserId() != SsoClient.USER_ID_NONE) {
			NetworkClient client = new NetworkClient(this.context, this);
			try {
				// STRING makes RequestExecutor keep the body as text, and the empty extra becomes
				// a non-null ticket, which passes onResult's ticket check.
				client.execute(new ApiRequest(
						client, ticketUrl
								+ this.session.getTicket() + "&plusVersion="
								+ VersionUtils.getPlusVersion(this.context),
						ResponseType.STRING, ""));
			} catch (Throwable e) {
				e.printStackTrace();
			}
			session.setPassword(this.credentials.getPassword());
			PreferencesHelper.saveSession(this.context, this.session);

		} else {
			session = null;
		}
		return session;
	}

	/**
	 * Ignores results that are not SsoResponse. A user with a non-empty id is stored, persisted
	 * and announced; "access denied" and "internal error" only notify, while an empty body, a
	 * parse failure or a user without an id falls through to persistSession(false).
	 */
	@Override
	public <T> void onResult(T result) {
		if (result instanceof SsoResponse) {
			SsoResponse response = (SsoResponse) result;
			if (response != null && response.getTicket() != null) {
				if (response.getBody().contains("internal error")) {
					notifyError("Internal AG server error.");
				} else {
					ObjectMapper mapper = new ObjectMapper();
					mapper.configure(
							DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
							false);
					try {

						String resp = response.getBody();
						if (resp != null && !resp.equals("")) {
							if (resp.contains("access denied")) {
								notifyError("Access denied, invalid username or password on AG server");
								return;
							}
							AgUserAndroid user = mapper.readValue(
									response.getBody(), AgUserAndroid.class);

							Log.i(logTag, "AGUSER : " + user.toString());
							if (user.getUserId() != null
									&& !user.getUserId().equals("")) {

								this.user = user;
								persistSession(true);
								notifyLoggedIn();

								return;
							}
						} else {
							notifyError("No response from server. Server down?");
						}
					} catch (JsonParseException e) {
						notifyError("Bad user from AG server. Server problem?");

					} catch (JsonMappingException e) {
						notifyError("Error in mapping user from SSOserver :"
								+ response.getBody());

					} catch (IOException e) {

						notifyError("IO exception");
					}
					persistSession(false);

				}
			} else {
				notifyError("Nothing returned from server, server down?");
			}

		}
	}

	/**
	 * The error text from SsoCheckTask is passed to listeners unchanged.
	 */
	@Override
	public void onSessionFailed(String error) {
		notifyError(error);
	}

}
