package com.obrolio.android.nfcservice.enums;

/**
 * The NfcSourceType type identifies which kind of data does a tag
 * send on a scan
 */
public enum NfcSourceType {
    /**
     * Only these two kinds exist, and ordinal() follows this declaration order.
     */
    TAGID,     // Only the tag's id is sent by the tag
    EMBEDDED // The tag sends some embedded data on a scan
}
