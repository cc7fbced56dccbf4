/*
 * Runs NfcService on a Robolectric activity and checks what reaches its listeners: the tag id as
 * lowercase hex, NDEF text joined into one string, the vibration, and foreground dispatch switched
 * on and off with the service. It also covers the hold-back of repeated scans with its wait
 * dialog, the JSON round trip of additional info, and the dialogs of the configuration check when
 * NFC is off or absent. Setup declares the NFC feature, enables the shadow adapter and collects
 * every NfcServiceData result in scan order.
 */
package com.obrolio.android.nfcservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.Settings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcServiceTest {
    private static final byte[] TAG_1 = {0x04, (byte) 0xA2, 0x3B, (byte) 0xFF};
    private static final byte[] TAG_2 = {0x04, 0x11, 0x22, 0x33};

    private Activity activity;
    private NfcAdapter adapter;
    private NfcService service;
    private final List<NfcServiceData> results = new ArrayList<NfcServiceData>();

    @Before
    public void setUp() {
        // NfcAdapter.getDefaultAdapter returns null when the NFC feature is missing, so the
        // feature is declared before the adapter is fetched.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = NfcAdapter.getDefaultAdapter(activity);
        shadowOf(adapter).setEnabled(true);
        service = new NfcService(activity);
        // Each result is appended, so results.get(n) is the n-th delivered scan.
        service.addServiceResultListener(r -> results.add((NfcServiceData) r.getData()));
    }

    /**
     * Carries only the id, with no Tag and no NDEF messages.
     */
    private static Intent scan(byte[] id) {
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void scannedTagReachesTheListeners() {
        List<String> scanned = new ArrayList<String>();
        // This listener receives the id for a plain scan but the embedded content for an NDEF
        // scan, as the assertion on scanned shows.
        service.addServiceResultListener(new OnNfcTagScannedListener() {
            @Override
            public void onNfcTagScanned(String id) {
                scanned.add(id);
            }
        });
        service.startService();
        assertSame(activity, shadowOf(adapter).getEnabledActivity());

        service.onNewIntentReceived(scan(TAG_1));
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", "Room 12"),
                NdefRecord.createUri("https://example.com/r/12"));
        service.onNewIntentReceived(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, TAG_2)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message}));

        // Id bytes become two lowercase hex digits each: 04 A2 3B FF gives 04a23bff.
        assertEquals("04a23bff", results.get(0).getNfcTagId());
        assertEquals("", results.get(0).getNfcEmbeddedContent());
        assertEquals("04112233", results.get(1).getNfcTagId());
        // Both records are read as their text, the text record without its language prefix, and
        // joined with a comma and space in record order.
        assertEquals("Room 12, https://example.com/r/12", results.get(1).getNfcEmbeddedContent());
        assertEquals(Arrays.asList("04a23bff", "Room 12, https://example.com/r/12"), scanned);
        // The shadow vibrator records the length of the last vibration, 250 ms.
        assertEquals(250, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        service.stopService();
        assertSame(activity, shadowOf(adapter).getDisabledActivity());
    }

    @Test
    public void scanWhoseAdditionalInfoCannotBeReadStillReachesTheListeners() {
        // The plain intent carries no Tag, so the additional info cannot be read; the id is still
        // delivered.
        service.setNfcReadingAdditionalContent(true);
        service.onNewIntentReceived(scan(TAG_1));

        assertEquals("04a23bff", results.get(0).getNfcTagId());
    }

    @Test
    public void additionalInfoWithoutTechListIsSerializedAndRestored() {
        NfcServiceData data = new NfcServiceData("04a23bff", "");
        data.setAdditionalInfo("Ndef", "MaxSize", "137");
        NfcServiceData restored = new NfcServiceData("04a23bff", "");
        restored.setAdditionalInfoFromJsonString(data.getAdditionalInfoSerializedToJson());

        assertEquals("137", restored.getAdditionalInfo("Ndef", "MaxSize"));
        // The tech list was never set, so it comes back empty rather than null.
        assertEquals(0, restored.getTechList().length);
    }

    @Test
    public void repeatOfTheSameTagIsHeldBackForTheInterval() {
        service.onNewIntentReceived(scan(TAG_1));
        // Two of the five seconds pass, so the repeat of TAG_1 is refused and the dialog asks for
        // the remaining 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        service.onNewIntentReceived(scan(TAG_1));
        assertEquals(1, results.size());
        assertEquals("The same tag can be read only once every 5 seconds. Please wait 3 seconds.", latestDialogMessage());

        // another tag is read meanwhile
        service.onNewIntentReceived(scan(TAG_2));
        assertEquals(2, results.size());

        // Now 5 seconds have passed since the first read, which is enough: reaching the interval's
        // end counts as allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        service.onNewIntentReceived(scan(TAG_1));
        assertEquals(3, results.size());
    }

    @Test
    public void withoutSameTagModeAnyTagIsHeldBack() {
        // With false the interval applies to every tag, so TAG_2 right after TAG_1 is refused with
        // the full 5 seconds to wait.
        service.setNfcReadingIntervalForSameId(false);
        service.onNewIntentReceived(scan(TAG_1));
        service.onNewIntentReceived(scan(TAG_2));

        assertEquals(1, results.size());
        assertEquals("A tag can be read only once every 5 seconds. Please wait 5 seconds.", latestDialogMessage());
    }

    @Test
    public void configurationCheckAsksToSwitchNfcOn() {
        shadowOf(adapter).setEnabled(false);
        NfcService.checkNfcConfiguration(activity, true);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("NFC is switched off. Open the settings to switch it on?", latestDialogMessage());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the click posted before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void configurationCheckRequiresAnAdapter() {
        // Makes the shadow report no NFC hardware, which the check treats as an error.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        NfcService.checkNfcConfiguration(activity, true);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This device has no NFC adapter, which the app requires.", latestDialogMessage());
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the error dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
