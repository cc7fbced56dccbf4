/*
 * Declares a checked exception for the CouchDB storage layer, with only the implicit no-argument
 * constructor.
 */
package com.talrovik.ag.storage.couch.exception;

public class CouchStorageException extends Exception {

}
