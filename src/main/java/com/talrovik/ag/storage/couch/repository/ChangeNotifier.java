package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.couch.entity.FileContainer;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ektorp.DocumentOperationResult;

/**
 * Receives written documents with their bulk results, which are empty for single-document file
 * writes. The comment is the platform name followed by create, update or delete.
 */
public interface ChangeNotifier {

    /**
     * Notify changed.
     *
     * @param objects the objects
     * @param results the results
     * @param comment the comment
     */
    public void notifyChanged(final Collection<Map<String, Object>> objects, final List<DocumentOperationResult> results,
            final String comment);

    /**
     * Notify changed.
     *
     * @param objects the objects
     * @param results the results
     * @param comment the comment
     */
    public void notifyFileChanged(final List<FileContainer> objects, final List<DocumentOperationResult> results,
            final String comment);

}
