/*
 * Holds one service line for a room's target service on top of ImageEntityCouch: service number,
 * description, EnPointer links to the service and the target service, integer quantity and value,
 * the acting user id and an optional image. The image goes to storage as a one-entry file list
 * through setCouchFile and is read back lazily through getCouchImage.
 */
package com.talrovik.wsr.android.entity;

import com.talrovik.ag.storage.api.entity.NamedInputStream;
import com.talrovik.wsr.android.storage.datatypes.EnPointer;
import com.talrovik.wsr.android.storage.entitycouch.ImageEntityCouch;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties (ignoreUnknown = true)
public class TargetServicesPerRoom extends ImageEntityCouch {
    private String serviceNo;
    private String description;
    private EnPointer serviceId;
    // Quantity and serviceValue are plain ints, 0 until set; no range or sign is checked.
    private int quantity;
    private int serviceValue;
    // Links this line to its owning TargetService record.
    private EnPointer targetService;
    private String agUserId;
    // Ignored by Jackson; the image is stored only through the file list handed to setCouchFile.
    @JsonIgnore
    private NamedInputStream image;


    public TargetServicesPerRoom() {

    }

    public String getAgUserId() {
        return agUserId;
    }

    public void setAgUserId(String agUserId) {
        this.agUserId = agUserId;
    }

    // Calls getCouchImage only while the field is null and caches a non-null result, so it is not
    // fetched again; a null result leaves the field empty and the next call asks again.
    public NamedInputStream getImage() {
        if (image == null)
            image = getCouchImage();
        return image;
    }

    // Builds a list holding one map with the keys uploadedBy, file and filename and passes it to
    // setCouchFile, replacing whatever file list the call sets. agUserId is read now, so set it
    // first; a null image throws NullPointerException before either field changes.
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

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public EnPointer getServiceId() {
        return serviceId;
    }

    public void setServiceId(EnPointer serviceId) {
        this.serviceId = serviceId;
    }

    public EnPointer getTargetService() {
        return targetService;
    }

    public void setTargetService(EnPointer targetService) {
        this.targetService = targetService;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getServiceValue() {
        return serviceValue;
    }

    public void setServiceValue(int serviceValue) {
        this.serviceValue = serviceValue;
    }
}
