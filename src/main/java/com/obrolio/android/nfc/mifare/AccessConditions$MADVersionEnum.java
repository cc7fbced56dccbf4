package com.obrolio.android.nfc.mifare;

/**
 * The MAD version the general purpose byte of a sector 0 trailer announces.
 */
public enum AccessConditions$MADVersionEnum
{
    NoMAD,
    Version1,
    Version2
}
