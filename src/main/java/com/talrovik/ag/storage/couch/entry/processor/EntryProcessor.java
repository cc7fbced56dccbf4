/*
 * Contract for a step that changes an entry in place for its table.
 */
package com.talrovik.ag.storage.couch.entry.processor;

import com.talrovik.ag.storage.api.entity.Table;

import java.util.Map;

public interface EntryProcessor {

    void process(Map<String, Object> entry, Table table);
}
