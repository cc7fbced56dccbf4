package com.obrolio.android.nfc.mifare;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import com.obrolio.android.nfc.mifare.exceptions.CardReadValueException;
import com.obrolio.android.nfc.mifare.exceptions.CardWriteValueException;

import java.io.IOException;

/**
 * CardValueReader over MifareClassic. Each call logs in to the sector with the well-known public
 * keys (key A first, then key B) and addresses the block within that sector. A value block holds
 * the value, its inverse and the value again (4 bytes each, little-endian), then its block
 * address, inverted, plain and inverted.
 */
public class MifareValueReader implements CardValueReader {
    private static final byte[][] KEYS = {MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY, MifareClassic.KEY_NFC_FORUM, MifareClassic.KEY_DEFAULT};

    private MifareClassic tag;

    /**
     * MifareClassic.get returns null for a tag without MIFARE Classic support.
     */
    public MifareValueReader(Tag tag) { this.tag = MifareClassic.get(tag); }

    public int readValue(int sector, int block) throws CardReadValueException {
        try {
            login(sector);
            byte[] data = tag.readBlock(tag.sectorToBlock(sector) + block);
            int value = toValue(data, 0);
            if (value != ~toValue(data, 4) || value != toValue(data, 8))
                throw new CardReadValueException(String.format("Sector %d, block %d is no value block", sector, block));
            return value;
        }catch (IOException e) {
            throw new CardReadValueException(e.getMessage());
        }
    }

    public boolean writeValue(int sector, int block, int value) throws CardWriteValueException {
        try {
            login(sector);
            int address = tag.sectorToBlock(sector) + block;
            byte[] data = new byte[16];
            for (int i = 0; i < 4; i++) {
                data[i] = data[i + 8] = (byte) (value >> (8 * i));
                data[i + 4] = (byte) ~data[i];
            }
            data[12] = data[14] = (byte) address;
            data[13] = data[15] = (byte) ~address;
            tag.writeBlock(address, data);
            return true;
        } catch(IOException e) {
            throw new CardWriteValueException(e.getMessage());
        }
    }

    public int incValue(int sector, int block, int incrAmount) throws CardWriteValueException {
        return changeValue(sector, block, block, incrAmount);
    }

    public int decValue(int sector, int block, int decrAmount) throws CardWriteValueException {
        return changeValue(sector, block, block, -decrAmount);
    }

    public int copyValue(int sector, int block, int copyBlock) throws CardWriteValueException {
        return changeValue(sector, block, copyBlock, 0);
    }

    /**
     * Loads the value of block into the card's transfer buffer, incremented (amount > 0),
     * decremented (amount < 0) or as it is (amount 0, a restore), stores it in toBlock and returns
     * what toBlock then holds.
     */
    private int changeValue(int sector, int block, int toBlock, int amount) throws CardWriteValueException {
        try {
            login(sector);
            int address = tag.sectorToBlock(sector) + block;
            if (amount > 0)
                tag.increment(address, amount);
            else if (amount < 0)
                tag.decrement(address, -amount);
            else
                tag.restore(address);
            tag.transfer(tag.sectorToBlock(sector) + toBlock);
            return readValue(sector, toBlock);
        } catch (IOException | CardReadValueException e) {
            throw new CardWriteValueException(e.getMessage());
        }
    }

    private void login(int sector) throws IOException {
        for (byte[] key : KEYS)
            if (tag.authenticateSectorWithKeyA(sector, key))
                return;
        for (byte[] key : KEYS)
            if (tag.authenticateSectorWithKeyB(sector, key))
                return;
        throw new IOException(String.format("Unable to login in sector %d", sector));
    }

    private static int toValue(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }
}
