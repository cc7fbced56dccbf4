package com.obrolio.android.nfc.mifare.exceptions;

/**
 * Failure of the card in writing a block.
 */
public class CardWriteException extends Exception
{
    public CardWriteException(String message)
    {
        super(message);
    }
}
