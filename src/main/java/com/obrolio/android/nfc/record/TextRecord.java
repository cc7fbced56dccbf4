package com.obrolio.android.nfc.record;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * An NFC Forum well-known text record (RTD "T"). The status byte gives the encoding (bit 7: UTF-16
 * when set, else UTF-8) and the length of the language code that precedes the text.
 */
public class TextRecord implements ParsedNdefRecord
{
    private final String text;

    private TextRecord(String text)
    {
        this.text = text;
    }

    public String getContent()
    {
        return text;
    }

    public static boolean isText(NdefRecord record)
    {
        return record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)
                && record.getPayload().length > 0;
    }

    public static TextRecord parse(NdefRecord record)
    {
        byte[] payload = record.getPayload();
        Charset encoding = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        int languageCodeLength = Math.min(payload[0] & 0x3F, payload.length - 1);
        return new TextRecord(new String(payload, 1 + languageCodeLength, payload.length - 1 - languageCodeLength, encoding));
    }
}
