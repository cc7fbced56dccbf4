/*
 * Unchecked exception with only the implicit constructor, carrying no message.
 */
package com.talrovik.wsr.android.storage.dao.exception;

public class StorageReadException extends RuntimeException
{

}
