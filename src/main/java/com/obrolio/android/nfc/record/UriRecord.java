package com.obrolio.android.nfc.record;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A URI record: an NFC Forum well-known URI record (RTD "U"), whose first payload byte abbreviates
 * the start of the URI through URI_PREFIX_MAP, or an absolute-URI record, whose type is the URI.
 */
public class UriRecord implements ParsedNdefRecord
{
    /**
     * The URI identifier codes of the NFC Forum URI record type definition.
     */
    public static final Map<Byte, String> URI_PREFIX_MAP;
    static {
        String[] prefixes = {
                "", "http://www.", "https://www.", "http://", "https://", "tel:", "mailto:",
                "ftp://anonymous:anonymous@", "ftp://ftp.", "ftps://", "sftp://", "smb://", "nfs://",
                "ftp://", "dav://", "news:", "telnet://", "imap:", "rtsp://", "urn:", "pop:", "sip:",
                "sips:", "tftp:", "btspp://", "btl2cap://", "btgoep://", "tcpobex://", "irdaobex://",
                "file://", "urn:epc:id:", "urn:epc:tag:", "urn:epc:pat:", "urn:epc:raw:", "urn:epc:",
                "urn:nfc:"
        };
        Map<Byte, String> map = new HashMap<Byte, String>();
        for (int i = 0; i < prefixes.length; i++)
            map.put((byte) i, prefixes[i]);
        URI_PREFIX_MAP = Collections.unmodifiableMap(map);
    }

    private final String uri;

    private UriRecord(String uri)
    {
        this.uri = uri;
    }

    public String getContent()
    {
        return uri;
    }

    public static boolean isUri(NdefRecord record)
    {
        return record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI
                || (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                        && Arrays.equals(record.getType(), NdefRecord.RTD_URI)
                        && record.getPayload().length > 0);
    }

    public static UriRecord parse(NdefRecord record)
    {
        Charset utf8 = Charset.forName("UTF-8");
        if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI)
            return new UriRecord(new String(record.getType(), utf8));

        byte[] payload = record.getPayload();
        // an unknown identifier code stands for no prefix
        String prefix = URI_PREFIX_MAP.get(payload[0]);
        return new UriRecord((prefix == null ? "" : prefix) + new String(payload, 1, payload.length - 1, utf8));
    }
}
