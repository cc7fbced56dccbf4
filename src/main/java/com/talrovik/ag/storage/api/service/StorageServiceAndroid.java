/*
 * Declares extra storage calls: a view range query with barcode keys and an identifyByField name,
 * a split-key min/max query with offset and limit paging, and an authorization flag reset.
 */
package com.talrovik.ag.storage.api.service;

import com.talrovik.ag.storage.api.forms.QueryType;

import java.util.List;
import java.util.Map;

/**
 * Storage service
 */
public interface StorageServiceAndroid {

    List<Map<String, Object>> queryRange(String viewName, List<Object> barcode, List<Object> id, QueryType queryType,
            int offset, int limit, String identifyByField);

    List<Map<String, Object>> querySplitKeys(String viewName, List<Object> idMin, List<Object> idMax,
            QueryType queryType, int offset, int limit);

    void resetAuthorizationFlag();
}
