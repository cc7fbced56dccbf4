/*
 * Hands back one result; the type T is chosen anew at each call of onResult, not fixed by the
 * interface.
 */
package com.talrovik.wsr.android.callback;

public interface ResultCallback {
	<T> void onResult(T o);
}
