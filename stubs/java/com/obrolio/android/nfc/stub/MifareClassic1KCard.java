/*
 * Stand-in for a MIFARE Classic 1K card held to the phone's NFC antenna, together with the part of
 * the NFC system service that talks to it (android.nfc.INfcTag). It keeps a 1 KB memory image
 * (16 sectors of 4 blocks; keys and access bits in each sector trailer) and answers the commands
 * android.nfc.tech.MifareClassic sends through transceive: authenticate with key A or B (0x60,
 * 0x61), read (0x30), write (0xA0), increment (0xC1), decrement (0xC0), restore (0xC2) and
 * transfer (0xB0), each checked against the sector's access bits as the card checks them. A
 * refused command answers RESULT_FAILURE, which MifareClassic turns into an IOException, and
 * drops the authentication.
 *
 * Under Robolectric the tag technologies' connect/close reach this service only when the
 * built-in shadow of android.nfc.tech.BasicTagTechnology, which merely flips a flag, is replaced
 * by one that runs the real code (the tests use com.obrolio.android.nfc.stub.RealTagTechnologyShadow).
 */
package com.obrolio.android.nfc.stub;

import android.content.Intent;
import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.util.Arrays;

public class MifareClassic1KCard extends INfcTag.Default
{
    public static final byte[] DEFAULT_KEY = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    /** Access bits and general purpose byte of a new card: data blocks open to A|B, keys written with A. */
    public static final byte[] TRANSPORT_ACCESS_BITS = {(byte) 0xFF, 0x07, (byte) 0x80, 0x69};

    private static final int[] TECHNOLOGIES = {TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC, TagTechnology.NDEF_FORMATABLE};
    private static final short SAK = 0x08;
    private static final byte[] ATQA = {0x04, 0x00};
    private static final int SERVICE_HANDLE = 1;

    // who may read, write, increment, decrement/transfer/restore a data block, by C1C2C3
    private static final String[][] DATA_BLOCK_ACCESS = {
            {"AB", "AB", "AB", "AB"}, {"AB", "", "", "AB"}, {"AB", "", "", ""}, {"B", "B", "", ""},
            {"AB", "B", "", ""}, {"B", "", "", ""}, {"AB", "B", "B", "AB"}, {"", "", "", ""}};
    // who may write key A, read and write the access bits, read and write key B, by C1C2C3
    private static final String[][] TRAILER_ACCESS = {
            {"A", "A", "", "A", "A"}, {"A", "A", "A", "A", "A"}, {"", "A", "", "A", ""}, {"B", "AB", "B", "", "B"},
            {"B", "AB", "", "", "B"}, {"", "AB", "B", "", ""}, {"", "AB", "", "", ""}, {"", "AB", "", "", ""}};
    private static final int READ = 0, WRITE = 1, INCREMENT = 2, DECREMENT = 3;

    private final byte[] uid;
    private final byte[][] memory = new byte[64][16];
    private Tag tag;

    private int authenticatedSector = -1;
    private String authenticatedKey;
    private byte[] transferBuffer;

    /**
     * A card in its transport configuration: every key FFFFFFFFFFFF, access bits FF0780, data
     * blocks empty; block 0 holds the 4-byte uid, its check byte, SAK and ATQA.
     */
    public MifareClassic1KCard(byte[] uid)
    {
        this.uid = uid.clone();
        System.arraycopy(uid, 0, memory[0], 0, 4);
        memory[0][4] = (byte) (uid[0] ^ uid[1] ^ uid[2] ^ uid[3]);
        memory[0][5] = (byte) SAK;
        memory[0][6] = ATQA[0];
        memory[0][7] = ATQA[1];
        for (int sector = 0; sector < 16; sector++)
            setSectorTrailer(sector, DEFAULT_KEY, TRANSPORT_ACCESS_BITS, DEFAULT_KEY);
    }

    /** Puts bytes into the memory image, as the card's personalisation did. */
    public void setBlock(int block, byte[] data)
    {
        memory[block] = Arrays.copyOf(data, 16);
    }

    /** The memory image of one block, keys included. */
    public byte[] getBlock(int block)
    {
        return memory[block].clone();
    }

    /** accessBits: trailer bytes 6-9, access bits and general purpose byte. */
    public void setSectorTrailer(int sector, byte[] keyA, byte[] accessBits, byte[] keyB)
    {
        byte[] trailer = memory[sector * 4 + 3];
        System.arraycopy(keyA, 0, trailer, 0, 6);
        System.arraycopy(accessBits, 0, trailer, 6, 4);
        System.arraycopy(keyB, 0, trailer, 10, 6);
    }

    /** The card as Android presents it to apps: NfcA, MifareClassic and NdefFormatable. */
    public Tag getTag()
    {
        if (tag == null) {
            Bundle nfcA = new Bundle();
            nfcA.putShort(NfcA.EXTRA_SAK, SAK);
            nfcA.putByteArray(NfcA.EXTRA_ATQA, ATQA);
            tag = new Tag(uid.clone(), TECHNOLOGIES, new Bundle[]{nfcA, new Bundle(), new Bundle()}, SERVICE_HANDLE, 0L, this);
        }
        return tag;
    }

