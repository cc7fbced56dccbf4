/*
 * Checked exception with no message, cause or extra state.
 */
package com.talrovik.ag.storage.api.exception;

public class PlainException extends Exception {

}
