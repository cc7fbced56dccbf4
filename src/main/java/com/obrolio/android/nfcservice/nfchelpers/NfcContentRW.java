package com.obrolio.android.nfcservice.nfchelpers;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import java.nio.charset.Charset;

/**
 * Reads a tag's content straight from the NDEF messages of its intent: the payload of the first
 * MIME record, as UTF-8 text. This covers what the NDEF parser leaves out, which reads only text
 * and URI records.
 */
public class NfcContentRW
{
    /**
     * "" when the intent holds no MIME record with a payload.
     */
    public static String readContent(Intent intent)
    {
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs == null)
            return "";

        for (Parcelable rawMsg : rawMsgs) {
            for (NdefRecord record : ((NdefMessage) rawMsg).getRecords()) {
                if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA && record.getPayload().length > 0)
                    return new String(record.getPayload(), Charset.forName("UTF-8"));
            }
        }
        return "";
    }
}
