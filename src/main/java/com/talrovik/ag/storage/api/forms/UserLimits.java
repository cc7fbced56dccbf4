/*
 * Holds upload switches and size caps behind getters only. Every field is boxed, so null marks a
 * limit that is not set, which is distinct from false or 0.
 */
package com.talrovik.ag.storage.api.forms;

/**
 * A user's upload limits: which media may be uploaded, and sizes in bytes per file, per media type and
 * per account; null means not set.
 */
public class UserLimits {

    /**
     * Unboxing a null flag throws NullPointerException, so callers must handle null before
     * treating it as a boolean.
     */
    private Boolean enableVideoUpload;
    private Boolean enablePictureUpload;
    private Boolean enableAudioUpload;
    private Boolean enableDocumentUpload;
    /**
     * Caps in bytes for a single file of each media type.
     */
    private Long maxSizePerVideo;
    private Long maxSizePerPicture;
    private Long maxSizePerAudio;
    private Long maxSizePerDocument;
    /**
     * Caps in bytes for all files of one media type together.
     */
    private Long maxSizeAllVideos;
    private Long maxSizeAllPictures;
    private Long maxSizeAllAudios;
    private Long maxSizeAllDocuments;
    /**
     * One cap in bytes covering every media type in the account.
     */
    private Long maxSizeAccount;

    public Boolean getEnableVideoUpload() {
        return enableVideoUpload;
    }

    public Boolean getEnablePictureUpload() {
        return enablePictureUpload;
    }

    public Boolean getEnableAudioUpload() {
        return enableAudioUpload;
    }

    public Boolean getEnableDocumentUpload() {
        return enableDocumentUpload;
    }

    public Long getMaxSizePerVideo() {
        return maxSizePerVideo;
    }

    public Long getMaxSizePerPicture() {
        return maxSizePerPicture;
    }

    public Long getMaxSizePerAudio() {
        return maxSizePerAudio;
    }

    public Long getMaxSizePerDocument() {
        return maxSizePerDocument;
    }

    public Long getMaxSizeAllVideos() {
        return maxSizeAllVideos;
    }

    public Long getMaxSizeAllPictures() {
        return maxSizeAllPictures;
    }

    public Long getMaxSizeAllAudios() {
        return maxSizeAllAudios;
    }

    public Long getMaxSizeAllDocuments() {
        return maxSizeAllDocuments;
    }

    public Long getMaxSizeAccount() {
        return maxSizeAccount;
    }
}
