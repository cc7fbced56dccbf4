/*
 * Selects whether RequestExecutor stores the response body as text or JSON.
 */
package com.talrovik.wsr.android.sso;

public enum ResponseType {
    STRING,
    JSON;
}
