package com.talrovik.wsr.android.storage.dao.exception;

/**
 * Unchecked, so DAO methods can throw it without a throws clause, as insert does.
 */
public class StorageException extends RuntimeException
{

    /**
     * Default constructor for an {@link StorageException}.
     */
    public StorageException()
    {
    }

    /**
     * Construct an {@link StorageException} with a custom error message.
     * 
     * @param szMessage
     *            specific error message.
     */
    public StorageException(String szMessage)
    {
        super(szMessage);
    }
}
