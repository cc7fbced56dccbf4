package com.obrolio.android.nfc.mifare;

import com.obrolio.android.nfc.mifare.exceptions.CardLoginException;
import com.obrolio.android.nfc.mifare.exceptions.CardReadException;
import com.obrolio.android.nfc.mifare.exceptions.CardReadValueException;
import com.obrolio.android.nfc.mifare.exceptions.CardWriteException;
import com.obrolio.android.nfc.mifare.exceptions.CardWriteValueException;

/**
 * One sector's blocks, each read with key A on first access and kept in memory. Edits go to the
 * cached arrays and are written by flush() or flushTrailer().
 */
public class Sector {
    private MiFARECard _card;
    private DataBlock[] _dataBlocks;
    private int _sector;
    private AccessConditions _access;

    public Sector(MiFARECard card, int num)
    {
        _card = card;
        _sector = num;
        // Sized for every block including the trailer: 4 entries for sectors 0-31, 16 for sectors
        // 32-39.
        _dataBlocks = new DataBlock[getNumDataBlocks()];
        _access = null;
    }

    /**
     * Gets the access conditions of the sector
     * @return an {@link AccessConditions} object containing the access conditions of the sector
     * @throws CardLoginException
     * @throws CardReadException
     */
    public AccessConditions getAccess() throws CardLoginException, CardReadException {
        // Parsed once from the trailer. Later edits to the cached trailer bytes do not refresh it.
        if(_access==null)
            _access = AccessBits.getAccessConditions(getData(getTrailerBlockIndex()));

        return _access;
    }

    /**
     * Gets the key A of the sector
     * @return the key A of the sector encoded in an hexadecimal string
     * @throws CardLoginException
     * @throws CardReadException
     */
    public String getKeyA () throws CardLoginException, CardReadException {
        // Key A is trailer bytes 0-5 as they stand in the cache.
        byte[] key = new byte[6];
        byte[] d = getData(getTrailerBlockIndex());
        for (int i = 0; i < 6; i++)
            key[i] = d[i];

        return HexEncoding.toString(key);
    }

    /**
     * Sets the key A of the sector
     * @param keyA the key A represented as an hexadecimal string
     * @throws CardLoginException
     * @throws CardReadException
     */
    public void setKeyA(String keyA) throws CardLoginException, CardReadException {
        // Changes only the cached trailer and needs at least 6 key bytes. flush() never writes the
        // trailer; only flushTrailer() does.
        byte[] key = HexEncoding.getBytes(keyA);
        DataBlock block = getDataBlockInt(getTrailerBlockIndex());
        for(int i = 0; i < 6; i++)
            block.setData(i, key[i]);
    }

    /**
     * Sets the key A of the sector
     * @param keyA the key A as a byte[] of length 6
     * @throws CardLoginException
     * @throws CardReadException
     */
    public void setKeyA(byte[] keyA) throws CardLoginException, CardReadException {
        DataBlock block = getDataBlockInt(getTrailerBlockIndex());
        for(int i = 0; i < 6; i++)
            block.setData(i, keyA[i]);
    }

    /**
     * Gets the key B of the sector
     * @return the key B of the sector encoded in an hexadecimal string
     * @throws CardLoginException
     * @throws CardReadException
     */
    public String getKeyB() throws CardLoginException, CardReadException {
        byte[] key = new byte[6];
        byte[] d = getData(getTrailerBlockIndex());
        // Key B is trailer bytes 10-15; bytes 6-9 hold the access bits.
        for (int i = 0; i < 6; i++)
            key[i] = d[i+10];

        return HexEncoding.toString(key);
    }

    /**
     * Sets the key B of the sector
     * @param keyB the key B represented as an hexadecimal string
     * @throws CardLoginException
     * @throws CardReadException
     */
    public void setKeyB(String keyB) throws CardLoginException, CardReadException {
        byte[] key = HexEncoding.getBytes(keyB);
        DataBlock block = getDataBlockInt(getTrailerBlockIndex());
        for(int i = 0; i < 6; i++)
            block.setData(i + 10, key[i]);
    }

    /**
     * Sets the key B of the sector
     * @param keyB the key B as a byte[] of length 6
     * @throws CardLoginException
     * @throws CardReadException
     */
    public void setKeyB(byte[] keyB) throws CardLoginException, CardReadException {
        DataBlock block = getDataBlockInt(getTrailerBlockIndex());
        for(int i = 0; i < 6; i++)
            block.setData(i + 10, keyB[i]);
    }

