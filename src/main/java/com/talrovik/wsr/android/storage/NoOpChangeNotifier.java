/*
 * Change notifier whose document and file callbacks both return without doing anything, so a
 * repository given this notifier sends its changes nowhere.
 */
package com.talrovik.wsr.android.storage;

import com.talrovik.ag.storage.couch.entity.FileContainer;
import com.talrovik.ag.storage.couch.repository.ChangeNotifier;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ektorp.DocumentOperationResult;

/**
 * Change notifier that ignores all notifications.
 *
 */
final class NoOpChangeNotifier implements ChangeNotifier {

    /**
     * None of the arguments is read, so null or empty collections pass through without effect.
     */
    @Override
    public void notifyChanged(Collection<Map<String, Object>> documents, List<DocumentOperationResult> result, String databaseName) {

    }

    @Override
    public void notifyFileChanged(final List<FileContainer> containers,
                                  final List<DocumentOperationResult> operationResults, final String databaseName) {
        //nothing
    }

}
