package com.obrolio.android.nfc.mifare;

/**
 * Selects the directory addAppId uses; Any tries MAD, then MAD2.
 */
public enum MiFARECard$ApplicationMADEnum
    {
        Any,
        MAD,
        MAD2
    }
