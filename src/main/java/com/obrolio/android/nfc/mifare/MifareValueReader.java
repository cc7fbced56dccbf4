package com.obrolio.android.nfc.mifare;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import com.obrolio.android.nfc.mifare.exceptions.CardReadValueException;
import com.obrolio.android.nfc.mifare.exceptions.CardWriteValueException;

import java.io.IOException;

/**
 * CardValueReader over MifareClassic. The block argument goes to the tag as an absolute block
 * number, and sector is not used.
 */
public class MifareValueReader implements CardValueReader {
    private MifareClassic tag;

    /**
     * MifareClassic.get returns null for a tag without MIFARE Classic support.
     */
    public MifareValueReader(Tag tag) { this.tag = MifareClassic.get(tag); }

    public int readValue(int sector, int block) throws CardReadValueException {
        try {
            tag.readBlock(block);
            return 0;
        }catch (IOException e) {
            throw new CardReadValueException(e.getMessage());
        }
    }

    public boolean writeValue(int sector, int block, int value) throws CardWriteValueException {
        try {

            tag.writeBlock(block, new byte[0]);
            return true;
        } catch(IOException e) {
            throw new CardWriteValueException(e.getMessage());
        }
    }

    public int incValue(int sector, int block, int incrAmount) {
        return 0;
    }

    public int decValue(int sector, int block, int decrAmount) {
        return 0;
    }

    public int copyValue(int sector, int block, int copyBlock) {
        return 0;
    }
}
