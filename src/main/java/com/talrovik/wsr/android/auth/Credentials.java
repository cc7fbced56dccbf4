package com.talrovik.wsr.android.auth;

import com.talrovik.wsr.android.util.CryptoUtils;

/**
 * User name and password of the sign-in server account.
 */
public class Credentials {

	private String username;
	private String password;

	public Credentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * SHA-1 of user name and password, kept under the user name for the offline sign-in.
	 */
	public String getDigest() {
		return CryptoUtils.sha1Hex(username + ":" + password);
	}
}
