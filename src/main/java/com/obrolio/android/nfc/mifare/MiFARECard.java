package com.obrolio.android.nfc.mifare;

import com.obrolio.android.nfc.mifare.exceptions.CardLoginException;
import com.obrolio.android.nfc.mifare.exceptions.CardReadException;
import com.obrolio.android.nfc.mifare.exceptions.CardReadValueException;
import com.obrolio.android.nfc.mifare.exceptions.CardWriteException;
import com.obrolio.android.nfc.mifare.exceptions.CardWriteValueException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cached view of a MIFARE Classic card. It keeps one Sector object per index, created on first
 * access. Edits stay in the cached blocks until flush(); abort() drops them.
 */
public class MiFARECard {

    /**
     * Selects the directory addAppId uses; Any tries MAD, then MAD2.
     */
    public enum ApplicationMADEnum
    {
        Any,
        MAD,
        MAD2
    }

    /**
     * Sector indexes run 0-39. Sectors 32 and above hold 16 blocks each, the rest hold 4.
     */
    private static final int MAX_SECTORS = 40;
    private CardReader _reader;
    private Sector[] _sectors;
    /**
     * Index of the sector last logged into for writing, or -1 when none. Sector.flushDataBlock
     * skips the login while this equals its own index.
     */
    private int activeSector;
    private MAD _MAD;
    private MAD2 _MAD2;
    private CardValueReader _valueReader;

    public int getActiveSector() {
        return activeSector;
    }

    public void setActiveSector(int activeSector) {
        this.activeSector = activeSector;
    }

    public CardReader getReader() { return _reader; }

    public CardValueReader getValueReader() { return _valueReader;}

    /**
     * Constructs a MiFareCard which uses the given reader to communicate with the physical card.
     * @param reader the CardReader instance used to communicate with the card
     */
    public MiFARECard(CardReader reader)
    {
        _reader = reader;
        _valueReader = null;
        initialize();
    }
/**
 * Constructs a MiFareCard which uses the given reader to communicate with the physical card.
 * @param reader the CardReader instance used to communicate with the card
 * @param valueReader the valueReader instance used to communicate with the card
 */
public MiFARECard(CardReader reader, CardValueReader valueReader)
{
    _reader = reader;
    _valueReader = valueReader;
    initialize();
}
    /**
     * Gets a {@link Sector} of the card
     * @param sector the index of the sector to retrieve (0-39)
     * @return a {@link Sector} object representing the desired sector
     */
    public Sector getSector(int sector)
    {
        // Sectors are created lazily and kept until initialize() replaces the array. An index
        // outside 0-39 throws ArrayIndexOutOfBoundsException.
        Sector s = _sectors[sector];
        if(s==null)
        {
            s = loadSector(sector);
            _sectors[sector] = s;
        }
        return s;
    }

    /**
     * Gets the sectors dedicated to an application
     * @param appId the identifier of the application
     * @return an array containing the indexes of the sectors dedicated to the application with identifier appId
     * @throws CardLoginException
     * @throws CardReadException
     */
    public  int[] getAppSectors(int appId) throws CardLoginException, CardReadException{
        // MAD sectors come first, then MAD2 sectors, with no duplicate removal. The result is an
        // empty array when the card has no MAD.
        int[] sectors = null;
        initMAD();
        int[] sectorsMAD = null;
        if(_MAD != null)
            sectorsMAD = _MAD.getAppSectors(appId);
        initMAD2();
        int[] sectorsMAD2 = null;
        if(_MAD2 != null)
            sectorsMAD2 = _MAD2.getAppSectors(appId);

        int numSectors = 0;
        if(sectorsMAD != null)
            numSectors += sectorsMAD.length;

        if(sectorsMAD2 != null)
            numSectors += sectorsMAD2.length;

        sectors = new int[numSectors];

        int offset = 0;
        if(sectorsMAD != null)
        {
            for(int i = 0; i< sectorsMAD.length; i++)
                sectors[i] = sectorsMAD[i];
            offset = sectorsMAD.length;
        }
        if(sectorsMAD2 !=null)
            for(int i = 0; i< sectorsMAD2.length; i++)
                sectors[offset + i] = sectorsMAD2[i];

        return sectors;
    }

    /**
     * Adds an entry for an application with the given identifier to the MAD(s) in the card.
     * @param appId the app identifier
     * @return the index of the first sector allocated for the application, or -1 if addition failed
     * @throws CardLoginException
     * @throws CardReadException
     */
    public int addAppId(int appId) throws CardLoginException, CardReadException {
        return addAppId(appId, ApplicationMADEnum.Any);
    }

