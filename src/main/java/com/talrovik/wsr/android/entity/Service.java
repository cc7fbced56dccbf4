/*
 * Holds a service record on top of ImageEntityCouch: the id of the user behind it and an optional
 * image. Setting the image wraps it in a one-entry file list for setCouchFile, and reading it
 * falls back to getCouchImage while nothing is cached.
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
public class Service extends ImageEntityCouch {
    private String agUserId;
    // Excluded from JSON; storage sees the image only through the file list.
    @JsonIgnore
    private NamedInputStream image;

    public Service() {

    }

    public String getAgUserId() {
        return agUserId;
    }

    public void setAgUserId(String agUserId) {
        this.agUserId = agUserId;
    }

    public NamedInputStream getImage() {
        if (image == null)
            image = getCouchImage();
        return image;
    }

    // The uploadedBy entry takes agUserId as it stands now, so set the user id beforehand; a null
    // image throws NullPointerException before anything changes.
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
