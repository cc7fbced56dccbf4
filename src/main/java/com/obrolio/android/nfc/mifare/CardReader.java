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
    /**
     * The kind of card a CardReader talks to; MifareReader reports none (null).
     */
    enum CardTypeEnum
    {
    }

    /**
     * The key a CardReader logs in with: key A or key B of the sector, or the default key
     * (FFFFFFFFFFFF) when the sector's access conditions are unknown.
     */
    enum KeyTypeEnum
    {
        KeyA,
        KeyB,
        KeyDefaultF
    }

    CardTypeEnum getCardType();

    boolean login(int sector, KeyTypeEnum key) throws CardLoginException;

    byte[] read(int sector, int block) throws CardReadException;

    boolean write(int sector, int block, byte[] data) throws CardWriteException;
}
