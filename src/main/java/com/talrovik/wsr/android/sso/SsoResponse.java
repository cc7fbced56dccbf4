/*
 * Carries the outcome of one HTTP call: the raw HttpResponse, its body as text or JSON, and a
 * ticket string copied from the request. Both readers go through readBody, which reads the entity
 * stream to its end and closes it.
 */
package com.talrovik.wsr.android.sso;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class SsoResponse {
    public static String TAG = SsoResponse.class.getName();

    HttpResponse response;
    JSONObject json;
    String body;
    String ticket;

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Parse errors are wrapped in a plain Throwable with a short message, which RequestExecutor's
     * Throwable catch logs.
     */
    public JSONObject getJson() throws Throwable {
        try {
            return new JSONObject(readBody());
        } catch (ParseException e) {
            Throwable t = new Throwable("Json Parse exception",e);
            throw t;
        } catch (JSONException e) {
            Throwable t = new Throwable("JSON exception",e);
            throw t;
        }
    }

    /**
     * Decodes as UTF-8 whatever the response headers say, and joins lines with no separator, so a
     * body "a\nb" returns "ab"; the reader is closed even when reading fails.
     */
    public String readBody() throws IOException {
        StringBuilder builder = null;
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
        try {
            builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            reader.close();
        }
        Log.i(TAG, "SSO RESPONSE :" + builder.toString());
        return builder.toString();
    }
}
