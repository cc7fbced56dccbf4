package com.talrovik.wsr.android.sso;

import android.util.Log;

import com.talrovik.wsr.android.AppConfig;
import com.talrovik.wsr.android.auth.Credentials;
import com.talrovik.wsr.android.auth.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Client of the sign-in server: posts user name and password to login.json and fills a
 * LoginResponse from its JSON answer.
 */
public class SsoClient {

	private static final String TAG = SsoClient.class.getName();

	/** Value of the error field when the sign-in succeeded */
	public static final String ERROR_NONE = "";

	/** User id of a failed sign-in */
	public static final long USER_ID_NONE = -1;

	/**
	 * Signs in with the given credentials.
	 *
	 * @return the filled response, or null when the server could not be asked
	 */
	public static LoginResponse login(LoginResponse response, Credentials credentials) {
		if (credentials == null) {
			response.setError("no_credentials");
			response.setErrorDescription("No credentials stored");
			return response;
		}
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost post = new HttpPost(AppConfig.getSsoUrl());
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("username", credentials.getUsername()));
			form.add(new BasicNameValuePair("password", credentials.getPassword()));
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(post);
			JSONObject json = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));

			response.setUserId(json.optLong("userId", USER_ID_NONE));
			response.setUsername(json.optString("username", credentials.getUsername()));
			response.setTicket(json.optString("ticket"));
			response.setRole(json.optString("role"));
			response.setCode(json.optString("code"));
			response.setError(json.optString("error"));
			response.setErrorDescription(json.optString("errorDescription"));
			response.setLanguage(json.optString("language"));
			response.setPasswordDaysLeft(json.optInt("passwordDaysLeft"));
			response.setMinSecurity(json.optBoolean("minSecurity"));
			return response;
		} catch (Exception e) {
			Log.e(TAG, "Sign-in request failed", e);
		}
		return null;
	}

	/**
	 * Checks the stored credentials with the sign-in server; the same request as login.
	 */
	public static LoginResponse checkCredentials(LoginResponse response, Credentials credentials) {
		return login(response, credentials);
	}
}
