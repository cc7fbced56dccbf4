/*
 * Performs one ApiRequest on a background thread and delivers the SsoResponse to the owner's
 * listener on the main thread. It logs the request, sends it through the owner's HttpClient, reads
 * the body as text or JSON according to the request type, and copies the request's extra string
 * into the response's ticket. Failures are logged and printed, and the partly filled response is
 * still delivered.
 */
package com.talrovik.wsr.android.sso;

import android.os.AsyncTask;
import android.util.Log;

import com.talrovik.wsr.android.WsrApplication;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RequestExecutor extends AsyncTask<ApiRequest, Void, SsoResponse> {


    final NetworkClient owner;

    public RequestExecutor(NetworkClient owner){
        super();
        this.owner =  owner;
    }

    /**
     * Only params[0] is used, and its HttpUriRequest must already be set, as NetworkClient.execute
     * does.
     */
    protected SsoResponse doRequest(ApiRequest... params) {
        WsrApplication.getInstance().getLogService().writeLog(
                Log.WARN, NetworkClient.class.getSimpleName(),
                params[0].getRequest().toString());
        SsoResponse response = new SsoResponse();

        try {
            response.setResponse(
                    owner.httpClient.execute(params[0].getRequest()));

            if (params[0].getType() == ResponseType.STRING) {
				response.setBody(response.readBody());
            } else
				if (params[0].getType() == ResponseType.JSON) {
                response.setJson(response.getJson());
            }
            // Set last, so when sending or reading throws, the ticket stays null and LoginManager
            // reports that nothing was returned.
            response.setTicket(params[0].getExtra());
		} catch (ClientProtocolException e) {
			WsrApplication.getInstance().getLogService().writeLog(
					Log.WARN, NetworkClient.class.getSimpleName(), e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			WsrApplication.getInstance().getLogService().writeLog(
					Log.WARN, NetworkClient.class.getSimpleName(), e.getMessage());
			e.printStackTrace();
		} catch (Throwable e) {
			WsrApplication.getInstance().getLogService().writeLog(
					Log.WARN, NetworkClient.class.getSimpleName(), e.getMessage());
			e.printStackTrace();
		}
        return response;
    }

    protected void deliverResponse(SsoResponse data) {
        owner.listener.onResult(data);
    }

    @Override
    protected SsoResponse doInBackground(ApiRequest... params) {
        return doRequest(params);
    }

    /**
     * Runs on the main thread, so the listener may update the UI.
     */
    @Override
    protected void onPostExecute(SsoResponse response) {
        deliverResponse(response);
    }
}
