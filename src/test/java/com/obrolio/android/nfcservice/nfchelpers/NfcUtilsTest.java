/*
 * Checks the additional info that NfcService reads from a simulated MIFARE Classic 1K card when
 * additional content reading is on, and the HTML that NFCHelper builds from it for card details,
 * hex dump and access conditions. A second test feeds NfcUtils.readAdditionalInfo a Tag built by
 * hand to see how the SAK is typed and formatted.
 */
package com.obrolio.android.nfcservice.nfchelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.obrolio.android.nfc.stub.MifareClassic1KCard;
import com.obrolio.android.nfc.stub.RealTagTechnologyShadow;
import com.obrolio.android.nfcservice.NfcService;
import com.obrolio.android.nfcservice.NfcServiceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTagTechnologyShadow.class)
public class NfcUtilsTest {
    /**
     * Opening font tag that the formatted HTML puts around each value.
     */
    private static final String BLUE = "<font color=\"#12b9ff\">";

    @Test
    public void cardDetailsComeBackInTheAdditionalInfoAndTheFormattedText() throws Exception {
        // sector 0: MAD version 1 naming sector 1 for application 4801; sector 1 holds a text
        MifareClassic1KCard card = new MifareClassic1KCard(new byte[]{0x1A, 0x2B, 0x3C, 0x4D});
        card.setSectorTrailer(0, new byte[]{(byte) 0xA0, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4, (byte) 0xA5},
                new byte[]{0x78, 0x77, (byte) 0x88, (byte) 0xC1}, MifareClassic1KCard.DEFAULT_KEY);
        card.setBlock(1, new byte[]{0x19, 0x01, 0x01, 0x48});
        // Block 4 is the first data block of sector 1; the dump of sector 1 expects these seven
        // characters followed by zeros up to 16 bytes.
        card.setBlock(4, "ROOM-12".getBytes("US-ASCII"));

        // The NFC feature is declared so the platform provides an NfcAdapter to the service.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NfcService service = new NfcService(activity);
        service.setNfcReadingAdditionalContent(true);
        List<NfcServiceData> results = new ArrayList<NfcServiceData>();
        service.addServiceResultListener(r -> results.add((NfcServiceData) r.getData()));
        // The card supplies a scan intent carrying its Tag, so the service can read the card
        // itself.
        service.onNewIntentReceived(card.newScanIntent());

        NfcServiceData data = results.get(0);
        assertEquals("1a2b3c4d", data.getNfcTagId());
        assertEquals("Mifare Classic 1K", data.getAdditionalInfo("TagInfo", "TagType"));
        // SAK and uid come back as lowercase hex, the sector count as a decimal string.
        assertEquals("08", data.getAdditionalInfo("NfcA", "Sak"));
        assertEquals("16", data.getAdditionalInfo("MifareClassic", "SectorCount"));
        // key A and key B as the logins found them, access bits as read
        assertEquals("a0a1a2a3a4a5787788c1ffffffffffff", data.getAdditionalInfo("DataHex", "sector_0").split("\n")[3]);
        assertEquals("524f4f4d2d3132000000000000000000", data.getAdditionalInfo("DataHex", "sector_1").split("\n")[0]);
        assertEquals("yes", data.getAdditionalInfo("Mad", "Valid"));
        assertEquals("1", data.getAdditionalInfo("Mad", "Version"));
        assertEquals("[{\"aid\":\"4801\",\"sectors\":\"1\"}]", data.getAdditionalInfo("Mad", "Apps"));
        // Access conditions are stored per sector as a JSON string keyed by block, such as
        // block_1, each mapping an operation to the key that allows it.
        JSONObject sector0 = new JSONObject(data.getAdditionalInfo("AccessConditions", "sector_0"));
        assertEquals("KeyB", sector0.getJSONObject("block_1").getString("write"));
        assertEquals("KeyAOrB", sector0.getJSONObject("block_3").getString("accessBitsRead"));

        String extra = NFCHelper.getFormatedExtraData(activity, data);
        assertTrue(extra.contains("TAG INFO UID<br/>" + BLUE + "1a2b3c4d</font>"));
        assertTrue(extra.contains("TAG INFO MAD VALID<br/>" + BLUE + "TAG INFO YES</font>"));
        assertTrue(extra.contains("TAG INFO MAD AID: " + BLUE + "4801</font><br/>" + BLUE + "access control & security (Systemform)</font><br/>"
                + "TAG INFO MAD CATEGORY: " + BLUE + "access control & security</font>"));
        assertTrue(NFCHelper.getFormatedHexData(activity, data).contains("Tag info sector 1<br/>"
                + "<font face=\"monospace\" color=\"#12b9ff\">524f4f4d2d3132000000000000000000<br/>"));
        // A permission granted to both keys shows key A in the value colour and key B in a second
        // colour, joined by a bar.
        assertTrue(NFCHelper.getFormatedAccessConditions(activity, data).contains("TAG INFO SECTOR 0 / TAG INFO BLOCK 1<br/>"
                + "TAG INFO READ: " + BLUE + "TAG INFO KEY A</font>|<font color=\"#1263bb\">TAG INFO KEY B</font><br/>"
                + "TAG INFO WRITE: <font color=\"#1263bb\">TAG INFO KEY B</font><br/>"));
    }

    @Test
    public void sakWithAHexLetterIsStoredAsHex() {
        // a MIFARE Pro card, which answers SAK 0xB8
        Bundle nfcA = new Bundle();
        // SAK 0xB8 is 184 in decimal; the expected b8 shows it is stored as two lowercase hex
        // digits, and this SAK gives the Pro 4K type name.
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0xB8);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x02, 0x00});
        // Tag built by hand with NfcA and MifareClassic technologies, the NfcA extras holding SAK
        // and ATQA, and the card stub as the tag's service.
        Tag tag = new Tag(new byte[]{0x1A, 0x2B, 0x3C, 0x4D}, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC},
                new Bundle[]{nfcA, new Bundle()}, 1, 0L, new MifareClassic1KCard(new byte[]{0x1A, 0x2B, 0x3C, 0x4D}));

        // Called directly, without NfcService, on a data object that holds only the uid.
        NfcServiceData data = NfcUtils.readAdditionalInfo(new NfcServiceData("1a2b3c4d", ""), tag);
        assertEquals("Mifare Pro 4K", data.getAdditionalInfo("TagInfo", "TagType"));
        assertEquals("b8", data.getAdditionalInfo("NfcA", "Sak"));
    }
}
