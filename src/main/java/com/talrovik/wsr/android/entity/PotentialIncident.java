/*
 * Holds a potential incident on top of ImageEntityCouch, with the id of the user who reported it,
 * a flag saying whether an image is required, and an optional image. The image is handed to
 * storage as a one-entry file list through setCouchFile and read back lazily through
 * getCouchImage.
 */
package com.talrovik.wsr.android.entity;

import com.talrovik.ag.storage.api.entity.NamedInputStream;
import com.talrovik.wsr.android.storage.entitycouch.ImageEntityCouch;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties (ignoreUnknown = true)
public class PotentialIncident extends ImageEntityCouch {
    private String agUserId;
    private boolean imageMandatory;
    // Kept out of Jackson serialization; the image reaches storage only through the file list
    // passed to setCouchFile.
    @JsonIgnore
    private NamedInputStream image;

    public PotentialIncident() {

    }

    public String getAgUserId() {
        return agUserId;
    }

    public void setAgUserId(String agUserId) {
        this.agUserId = agUserId;
    }

    public boolean isImageMandatory() {
        return imageMandatory;
    }

    public void setImageMandatory(boolean imageMandatory) {
        this.imageMandatory = imageMandatory;
    }

    // Falls back to getCouchImage only while the field is null and caches the result, so later
    // calls return that same stream; if the fallback also returns null it is asked again on the
    // next call.
    public NamedInputStream getImage() {
        if (image == null)
            image = getCouchImage();
        return image;
    }

    // Reads agUserId at call time for the uploadedBy entry, so setAgUserId must come first or the
    // entry holds null. A null image throws NullPointerException before the field or the file list
    // is changed.
    public void setImage(NamedInputStream image) {
        List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
        Map<String, Object> file = new HashMap<String, Object>();
        file.put("uploadedBy" , getAgUserId());
        file.put("file", image.getInputStream());
        file.put("filename", image.getName());
        files.add(file);

        this.image = image;
        setCouchFile(files);
    }
}
