/*
 * Holds one GET call's URL, how its body should be read, and an extra string that becomes the
 * response's ticket; the HTTP request object is attached later by NetworkClient.execute.
 */
package com.talrovik.wsr.android.sso;

import org.apache.http.client.methods.HttpUriRequest;

public class ApiRequest {

	private HttpUriRequest request;
	private String url;
	private ResponseType type;

	private String extra;

	final NetworkClient owner;

	public ApiRequest(
			NetworkClient owner,
						String url,
						ResponseType type,
                      String extra) {
		this.owner = owner;
		this.url = url;
		this.extra = extra;
		this.type = type;
	}

	public String getExtra() {
		return extra;
	}

	public String getUrl() {
		return url;
	}

	public HttpUriRequest getRequest() {
		return request;
	}

	public void setRequest(HttpUriRequest request) {
		this.request = request;

	}

	public ResponseType getType() {
		return type;
	}

}
