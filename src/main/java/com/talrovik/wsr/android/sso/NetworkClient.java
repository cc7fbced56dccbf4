/*
 * Sends GET requests on background tasks and hands each result to one ResultCallback, and offers a
 * static connectivity check. execute wraps the URL in an HttpGet, attaches it to the ApiRequest
 * and starts a new RequestExecutor, which reads this client's httpClient and listener.
 */
package com.talrovik.wsr.android.sso;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.talrovik.wsr.android.callback.ResultCallback;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkClient {

	private static String TAG = NetworkClient.class.getName();

	Context context;

	ResultCallback listener;

	/**
	 * Every executor started by this client sends through this one instance.
	 */
	HttpClient httpClient = new DefaultHttpClient();

	public NetworkClient(Context context, ResultCallback listener) {

		this.context = context;
		this.listener = listener;
	
		isNetworkAvailable(context);
	}

	/**
	 * Returns false when there is no active network, otherwise whether that network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null ?
				connectivityManager.getActiveNetworkInfo().isConnected()
				: false;
	}
	
	/**
	 * A new executor is made each call because an AsyncTask instance can run only once.
	 */
	public void execute(ApiRequest request) {

		HttpGet httpget = new HttpGet(request.getUrl());
		RequestExecutor executor = new RequestExecutor(this);

		request.setRequest(httpget);

		Log.i(TAG,"Connecting to url : "+request.getUrl());
		executor.execute(request);
		
	}
}
