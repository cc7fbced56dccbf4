package com.obrolio.android.nfc.mifare.exceptions;

/**
 * Failure of the card in logging in to a sector.
 */
public class CardLoginException extends Exception
{
    public CardLoginException(String message)
    {
        super(message);
    }
}
