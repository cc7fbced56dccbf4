package com.obrolio.android.nfc.mifare;

/**
 * The second MIFARE Application Directory, in blocks 0-2 of sector 16 of a 4K card: laid out like
 * the MAD, for sectors 17-39.
 */
public class MAD2 extends MAD
{
    public MAD2(byte[] block0, byte[] block1, byte[] block2)
    {
        super(17, block0, block1, block2);
    }
}
