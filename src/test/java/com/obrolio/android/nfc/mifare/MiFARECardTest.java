/*
 * Exercises MiFARECard against a simulated MIFARE Classic 1K card and checks the card's blocks
 * directly: writes stay buffered until flush, abort drops them, one sector can flush after another
 * was read, value blocks count up and down, MAD entries get written, and a write the access bits
 * forbid fails. Each test starts from a new card with a prepared sector 0 trailer, and a reader
 * connected before MiFARECard wraps it.
 */
package com.obrolio.android.nfc.mifare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.nfc.Tag;

import com.obrolio.android.nfc.mifare.exceptions.CardWriteException;
import com.obrolio.android.nfc.stub.MifareClassic1KCard;
import com.obrolio.android.nfc.stub.RealTagTechnologyShadow;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTagTechnologyShadow.class)
public class MiFARECardTest {
    private static final byte[] MAD_KEY = {(byte) 0xA0, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4, (byte) 0xA5};
    // data blocks read A|B, write B; trailer written with B; MAD version 1, multi-application
    private static final byte[] MAD_ACCESS = {0x78, 0x77, (byte) 0x88, (byte) 0xC1};

    private MifareClassic1KCard card;
    private MifareReader reader;
    private MiFARECard mcard;

    @Before
    public void presentCard() throws Exception {
        card = new MifareClassic1KCard(new byte[]{0x1A, 0x2B, 0x3C, 0x4D});
        card.setSectorTrailer(0, MAD_KEY, MAD_ACCESS, MifareClassic1KCard.DEFAULT_KEY);
        Tag tag = card.getTag();
        reader = new MifareReader(tag);
        reader.connect();
        mcard = new MiFARECard(reader, new MifareValueReader(tag));
    }

    @Test
    public void dataWrittenAcrossSectorsIsFlushedAndReadBack() throws Exception {
        // Values 1 to 64 make every block distinct, so a block written to the wrong place shows
        // up.
        byte[] data = new byte[64];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i + 1);
        // Block 7 is the trailer of sector 1, saved to prove the data write skips over it.
        byte[] trailer = card.getBlock(7);

        // The 64 bytes need four data blocks: bytes 0-15 go to block 4, 16-31 to 5, 32-47 to 6,
        // and 48-63 jump past trailer 7 to block 8.
        mcard.setData(1, 0, data);
        assertArrayEquals(new byte[16], card.getBlock(4));   // nothing on the card before flush
        mcard.flush();

        // three data blocks of sector 1, the rest in sector 2; the trailer in between stays
        assertArrayEquals(Arrays.copyOfRange(data, 32, 48), card.getBlock(6));
        assertArrayEquals(trailer, card.getBlock(7));
        assertArrayEquals(Arrays.copyOfRange(data, 48, 64), card.getBlock(8));
        assertArrayEquals(data, mcard.getData(1, 0, 64));

        mcard.setData(1, 0, new byte[16]);
        // Abort is expected to drop the pending zeros, so the read still returns the flushed data.
        mcard.abort();
        assertArrayEquals(data, mcard.getData(1, 0, 64));
    }

    @Test
    public void sectorFlushedOnItsOwnGoesOnReadingAndWriting() throws Exception {
        Sector sector1 = mcard.getSector(1);
        sector1.setData(new byte[]{1}, 0);
        sector1.flush();
        // block 1 was not read before the flush
        sector1.setData(new byte[]{2}, 1);
        // reading sector 2 logs in there, so sector 1 logs in again to write
        assertArrayEquals(new byte[16], mcard.getSector(2).getData(0));
        sector1.flush();

        // Arrays.copyOf pads to 16 bytes with zeros, so a one-byte setData is expected to leave
        // the rest of the block zero.
        assertArrayEquals(Arrays.copyOf(new byte[]{1}, 16), card.getBlock(4));
        assertArrayEquals(Arrays.copyOf(new byte[]{2}, 16), card.getBlock(5));
    }

    @Test
    public void valueIsWrittenChangedAndCopied() throws Exception {
        mcard.writeValue(2, 1, 100);
        assertEquals(100, mcard.readValue(2, 1));
        // Each call returns the new value: 100 plus 25 is 125, minus 5 is 120, and copyValue puts
        // that 120 into block 2.
        assertEquals(125, mcard.incValue(2, 1, 25));
        assertEquals(120, mcard.decValue(2, 1, 5));
        assertEquals(120, mcard.copyValue(2, 1, 2));
        assertEquals(120, mcard.readValue(2, 2));
    }

    @Test
    public void applicationEntryGoesIntoTheMad() throws Exception {
        assertEquals(1, mcard.addAppId(0x4801));
        // Adding the same application id again yields the next sector, 2, instead of reusing
        // sector 1.
        assertEquals(2, mcard.addAppId(0x4801));
        mcard.flush();

        // entries low byte first, CRC over info byte and entries
        assertArrayEquals(new byte[]{(byte) 0xCC, 0x00, 0x01, 0x48, 0x01, 0x48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, card.getBlock(1));
        assertArrayEquals(new int[]{1, 2}, mcard.getAppSectors(0x4801));
        assertArrayEquals(new int[]{0x4801, 0}, mcard.getAppIds());
    }

    @Test
    public void readOnlyBlockFailsTheFlush() throws Exception {
        // sector 3: data blocks read-only (C1C2C3 = 010), trailer as delivered
        card.setSectorTrailer(3, MifareClassic1KCard.DEFAULT_KEY, new byte[]{(byte) 0x8F, 0x07, (byte) 0x87, 0x00}, MifareClassic1KCard.DEFAULT_KEY);
        mcard.setData(3, 0, new byte[]{1});
        try {
            mcard.flush();
            fail();
        } catch (CardWriteException expected) {
        }
        // Block 12, the first block of sector 3, is expected to stay all zeros after the failed
        // flush.
        assertArrayEquals(new byte[16], card.getBlock(12));
    }
}
