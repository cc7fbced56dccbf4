package com.obrolio.android.nfc.record;

/**
 * One NDEF record whose kind the parser knows, reduced to its content as text.
 */
public interface ParsedNdefRecord
{
    String getContent();
}
