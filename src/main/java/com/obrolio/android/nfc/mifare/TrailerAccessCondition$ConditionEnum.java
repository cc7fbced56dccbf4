package com.obrolio.android.nfc.mifare;

/**
 * The key a sector trailer field may be read or written with.
 */
public enum TrailerAccessCondition$ConditionEnum
{
    KeyA,
    KeyB,
    KeyAOrB,
    Never
}
