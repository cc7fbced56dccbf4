package com.obrolio.android.nfc.mifare;

/**
 * The access conditions of one sector as its trailer states them: one entry per data area (the
 * three data blocks of a 4-block sector, or groups of five blocks in a 16-block sector), the
 * trailer's own, and the MAD version of the general purpose byte (meaningful in sector 0).
 */
public class AccessConditions
{
    /**
     * The MAD version the general purpose byte of a sector 0 trailer announces.
     */
    public enum MADVersionEnum
    {
        NoMAD,
        Version1,
        Version2
    }

    public DataAreaAccessCondition[] dataAreas = new DataAreaAccessCondition[3];
    public TrailerAccessCondition trailer;
    public MADVersionEnum MADVersion;

    /**
     * Trailer byte 9 as read, written back unchanged with the access bits.
     */
    byte generalPurposeByte;
}
