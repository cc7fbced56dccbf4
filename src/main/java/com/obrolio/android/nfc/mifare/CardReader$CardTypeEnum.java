package com.obrolio.android.nfc.mifare;

/**
 * The kind of card a CardReader talks to; MifareReader reports none (null).
 */
public enum CardReader$CardTypeEnum
{
}
