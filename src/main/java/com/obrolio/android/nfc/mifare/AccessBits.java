package com.obrolio.android.nfc.mifare;

import com.obrolio.android.nfc.mifare.DataAreaAccessCondition.ConditionEnum;

/**
 * The access bits of a sector trailer (bytes 6-8, followed by the general purpose byte 9). Each
 * data area and the trailer has three bits C1 C2 C3; byte 7 holds C1 in its high nibble, byte 8
 * C3 high and C2 low, byte 6 the inverted C2 and C1, and byte 7's low nibble the inverted C3.
 * Bit n of a nibble belongs to data area n, bit 3 to the trailer.
 */
public class AccessBits
{
    private static final ConditionEnum A = ConditionEnum.KeyA;
    private static final ConditionEnum B = ConditionEnum.KeyB;
    private static final ConditionEnum AB = ConditionEnum.KeyAOrB;
    private static final ConditionEnum N = ConditionEnum.Never;

    /**
     * read, write, increment, decrement for C1C2C3 = 000 ... 111
     */
    private static final ConditionEnum[][] DATA_AREA = {
            {AB, AB, AB, AB},
            {AB, N, N, AB},
            {AB, N, N, N},
            {B, B, N, N},
            {AB, B, N, N},
            {B, N, N, N},
            {AB, B, B, AB},
            {N, N, N, N},
    };

    /**
     * key A read/write, access bits read/write, key B read/write for C1C2C3 = 000 ... 111
     */
    private static final ConditionEnum[][] TRAILER = {
            {N, A, A, N, A, A},
            {N, A, A, A, A, A},
            {N, N, A, N, A, N},
            {N, B, AB, B, N, B},
            {N, B, AB, N, N, B},
            {N, N, AB, B, N, N},
            {N, N, AB, N, N, N},
            {N, N, AB, N, N, N},
    };

    public static AccessConditions getAccessConditions(byte[] trailer)
    {
        AccessConditions access = new AccessConditions();
        for (int area = 0; area < 3; area++) {
            ConditionEnum[] c = DATA_AREA[getBits(trailer, area)];
            access.dataAreas[area] = new DataAreaAccessCondition(c[0], c[1], c[2], c[3]);
        }
        ConditionEnum[] t = TRAILER[getBits(trailer, 3)];
        access.trailer = new TrailerAccessCondition(toTrailer(t[0]), toTrailer(t[1]), toTrailer(t[2]),
                toTrailer(t[3]), toTrailer(t[4]), toTrailer(t[5]));

        access.generalPurposeByte = trailer[9];
        // bit 7: a MAD is present; bits 0-1: its version
        int gpb = trailer[9] & 0xFF;
        access.MADVersion = (gpb & 0x80) == 0 ? AccessConditions.MADVersionEnum.NoMAD
                : (gpb & 0x03) == 1 ? AccessConditions.MADVersionEnum.Version1
                : (gpb & 0x03) == 2 ? AccessConditions.MADVersionEnum.Version2
                : AccessConditions.MADVersionEnum.NoMAD;
        return access;
    }

    /**
     * Trailer bytes 6-9 for the given conditions. Throws IllegalArgumentException for a
     * combination no access bits express.
     */
    public static byte[] calculateAccessBits(AccessConditions access)
    {
        int[] bits = new int[4];
        for (int area = 0; area < 3; area++) {
            DataAreaAccessCondition d = access.dataAreas[area];
            bits[area] = indexOf(DATA_AREA, new ConditionEnum[]{d.read, d.write, d.increment, d.decrement});
        }
        TrailerAccessCondition t = access.trailer;
        bits[3] = indexOf(TRAILER, new ConditionEnum[]{toDataArea(t.keyARead), toDataArea(t.keyAWrite),
                toDataArea(t.accessBitsRead), toDataArea(t.accessBitsWrite), toDataArea(t.keyBRead), toDataArea(t.keyBWrite)});

        int c1 = 0, c2 = 0, c3 = 0;
        for (int n = 0; n < 4; n++) {
            c1 |= ((bits[n] >> 2) & 1) << n;
            c2 |= ((bits[n] >> 1) & 1) << n;
            c3 |= (bits[n] & 1) << n;
        }
        return new byte[]{
                (byte) (((~c2 & 0x0F) << 4) | (~c1 & 0x0F)),
                (byte) ((c1 << 4) | (~c3 & 0x0F)),
                (byte) ((c3 << 4) | c2),
                access.generalPurposeByte
        };
    }

    private static int getBits(byte[] trailer, int n)
    {
        int c1 = (trailer[7] >> (4 + n)) & 1;
        int c2 = (trailer[8] >> n) & 1;
        int c3 = (trailer[8] >> (4 + n)) & 1;
        return (c1 << 2) | (c2 << 1) | c3;
    }

    private static int indexOf(ConditionEnum[][] table, ConditionEnum[] conditions)
    {
        for (int i = 0; i < table.length; i++)
            if (java.util.Arrays.equals(table[i], conditions))
                return i;
        throw new IllegalArgumentException("No access bits give these access conditions");
    }

    private static TrailerAccessCondition.ConditionEnum toTrailer(ConditionEnum c)
    {
        return TrailerAccessCondition.ConditionEnum.valueOf(c.name());
    }

    private static ConditionEnum toDataArea(TrailerAccessCondition.ConditionEnum c)
    {
        return ConditionEnum.valueOf(c.name());
    }
}
