/*
 * Holds five byte counts that are read only through getters; nothing in this class sets them, so
 * they stay 0 unless filled from outside.
 */
package com.talrovik.ag.storage.api.forms;

/**
 * Bytes a company's attachments use, per media type and in all.
 */
public class AttachmentUsageStatistic {

    private long usedBytesForVideo;
    private long usedBytesForPictures;
    private long usedBytesForAudio;
    private long usedBytesForDocuments;
    /**
     * Kept as its own field rather than computed from the other four, so the class does not keep
     * it equal to their sum.
     */
    private long usedBytesForAll;

    public long getUsedBytesForVideo() {
        return usedBytesForVideo;
    }

    public long getUsedBytesForPictures() {
        return usedBytesForPictures;
    }

    public long getUsedBytesForAudio() {
        return usedBytesForAudio;
    }

    public long getUsedBytesForDocuments() {
        return usedBytesForDocuments;
    }

    public long getUsedBytesForAll() {
        return usedBytesForAll;
    }

}
