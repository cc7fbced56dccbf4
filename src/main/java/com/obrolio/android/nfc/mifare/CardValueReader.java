package com.obrolio.android.nfc.mifare;

import com.obrolio.android.nfc.mifare.exceptions.CardReadValueException;
import com.obrolio.android.nfc.mifare.exceptions.CardWriteValueException;

/**
 * Value block access to a MIFARE Classic card. A value block holds a signed 32-bit value; the
 * block number counts within the sector. inc/dec/copy return the value stored afterwards.
 */
public interface CardValueReader
{
    int readValue(int sector, int block) throws CardReadValueException;

    boolean writeValue(int sector, int block, int value) throws CardWriteValueException;

    int incValue(int sector, int block, int incrAmount) throws CardWriteValueException;

    int decValue(int sector, int block, int decrAmount) throws CardWriteValueException;

    int copyValue(int sector, int block, int copyBlock) throws CardWriteValueException;
}
