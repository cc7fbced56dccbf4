package com.obrolio.android.nfc.mifare;

import com.obrolio.android.nfc.mifare.exceptions.CardLoginException;
import com.obrolio.android.nfc.mifare.exceptions.CardReadException;
import com.obrolio.android.nfc.mifare.exceptions.CardWriteException;

/**
 * Block access to a MIFARE Classic card: log in to a sector with one of its keys, then read and
 * write that sector's blocks (16 bytes each; the block number counts within the sector).
 */
public interface CardReader
{
    CardReader$CardTypeEnum getCardType();

    boolean login(int sector, CardReader$KeyTypeEnum key) throws CardLoginException;

    byte[] read(int sector, int block) throws CardReadException;

    boolean write(int sector, int block, byte[] data) throws CardWriteException;
}
