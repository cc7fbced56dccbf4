package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.entity.NamedInputStream;

/**
 * Opens a document's app name attachment by document id. Returns null when there is nothing to
 * open.
 */
public interface AppNameStreamSource {

    /**
     * Opens the app name attachment of the document with the given id.
     *
     * @param docId the doc id
     * @return the named input stream, or null if there is none
     */
    NamedInputStream openAppNameStream(String docId);

}
