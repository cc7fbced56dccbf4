/*
 * Flattens a user's configured limits and current attachment usage into plain values for an
 * Android client. The two-argument constructor does all the work. Upload flags become false unless
 * they are exactly TRUE, and missing per-item size limits become 0. Free space for each media kind
 * and for the whole account is the configured total minus the bytes used, never below zero. The
 * remaining members are plain accessors.
 */
package com.talrovik.ag.storage.api.forms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.apache.commons.lang3.ObjectUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLimitsAndroid {
    /**
     * Each flag is true only when the matching limit flag is Boolean.TRUE; a null or FALSE flag
     * disables that kind of upload.
     */
    private boolean videoUploadEnabled;
    private boolean pictureUploadEnabled;
    private boolean audioUploadEnabled;
    private boolean documentUploadEnabled;
    /**
     * Per-item size limits are copied from the configuration, and 0 is used when a limit is null.
     */
    private long maxSizePerVideo;
    private long maxSizePerPicture;
    private long maxSizePerAudio;
    private long maxSizePerDocument;
    /**
     * Remaining room for each media kind: the configured total minus the used bytes, clamped at 0.
     */
    private long freeBytesPerVideo;
    private long freeBytesPerPicture;
    private long freeBytesPerAudio;
    private long freeBytesPerDocument;
    /**
     * Remaining room for the account as a whole, taken from the account total and all used bytes,
     * clamped at 0 like the per-kind values.
     */
    private long accountFreeBytes;

    /**
     * No-argument constructor that leaves every flag false and every number 0.
     */
    public UserLimitsAndroid() {
    }

    /**
     * Both arguments are dereferenced, so neither may be null.
     */
    public UserLimitsAndroid(UserLimits userLimits, AttachmentUsageStatistic attachmentUsageStatistic) {
        this.videoUploadEnabled = Boolean.TRUE.equals(userLimits.getEnableVideoUpload());
        this.pictureUploadEnabled = Boolean.TRUE.equals(userLimits.getEnablePictureUpload());
        this.audioUploadEnabled = Boolean.TRUE.equals(userLimits.getEnableAudioUpload());
        this.documentUploadEnabled = Boolean.TRUE.equals(userLimits.getEnableDocumentUpload());
        this.maxSizePerVideo = ObjectUtils.defaultIfNull(userLimits.getMaxSizePerVideo(), 0L);
        this.maxSizePerPicture = ObjectUtils.defaultIfNull(userLimits.getMaxSizePerPicture(), 0L);
        this.maxSizePerAudio = ObjectUtils.defaultIfNull(userLimits.getMaxSizePerAudio(), 0L);
        this.maxSizePerDocument = ObjectUtils.defaultIfNull(userLimits.getMaxSizePerDocument(), 0L);
        // Example: a video total of 1000 with 300 used gives 700. With 1200 used, the difference
        // is -200 and Math.max clamps it to 0. A null total counts as 0, so it also yields 0 free
        // bytes whatever the usage.
        this.freeBytesPerVideo = Math.max(ObjectUtils.defaultIfNull(userLimits.getMaxSizeAllVideos(), 0L) - attachmentUsageStatistic.getUsedBytesForVideo(), 0L);
        this.freeBytesPerPicture = Math.max(ObjectUtils.defaultIfNull(userLimits.getMaxSizeAllPictures(), 0L) - attachmentUsageStatistic.getUsedBytesForPictures(), 0L);
        this.freeBytesPerAudio = Math.max(ObjectUtils.defaultIfNull(userLimits.getMaxSizeAllAudios(), 0L) - attachmentUsageStatistic.getUsedBytesForAudio(), 0L);
        this.freeBytesPerDocument = Math.max(ObjectUtils.defaultIfNull(userLimits.getMaxSizeAllDocuments(), 0L) - attachmentUsageStatistic.getUsedBytesForDocuments(), 0L);
        // Account free bytes use the overall total and overall usage, independent of the four
        // per-kind results.
        this.accountFreeBytes = Math.max(ObjectUtils.defaultIfNull(userLimits.getMaxSizeAccount(), 0L) - attachmentUsageStatistic.getUsedBytesForAll(), 0L);
    }

    public boolean isVideoUploadEnabled() {
        return videoUploadEnabled;
    }

    public void setVideoUploadEnabled(boolean videoUploadEnabled) {
        this.videoUploadEnabled = videoUploadEnabled;
    }

    public boolean isPictureUploadEnabled() {
        return pictureUploadEnabled;
    }

    public void setPictureUploadEnabled(boolean pictureUploadEnabled) {
        this.pictureUploadEnabled = pictureUploadEnabled;
    }

    public boolean isAudioUploadEnabled() {
        return audioUploadEnabled;
    }

    public void setAudioUploadEnabled(boolean audioUploadEnabled) {
        this.audioUploadEnabled = audioUploadEnabled;
    }

    public boolean isDocumentUploadEnabled() {
        return documentUploadEnabled;
    }

    public void setDocumentUploadEnabled(boolean documentUploadEnabled) {
        this.documentUploadEnabled = documentUploadEnabled;
    }

    public long getMaxSizePerVideo() {
        return maxSizePerVideo;
    }

    public void setMaxSizePerVideo(long maxSizePerVideo) {
        this.maxSizePerVideo = maxSizePerVideo;
    }

    public long getMaxSizePerPicture() {
        return maxSizePerPicture;
    }

    public void setMaxSizePerPicture(long maxSizePerPicture) {
        this.maxSizePerPicture = maxSizePerPicture;
    }

    public long getMaxSizePerAudio() {
        return maxSizePerAudio;
    }

    public void setMaxSizePerAudio(long maxSizePerAudio) {
        this.maxSizePerAudio = maxSizePerAudio;
    }

    public long getMaxSizePerDocument() {
        return maxSizePerDocument;
    }

    public void setMaxSizePerDocument(long maxSizePerDocument) {
        this.maxSizePerDocument = maxSizePerDocument;
    }

    public long getFreeBytesPerVideo() {
        return freeBytesPerVideo;
    }

    public void setFreeBytesPerVideo(long freeBytesPerVideo) {
        this.freeBytesPerVideo = freeBytesPerVideo;
    }

    public long getFreeBytesPerPicture() {
        return freeBytesPerPicture;
    }

    public void setFreeBytesPerPicture(long freeBytesPerPicture) {
        this.freeBytesPerPicture = freeBytesPerPicture;
    }

    public long getFreeBytesPerAudio() {
        return freeBytesPerAudio;
    }

    public void setFreeBytesPerAudio(long freeBytesPerAudio) {
        this.freeBytesPerAudio = freeBytesPerAudio;
    }

    public long getFreeBytesPerDocument() {
        return freeBytesPerDocument;
    }

    public void setFreeBytesPerDocument(long freeBytesPerDocument) {
        this.freeBytesPerDocument = freeBytesPerDocument;
    }

    public long getAccountFreeBytes() {
        return accountFreeBytes;
    }

    public void setAccountFreeBytes(long accountFreeBytes) {
        this.accountFreeBytes = accountFreeBytes;
    }
}