    /**
     * With Any, MAD2 is tried only when there is no MAD or MAD.addAppId returns -1.
     */
    public int addAppId(int appId, ApplicationMADEnum mad) throws CardLoginException, CardReadException {
        if(mad == ApplicationMADEnum.Any || mad == ApplicationMADEnum.MAD)
        {
            initMAD();
            if(_MAD != null) {
                int sector = _MAD.addAppId(appId);
                if (sector != -1)
                    return sector;
            }
        }

        if(mad == ApplicationMADEnum.Any || mad == ApplicationMADEnum.MAD2)
        {
            initMAD2();
            if(_MAD2 != null)
            {
                int sector = _MAD2.addAppId(appId);
                if(sector != -1)
                    return sector;
            }
        }
        return -1;
    }

    /**
     * Gets a data block sequence starting at the specified block
     * @param sector the sector to start reading from (0-39)
     * @param block the block to start reading from
     * @param length the length in bytes of the data block sequence to retrieve
     * @return a byte array containing the retrieved data
     * @throws CardLoginException
     * @throws CardReadException
     */
    public byte[] getData(int sector, int block,int length) throws CardLoginException, CardReadException {
        // The result is zero-filled and always exactly length bytes long; a block that yields null
        // leaves zeros. The count advances 16 per block even on a partial block. Example: length
        // 20 from sector 1, block 1 copies 16 bytes of block 1 and 4 of block 2. A length of 0
        // touches no sector.
        int numRead = 0;
        byte[] d = new byte[length];
        Arrays.fill(d, (byte)0);
        while(numRead < length)
        {
            Sector s = getSector(sector);
            byte[] blockData = s.getData(block);
            if(blockData!= null)
                for(int i=0; i< Math.min(length-numRead, blockData.length); i++)
                    d[numRead + i] = blockData[i];
            numRead += 16;
            Block b = getNextSectorAndDataBlock(sector,block);
            sector = b.sector;
            block =  b.block;
        }
        return d;
    }

    /**
     * Sets a data block sequence starting at the specified block
     * @param sector the sector to start writing to (0-39)
     * @param block the block to start writing to
     * @param data a byte array containing the data to be written
     * @throws CardLoginException
     * @throws CardReadException
     */
    public void setData(int sector, int block, byte[] data) throws CardLoginException, CardReadException {
        // Each 16-byte chunk is zero-padded and stored only in the cached blocks; nothing reaches
        // the card before flush(). Example: 20 bytes become one full block plus one block of 4
        // data bytes and 12 zeros.
        int numWritten = 0;
        while(numWritten < data.length)
        {
            Sector s = getSector(sector);
            byte[] blockData = new byte[16];
            for(int i=0; i< Math.min(data.length-numWritten,blockData.length); i++)
                blockData[i] = data[i+numWritten];
            s.setData(blockData, block);
            numWritten += 16;
            Block b = getNextSectorAndDataBlock(sector,block);
            sector = b.sector;
            block =  b.block;
        }
    }

    /**
     * Cancels all the changes made to the card
     */
    public void abort()
    {
        // Discards cached sectors and both MADs, so the next access reads from the card again.
        initialize();
    }

    /**
     * Validates all the changes made to the card
     * @throws CardLoginException
     * @throws CardReadException
     * @throws CardWriteException
     */
    public void flush() throws CardLoginException, CardReadException, CardWriteException {
        // Sectors are written in index order. If one throws, earlier sectors are already on the
        // card and the cache is not reset.
        for(Sector s: _sectors)
            if(s!=null)
                s.flush();

        // The cache is cleared after writing, so later reads come from the card.
        initialize();
    }

    /**
     * Reads the unencrypted value stored in a value block of the card
     * @param sector the sector containing the value block
     * @param block the block containing the value (must be a data block)
     * @return the 32bit signed integer value stored in the card
     * @throws CardReadValueException
     */
    public int readValue(int sector, int block) throws CardReadValueException {
        // The value methods need the two-argument constructor; otherwise getValueReader() is null.
        return getSector(sector).readValue(block);
    }

    /**
     * Writes an unencrypted value to a value block of the card
     * @param sector the sector containing the value block
     * @param block the block containing the value (must be a data block)
     * @throws CardWriteValueException
     */
    public void writeValue(int sector, int block, int value)  throws CardWriteValueException {
        getSector(sector).writeValue(block, value);
    }

    /**
     * Increments an unencrypted value on a value block of the card
     * @param sector the sector containing the value block
     * @param block the block containing the value (must be a data block)
     * @param incrAmount the amount to be added to the value (must be non negative)
     * @return the 32bit signed integer value stored in the card
     * @throws CardWriteValueException
     */
    public int incValue(int sector, int block, int incrAmount)  throws CardWriteValueException {
        return getSector(sector).incValue(block, incrAmount);
    }