    /**
     * Gets the data length of the sector excluding the trailer block
     * @return the length of the data portion of the sector in bytes
     */
    public int dataLength() {
        // Excludes the trailer: 48 bytes for a 4-block sector, 240 for a 16-block one.
        return (getNumDataBlocks() - 1) * 16;
    }

    /**
     * Gets the total length of the sector (including the trailer block)
     * @return the length of the sector in bytes
     */
    public int totalLength() {
        return getNumDataBlocks() * 16;
    }

    public int getNumDataBlocks() {
        // The count includes the trailer block.
        return _sector < 32 ? 4 : 16;
    }

    /**
     * Retrieves the specified block of the sector
     * @param block the block to retrieve (0-3) or (0-15)
     * @return a byte array contining the requested block data
     * @throws CardLoginException
     * @throws CardReadException
     */
    public byte[] getData(int block) throws CardLoginException, CardReadException {
        // Returns the cached array itself, so setData changes land in the cache.
        DataBlock b = getDataBlockInt(block);
        return b == null ? null : b.getData();
    }

    /**
     * Sets the data block starting from a specified block
     * @param data the data to be written
     * @param block the block to start writing to
     * @throws CardLoginException
     * @throws CardReadException
     */
    public void setData(byte[] data, int block) throws CardLoginException, CardReadException {
        int numModified = 0;
        // Stops before the trailer and drops whatever data is left. Example: 40 bytes from block 1
        // of a 4-block sector fill blocks 1 and 2; the last 8 bytes are not stored.
        while(block < getNumDataBlocks() - 1 && numModified < data.length)
        {
            int l = Math.min(16, data.length - numModified);
            byte[] b = getData(block);
            for(int i=0; i<l; i++)
                b[i] = data[i+numModified];
            numModified += l;
            block++;
        }
    }

    /**
     * Flushes changes to the physical card
     * @throws CardLoginException
     * @throws CardReadException
     * @throws CardWriteException
     */
    public void flush() throws CardLoginException, CardReadException, CardWriteException {
        // The trailer is never written here; keys and access bits go out only through
        // flushTrailer().
        for (DataBlock b: _dataBlocks)
            if(b!= null && !b.isTrailer() && b.isChanged())
                flushDataBlock(b);
    }

    /**
     * Does nothing unless the trailer was loaded. The access bits in bytes 6-9 are rebuilt from
     * getAccess(). Afterwards activeSector is reset, so the next write logs in again.
     */
    public void flushTrailer(String keyA, String keyB) throws CardLoginException, CardReadException, CardWriteException {
        DataBlock b = _dataBlocks[this.getTrailerBlockIndex()];
        if(b!=null)
        {
            setKeyA(keyA);
            setKeyB(keyB);
            byte[] newAccess = AccessBits.calculateAccessBits(getAccess());
            for(int i = 0; i < 4; i++)
                b.setData(i + 6, newAccess[i]);

            if(b.isChanged())
                flushDataBlock(b);
            _card.setActiveSector(-1);
        }
    }

    /**
     * Reads the unencrypted value stored in a value block of the card
     * @param block the block containing the value (must be a data block)
     * @return the 32bit signed integer value stored in the card
     * @throws CardReadValueException
     */
    public int readValue(int block) throws CardReadValueException{
        // A negative result counts as failure, so only non-negative values can be returned.
        int val = _card.getValueReader().readValue(_sector, block);
        if(val < 0)
            throw new CardReadValueException("Error in ReadValue");
        return val;
    }

    /**
     * Writes an unencrypted value to a value block of the card
     * @param block the block containing the value (must be a data block)
     * @throws CardWriteValueException
     */
    public void writeValue(int block, int value)  throws CardWriteValueException {
        if(!(_card.getValueReader().writeValue(_sector, block, value)))
            throw new CardWriteValueException("Error in WriteValue");
    }

    /**
     * Increments an unencrypted value on a value block of the card
     * @param block the block containing the value (must be a data block)
     * @param incrAmount the amount to be added to the value (must be non negative)
     * @return the 32bit signed integer value stored in the card
     * @throws CardWriteValueException
     */
    public int incValue(int block, int incrAmount)  throws CardWriteValueException {
        int val = _card.getValueReader().incValue(_sector, block, incrAmount);
        if(val < 0)
            throw new CardWriteValueException("Error in IncValue");
        return val;
    }

