/*
 * Holds one sign-in answer plus the password as a mutable bean: SsoClient.login fills it from the
 * server's JSON, and toJson turns every field into a JSONObject for storage. Each field starts
 * from a default, so an object that was never filled still serializes with all keys.
 */
package com.talrovik.wsr.android.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the sign-in server, kept as the session together with the password.
 */
public class LoginResponse {

	/**
	 * Defaults to -1, the same value SsoClient.USER_ID_NONE uses for a failed sign-in.
	 */
	private long userId = -1;
	private String username = "";
	private String ticket = "";
	/**
	 * role, language and minSecurity have setters but no getters, so they leave the object only
	 * through toJson.
	 */
	private String role = "";
	private String code = "";
	private String error = "";
	private String errorDescription = "";
	private String language = "";
	private int passwordDaysLeft;
	private boolean minSecurity;
	/**
	 * SsoClient.login does not touch this field, so it keeps what the constructor or setPassword
	 * put there.
	 */
	private String password = "";

	public LoginResponse() {
	}

	public LoginResponse(long userId, String username, String ticket, String role, String code, String error,
			String errorDescription, String language, int passwordDaysLeft, boolean minSecurity, String password) {
		this.userId = userId;
		this.username = username;
		this.ticket = ticket;
		this.role = role;
		this.code = code;
		this.error = error;
		this.errorDescription = errorDescription;
		this.language = language;
		this.passwordDaysLeft = passwordDaysLeft;
		this.minSecurity = minSecurity;
		this.password = password;
	}

	/**
	 * Returns a Long boxed from the primitive field, so the result is never null.
	 */
	public Long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getPasswordDaysLeft() {
		return passwordDaysLeft;
	}

	public void setPasswordDaysLeft(int passwordDaysLeft) {
		this.passwordDaysLeft = passwordDaysLeft;
	}

	public void setMinSecurity(boolean minSecurity) {
		this.minSecurity = minSecurity;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * All eleven keys that PreferencesHelper.loadSession reads back.
	 */
	public JSONObject toJson() {
		// A String field set to null is left out, because org.json's put removes the key for a
		// null value.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("username", username);
			json.put("ticket", ticket);
			json.put("role", role);
			json.put("code", code);
			json.put("error", error);
			json.put("errorDescription", errorDescription);
			json.put("language", language);
			json.put("passwordDaysLeft", passwordDaysLeft);
			json.put("minSecurity", minSecurity);
			json.put("password", password);
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the object built so far is
			// returned, so the keys after the failing one can be missing.
			e.printStackTrace();
		}
		return json;
	}
}
