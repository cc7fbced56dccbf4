package com.obrolio.android.nfc.mifare.exceptions;

/**
 * Failure of the card in writing or changing a value block.
 */
public class CardWriteValueException extends Exception
{
    public CardWriteValueException(String message)
    {
        super(message);
    }
}
