package com.talrovik.ag.storage.api.entity;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the stored beans: keeps the JSON properties a bean does not declare, so that they are
 * written back unchanged. It carries no id or revision of its own.
 */
public class DbDocument {

    private Map<String, Object> anonymous;

    @JsonAnySetter
    public void setAnonymous(String key, Object value) {
        anonymous().put(key, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getAnonymous() {
        return anonymous();
    }

    private Map<String, Object> anonymous() {
        if (anonymous == null) {
            anonymous = new HashMap<>();
        }
        return anonymous;
    }
}
