package com.obrolio.android.nfc.mifare;

/**
 * The key a CardReader logs in with: key A or key B of the sector, or the default key
 * (FFFFFFFFFFFF) when the sector's access conditions are unknown.
 */
public enum CardReader$KeyTypeEnum
{
    KeyA,
    KeyB,
    KeyDefaultF
}
