package com.obrolio.android.nfc.mifare;

import java.util.ArrayList;
import java.util.List;

/**
 * The MIFARE Application Directory of sector 0 (blocks 1 and 2): a CRC byte, an info byte, then
 * one 16-bit application id per sector 1-15, low byte (application code) first, high byte
 * (function cluster) second. 0x0000 marks a free sector. The block arrays are used in place, so
 * addAppId changes them where they stand.
 */
public class MAD
{
    private final byte[][] blocks;
    private final int firstSector;

    public MAD(byte[] block1, byte[] block2)
    {
        this(1, block1, block2);
    }

    MAD(int firstSector, byte[]... blocks)
    {
        this.firstSector = firstSector;
        this.blocks = blocks;
    }

    /**
     * The id of each sector the directory covers, in sector order, free ones (0) included.
     */
    public int[] getAppIds()
    {
        int[] ids = new int[getEntryCount()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = getEntry(i);
        return ids;
    }

    public int[] getAppSectors(int appId)
    {
        List<Integer> sectors = new ArrayList<Integer>();
        for (int i = 0; i < getEntryCount(); i++)
            if (getEntry(i) == (appId & 0xFFFF))
                sectors.add(firstSector + i);

        int[] result = new int[sectors.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = sectors.get(i);
        return result;
    }

    /**
     * Gives the first free sector to the application and updates the CRC; -1 when none is free.
     */
    public int addAppId(int appId)
    {
        for (int i = 0; i < getEntryCount(); i++) {
            if (getEntry(i) == 0) {
                setByte(2 + 2 * i, appId);
                setByte(3 + 2 * i, appId >> 8);
                setByte(0, crc());
                return firstSector + i;
            }
        }
        return -1;
    }

    private int getEntryCount()
    {
        return (blocks.length * 16 - 2) / 2;
    }

    private int getEntry(int i)
    {
        return getByte(2 + 2 * i) | (getByte(3 + 2 * i) << 8);
    }

    private int getByte(int offset)
    {
        return blocks[offset / 16][offset % 16] & 0xFF;
    }

    private void setByte(int offset, int value)
    {
        blocks[offset / 16][offset % 16] = (byte) value;
    }

    /**
     * CRC-8 of the info byte and the ids: polynomial x^8+x^4+x^3+x^2+1, preset 0xC7.
     */
    private int crc()
    {
        int crc = 0xC7;
        for (int offset = 1; offset < blocks.length * 16; offset++) {
            crc ^= getByte(offset);
            for (int bit = 0; bit < 8; bit++)
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x1D) & 0xFF : (crc << 1) & 0xFF;
        }
        return crc;
    }
}
