package com.obrolio.android.nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.obrolio.android.nfc.mifare.HexEncoding;
import com.obrolio.android.nfc.record.ParsedNdefRecord;
import com.obrolio.android.nfc.record.TextRecord;
import com.obrolio.android.nfc.record.UriRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns NDEF messages into ParsedNdefRecords (text and URI records; other kinds are skipped),
 * reads the NDEF message of a tag, and writes tag ids as hex.
 */
public class NdefMessageParser
{
    public static List<ParsedNdefRecord> parse(NdefMessage message)
    {
        return getRecords(message.getRecords());
    }

    public static List<ParsedNdefRecord> getRecords(NdefRecord[] records)
    {
        List<ParsedNdefRecord> elements = new ArrayList<ParsedNdefRecord>();
        for (NdefRecord record : records) {
            if (TextRecord.isText(record))
                elements.add(TextRecord.parse(record));
            else if (UriRecord.isUri(record))
                elements.add(UriRecord.parse(record));
        }
        return elements;
    }

    /**
     * Null when the tag has no NDEF technology or holds no message.
     */
    public static NdefMessage readNdefFromTag(Tag tag) throws FormatException, IOException
    {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null)
            return null;

        ndef.connect();
        try {
            return ndef.getNdefMessage();
        } finally {
            ndef.close();
        }
    }

    /**
     * The id as hex digits, two per byte, in the order of the array.
     */
    public static String convertByteArrayToHexString(byte[] bytes)
    {
        return HexEncoding.toString(bytes);
    }

    /**
     * An ICODE SLI (ISO 15693) id is sent least significant byte first; its UID reads the other way
     * round, starting with E0 and the manufacturer code.
     */
    public static String getTagIdForSli(byte[] rawId)
    {
        byte[] uid = new byte[rawId.length];
        for (int i = 0; i < rawId.length; i++)
            uid[i] = rawId[rawId.length - 1 - i];
        return HexEncoding.toString(uid);
    }
}
