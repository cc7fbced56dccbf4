package com.obrolio.android.nfc.mifare.exceptions;

/**
 * Failure of the card in reading a block.
 */
public class CardReadException extends Exception
{
    public CardReadException(String message)
    {
        super(message);
    }
}
