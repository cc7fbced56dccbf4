package com.obrolio.android.nfc.mifare;

import com.talrovik.wsr.android.hex.Hex;

/**
 * Hex text of card bytes, through Hex: two lower-case digits per byte; decoding takes either case.
 */
public class HexEncoding
{
    public static String toString(byte[] data)
    {
        return new String(Hex.encode(data));
    }

    public static byte[] getBytes(String hex)
    {
        return Hex.decodeString(hex);
    }
}