    /**
     * Decrements an unencrypted value on a value block of the card
     * @param sector the sector containing the value block
     * @param block the block containing the value (must be a data block)
     * @param decrAmount the amount to be decremented by (must be non negative)
     * @return the 32bit signed integer value stored in the card
     * @throws CardWriteValueException
     */
    public int decValue(int sector, int block, int decrAmount)  throws CardWriteValueException {
        return getSector(sector).decValue(block, decrAmount);
    }

    /**
     * Copies the unencrypted value from one block of a sector to another block within the same sector
     * @param sector the sector containing the value block
     * @param block the block containing the value (must be a data block)
     * @param copyBlock the block to copy the value to (must be a valid data block)
     * @return the 32bit signed integer value stored in the card
     * @throws CardWriteValueException
     */
    public int copyValue(int sector, int block, int copyBlock)  throws CardWriteValueException {
        return getSector(sector).copyValue(block, copyBlock);
    }

    /**
     * Retrieves the identifiers of the application sectors on the card by reading the MAD table (including the MAD2)
     * @return an array containing the identifiers (AID) of the applications on the card
     * @throws CardLoginException
     * @throws CardReadException
     */
    public int[] getAppIds() throws CardLoginException, CardReadException {
        //Gets app ids from MAD and MAD2
        initMAD();
        // MAD2 is loaded only when sector 0 reports MAD version 2.
        initMAD2();

        int[] madIds = new int[0];
        int[] mad2Ids = new int[0];
        if(_MAD != null)
            madIds = _MAD.getAppIds();

        if(_MAD2!=null)
            mad2Ids = _MAD2.getAppIds();

        int[] allIds = new int[madIds.length + mad2Ids.length];
        System.arraycopy(madIds,0,allIds,0,madIds.length);
        System.arraycopy(mad2Ids,0,allIds,madIds.length,mad2Ids.length);

        // Removes duplicates while keeping the order of first appearance, with MAD ids before MAD2
        // ids.
        List<Integer> uniqueIds = new ArrayList<Integer>();
        for (int app:allIds) {
            if(!uniqueIds.contains(app))
                uniqueIds.add(app);
        }

        int[] result = new int[uniqueIds.size()];
        for(int i=0; i < uniqueIds.size(); i++)
            result[i] = uniqueIds.get(i);

        return result;
    }

    private void initMAD() throws CardLoginException, CardReadException {
        // The MAD is read once and then reused. On a card without a MAD it stays null, and the
        // check repeats on each call.
        if(_MAD == null) {
            Sector madSector = getSector(0);
            byte[] block1 = null;
            byte[] block2 = null;
            if (madSector.getAccess().MADVersion != AccessConditions.MADVersionEnum.NoMAD) {
                block1 = madSector.getData(1);
                block2 = madSector.getData(2);
                _MAD = new MAD(block1, block2);
            }
        }
    }

    private void initMAD2() throws CardLoginException, CardReadException {
        if(_MAD2 == null) {
            // MAD2 occupies blocks 0-2 of sector 16.
            if (getSector(0).getAccess().MADVersion == AccessConditions.MADVersionEnum.Version2) {
                Sector madSector2 = getSector(16);
                byte[] block0 = madSector2.getData(0);
                byte[] block1 = madSector2.getData(1);
                byte[] block2 = madSector2.getData(2);

                _MAD2 = new MAD2(block0, block1, block2);
            }
        }
    }

    private Sector loadSector(int i)
    {
        return new Sector(this, i);
    }

    private void initialize()
    {
        // A fresh array drops every cached Sector together with its blocks. Setting activeSector
        // to -1 forces a login before the next write.
        _sectors = new Sector[MAX_SECTORS];
        _MAD = null;
        _MAD2 = null;
        activeSector = -1;
    }

    /**
     * Steps through the data blocks, skipping the trailer (getNumDataBlocks() counts it), then
     * moves to block 0 of the next sector. Example: sector 1, block 2 becomes sector 2, block 0;
     * sector 32, block 14 becomes sector 33, block 0.
     */
    private Block getNextSectorAndDataBlock(int sector, int block)
    {
        int numDataBlocks = getSector(sector).getNumDataBlocks();
        if(block + 1 < numDataBlocks - 1)
            block++;
        else
        {
            block = 0;
            sector ++;
        }
        return new Block(sector,block);
    }

    /**
     * A sector index plus a block index within that sector.
     */
    private static class Block
    {
        public int sector;
        public int block;
        public Block(int sector, int block) {
            this.sector = sector;
            this.block = block;
        }
    }
}