    /**
     * The intent foreground dispatch delivers for this card to an activity that filters on the
     * NFC actions without tech lists: TAG_DISCOVERED with the tag and its id.
     */
    public Intent newScanIntent()
    {
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, getTag())
                .putExtra(NfcAdapter.EXTRA_ID, uid.clone());
    }

    @Override
    public int connect(int serviceHandle, int technology)
    {
        for (int t : TECHNOLOGIES)
            if (t == technology)
                return ErrorCodes.SUCCESS;
        return ErrorCodes.ERROR_NOT_SUPPORTED;
    }

    /** The card is selected anew and forgets its authentication. */
    @Override
    public int reconnect(int serviceHandle)
    {
        authenticatedSector = -1;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public boolean isPresent(int serviceHandle)
    {
        return true;
    }

    @Override
    public boolean isTagUpToDate(long cookie)
    {
        return true;
    }

    @Override
    public int getMaxTransceiveLength(int technology)
    {
        return 253;
    }

    @Override
    public TransceiveResult transceive(int serviceHandle, byte[] data, boolean raw)
    {
        byte[] response = data.length >= 2 ? execute(data[0] & 0xFF, data[1] & 0xFF, data) : null;
        if (response == null) {
            authenticatedSector = -1;
            return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
        }
        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, response);
    }

    /** The answer to one command, null for a refusal. */
    private byte[] execute(int command, int block, byte[] data)
    {
        if (block >= 64)
            return null;
        int sector = block / 4;
        boolean trailer = block % 4 == 3;

        if (command == 0x60 || command == 0x61) {
            byte[] key = Arrays.copyOfRange(memory[sector * 4 + 3], command == 0x60 ? 0 : 10, command == 0x60 ? 6 : 16);
            if (data.length != 12 || !Arrays.equals(Arrays.copyOfRange(data, 2, 6), Arrays.copyOfRange(uid, uid.length - 4, uid.length))
                    || !Arrays.equals(Arrays.copyOfRange(data, 6, 12), key))
                return null;
            authenticatedSector = sector;
            authenticatedKey = command == 0x60 ? "A" : "B";
            return new byte[0];
        }
        if (sector != authenticatedSector)
            return null;

        switch (command) {
            case 0x30:
                return trailer ? readTrailer(block) : allowed(block, READ) ? memory[block].clone() : null;
            case 0xA0:
                if (data.length != 18 || block == 0)
                    return null;
                if (trailer)
                    return writeTrailer(block, Arrays.copyOfRange(data, 2, 18));
                if (!allowed(block, WRITE))
                    return null;
                memory[block] = Arrays.copyOfRange(data, 2, 18);
                return new byte[0];
            case 0xC1:
            case 0xC0:
            case 0xC2:
                if (data.length != (command == 0xC2 ? 2 : 6) || trailer || !allowed(block, command == 0xC1 ? INCREMENT : DECREMENT) || !isValueBlock(memory[block]))
                    return null;
                int operand = command == 0xC2 ? 0 : valueOf(Arrays.copyOfRange(data, 2, 6));
                int value = valueOf(memory[block]) + (command == 0xC0 ? -operand : operand);
                transferBuffer = memory[block].clone();
                for (int i = 0; i < 4; i++) {
                    transferBuffer[i] = transferBuffer[i + 8] = (byte) (value >> (8 * i));
                    transferBuffer[i + 4] = (byte) ~transferBuffer[i];
                }
                return new byte[0];
            case 0xB0:
                if (transferBuffer == null || trailer || block == 0 || !allowed(block, DECREMENT))
                    return null;
                memory[block] = transferBuffer;
                transferBuffer = null;
                return new byte[0];
            default:
                return null;
        }
    }

    private int accessIndex(int sector, int blockInSector)
    {
        byte[] t = memory[sector * 4 + 3];
        int c1 = (t[7] >> (4 + blockInSector)) & 1;
        int c2 = (t[8] >> blockInSector) & 1;
        int c3 = (t[8] >> (4 + blockInSector)) & 1;
        return c1 << 2 | c2 << 1 | c3;
    }

    /** Key B may not be used at all in a sector whose trailer lets key B be read. */
    private boolean keyUsable(int sector)
    {
        return authenticatedKey.equals("A") || TRAILER_ACCESS[accessIndex(sector, 3)][3].isEmpty();
    }

    private boolean allowed(int block, int operation)
    {
        return keyUsable(block / 4) && DATA_BLOCK_ACCESS[accessIndex(block / 4, block % 4)][operation].contains(authenticatedKey);
    }

    private boolean trailerAllowed(int sector, int field)
    {
        return keyUsable(sector) && TRAILER_ACCESS[accessIndex(sector, 3)][field].contains(authenticatedKey);
    }

    /** Key A always reads as zeros; access bits and key B read as zeros where not readable. */
    private byte[] readTrailer(int block)
    {
        int sector = block / 4;
        byte[] result = new byte[16];
        if (trailerAllowed(sector, 1))
            System.arraycopy(memory[block], 6, result, 6, 4);
        if (trailerAllowed(sector, 3))
            System.arraycopy(memory[block], 10, result, 10, 6);
        return result;
    }

    /** Each part is written only where the access bits allow it; the rest keeps its bytes. */
    private byte[] writeTrailer(int block, byte[] data)
    {
        int sector = block / 4;
        boolean keyA = trailerAllowed(sector, 0), accessBits = trailerAllowed(sector, 2), keyB = trailerAllowed(sector, 4);
        if (keyA)
            System.arraycopy(data, 0, memory[block], 0, 6);
        if (accessBits)
            System.arraycopy(data, 6, memory[block], 6, 4);
        if (keyB)
            System.arraycopy(data, 10, memory[block], 10, 6);
        return keyA || accessBits || keyB ? new byte[0] : null;
    }

    private static int valueOf(byte[] block)
    {
        return (block[0] & 0xFF) | (block[1] & 0xFF) << 8 | (block[2] & 0xFF) << 16 | (block[3] & 0xFF) << 24;
    }

    private static boolean isValueBlock(byte[] block)
    {
        for (int i = 0; i < 4; i++)
            if (block[i] != block[i + 8] || block[i] != (byte) ~block[i + 4])
                return false;
        return block[12] == block[14] && block[13] == block[15] && block[12] == (byte) ~block[13];
    }
}
