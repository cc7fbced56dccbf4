/*
 * Adapts Android's MifareClassic tag to CardReader. connect opens the link, and login
 * authenticates one sector by trying well-known public keys in turn. read and write then address a
 * block as the sector's first block plus the block index. IO errors are rethrown as the library's
 * own card exceptions, keeping only the message.
 */
package com.obrolio.android.nfc.mifare;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import com.obrolio.android.nfc.mifare.exceptions.CardLoginException;
import com.obrolio.android.nfc.mifare.exceptions.CardReadException;
import com.obrolio.android.nfc.mifare.exceptions.CardWriteException;

import java.io.IOException;

public class MifareReader implements CardReader {

    private MifareClassic tag;

    public MifareReader(Tag tag)
    {
        this.tag = MifareClassic.get(tag);
    }

    /**
     * Closing an open connection first lets connect be called again on the same tag.
     */
    public void connect() throws IOException {
        if(tag.isConnected())
            tag.close();

        tag.connect();
    }

    public void close() throws IOException {
        tag.close();
    }

    public CardReader.CardTypeEnum getCardType() {
        return null;
    }

    public boolean login(int sector, CardReader.KeyTypeEnum key) throws CardLoginException {
        try{
            boolean success = false;
            // The three keys are tried in a fixed order and the first success wins. Any other key
            // type, such as KeyDefaultF, skips authentication and returns false.
            if(key==CardReader.KeyTypeEnum.KeyA) {
                success = tag.authenticateSectorWithKeyA(sector, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
                if(!success)
                    success = tag.authenticateSectorWithKeyA(sector, MifareClassic.KEY_NFC_FORUM);
                if(!success)
                    success = tag.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT);
            }
            else if (key == CardReader.KeyTypeEnum.KeyB)
            {
                success = tag.authenticateSectorWithKeyB(sector, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
                if(!success)
                    success = tag.authenticateSectorWithKeyB(sector,MifareClassic.KEY_NFC_FORUM);
                if(!success)
                    success = tag.authenticateSectorWithKeyB(sector, MifareClassic.KEY_DEFAULT);
            }
            return success;
        } catch (IOException e) {
            // A rejected key yields false, while an IO failure, such as the tag leaving the field,
            // becomes an exception, so callers can tell the two apart.
            throw new CardLoginException(e.getMessage());
        }
    }

    public byte[] read(int sector, int block) throws CardReadException {
        try {
            // The absolute block number counts from the sector's first block. Example: sector 2,
            // block 1 is block 9; on a 4K card sector 33, block 1 is block 145.
            return tag.readBlock(tag.sectorToBlock(sector) + block);
        }catch (IOException ex)
        {
            throw new CardReadException(ex.getMessage());
        }
    }

    public boolean write(int sector, int block, byte[] data) throws CardWriteException {
        try {
            tag.writeBlock(tag.sectorToBlock(sector) + block, data);
            // Returns true whenever writeBlock returns; any failure reaches the caller only as a
            // CardWriteException.
            return true;
        }catch (IOException ex)
        {
            throw new CardWriteException(ex.getMessage());
        }
    }
}
