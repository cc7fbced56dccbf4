/*
 * Background task that opens a connector to the "agdefault" database and assembles a
 * CouchStorageService from the repositories, document store, launcher repository, column filter
 * and bitmap scaler that the storage manager creates. Both the connector and the service are
 * written back into the manager's fields. After the background step, onSuccess announces readiness
 * and builds the views on the manager's database.
 */
package com.talrovik.wsr.android.storage;

import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.couch.attachment.StdAttachmentConnector;
import com.talrovik.ag.storage.couch.entity.DatabaseType;
import com.talrovik.ag.storage.couch.entry.CouchStorageService;
import com.talrovik.ag.storage.couch.entry.processor.ValueResolver;
import com.talrovik.wsr.android.util.PreferencesHelper;

import org.ektorp.android.util.EktorpAsyncTask;

import java.util.Map;

/**
 * Task creating storage service and calling build of WSR Views.
 *
 */
class DocumentStoreTask extends EktorpAsyncTask {
    final CouchStorageManager storage;

    DocumentStoreTask(CouchStorageManager storage) {
        this.storage = storage;
    }

    @Override
    protected void doInBackground() {
        // This must be assigned first because every repository created below is built from
        // storage.couchClient.
        storage.couchClient = new StdAttachmentConnector("agdefault", storage.couchDbInstance);

        storage.storageService = new CouchStorageService(storage.couchClient, storage.createTableRepository(storage.couchClient),
                storage.createDocumentStore(storage.couchClient, CouchStorageManager.createChangeNotifier()), storage.createLauncherRepo(storage.couchClient, CouchStorageManager.createChangeNotifier()),
                storage.createConfigurationSetRepository(storage.couchClient), storage.createColumnFilter(), storage.createBitmapScaler(),
                new ValueResolver() {
            // This resolver answers Boolean.TRUE for every expression, table and entry, whatever it
            // is given.
            @Override
            public Object resolve(String expression, Table table, Map<String, Object> entry) {
                return Boolean.TRUE;
            }
        }, DatabaseType.TOUCH_DB);

        if(PreferencesHelper.hasKeyWithPrefix(storage.context, "frFlag")) {
        }
        if (storage.couchClient == null) {
            throw new IllegalArgumentException("db is null");
        }
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        // notifyReady runs before buildWsrViews, so listeners are told the store is ready before
        // the views are built.
        storage.notifyReady();
        storage.buildWsrViews(storage.database);
    }

    }
