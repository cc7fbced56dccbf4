package com.obrolio.android.nfc.mifare;

import java.util.Arrays;

/**
 * One block of a sector as read from the card. getData() gives the live array, so changes made
 * through it count; isChanged() compares it with the bytes as read.
 */
public class DataBlock
{
    private final int number;
    private final byte[] data;
    private final byte[] readData;
    private final boolean trailer;

    public DataBlock(int number, byte[] data, boolean trailer)
    {
        this.number = number;
        this.data = data;
        this.readData = data.clone();
        this.trailer = trailer;
    }

    public int getNumber()
    {
        return number;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(int index, byte value)
    {
        data[index] = value;
    }

    public boolean isTrailer()
    {
        return trailer;
    }

    public boolean isChanged()
    {
        return !Arrays.equals(data, readData);
    }
}