    /**
     * Decrements an unencrypted value on a value block of the card
     * @param block the block containing the value (must be a data block)
     * @param decrAmount the amount to be decremented by (must be non negative)
     * @return the 32bit signed integer value stored in the card
     * @throws CardWriteValueException
     */
    public int decValue(int block, int decrAmount)  throws CardWriteValueException {
        int val = _card.getValueReader().decValue(_sector, block, decrAmount);
        if(val < 0)
            throw new CardWriteValueException("Error in DecValue");
        return val;
    }

     /**
     * Copies the unencrypted value from one block of a sector to another block within the same sector
     * @param block the block containing the value (must be a data block)
     * @param copyBlock the block to copy the value to (must be a valid data block)
     * @return the 32bit signed integer value stored in the card
     * @throws CardWriteValueException
     */
    public int copyValue(int block, int copyBlock)  throws CardWriteValueException {
        int val = _card.getValueReader().copyValue(_sector, block, copyBlock);
            if(val < 0)
                throw new CardWriteValueException("Error in CopyValue");
            return val;
    }

    // Loads the block from the card only if it is not cached
    private DataBlock getDataBlockInt(int block) throws CardLoginException, CardReadException {
        DataBlock b = _dataBlocks[block];
        if(b==null)
        {
            // Logs in again with key A for every uncached block. That ends the login of the active
            // sector, so no sector stays active and the next write logs in again.
            _card.setActiveSector(-1);
            if(!(_card.getReader().login(_sector, CardReader.KeyTypeEnum.KeyA)))
                throw new CardLoginException(String.format("Unable to login in sector %d with key A", _sector));
            byte[] rawData = _card.getReader().read(_sector, block);
            if(rawData != null)
            {
                // Only the last block of the sector is flagged as the trailer.
                b = new DataBlock(block,rawData, block == getTrailerBlockIndex());
                _dataBlocks[block] = b;
            }
            else
                throw new CardReadException(String.format("Unable to read from sector %d, block %d", _sector, block));
        }
        return b;
    }

    private void flushDataBlock(DataBlock b) throws CardLoginException, CardReadException, CardWriteException {
        // The login is skipped while this sector is already the active one. Otherwise it uses the
        // key the access conditions name for this block's writes.
        if(_card.getActiveSector()!=_sector)
        {
            if(!(_card.getReader().login(_sector, getWriteKey(b.getNumber()))))
                throw new CardLoginException(String.format("Unable to login in sector %d with key A", _sector));
            _card.setActiveSector(_sector);
        }
        if(!(_card.getReader().write(_sector, b.getNumber(), b.getData())))
            throw new CardWriteException(String.format("Unable to write in sector %d, block %d", _sector, b.getNumber()));
    }

    private CardReader.KeyTypeEnum getWriteKey(int block) throws CardLoginException, CardReadException {
        // Each of the three data areas covers one block of a 4-block sector and five blocks of a
        // 16-block one; the index is capped at the last entry. Example: block 7 of sector 32 uses
        // dataAreas[1].
        return getAccess()==null ? CardReader.KeyTypeEnum.KeyDefaultF :
                block == getTrailerBlockIndex() ? getTrailerWriteKey() :
                getAccess().dataAreas[Math.min(block / (getTrailerBlockIndex() / 3), getAccess().dataAreas.length - 1)].write == DataAreaAccessCondition.ConditionEnum.KeyB ?
                CardReader.KeyTypeEnum.KeyB : CardReader.KeyTypeEnum.KeyA;
    }



    private CardReader.KeyTypeEnum getTrailerWriteKey() throws CardLoginException, CardReadException{
        return getAccess() == null ? CardReader.KeyTypeEnum.KeyDefaultF
                : getAccess().trailer.accessBitsWrite == TrailerAccessCondition.ConditionEnum.KeyA ?
                CardReader.KeyTypeEnum.KeyA : CardReader.KeyTypeEnum.KeyB ;
    }


    /**
     * The trailer is block 3 in sectors 0-31 and block 15 in sectors 32-39.
     */
    private int getTrailerBlockIndex() {
        return getNumDataBlocks() -1;
    }
}
