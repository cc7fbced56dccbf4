package com.obrolio.android.nfc.mifare.exceptions;

/**
 * Failure of the card in reading a value block.
 */
public class CardReadValueException extends Exception
{
    public CardReadValueException(String message)
    {
        super(message);
    }
}
