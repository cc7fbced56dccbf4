/*
 * Exercises CouchStorageService over a Couchbase Lite database holding two tables, rooms and
 * buildings, where a room's building column points at a building. setUp creates the database and
 * its table and entry views, then the ektorp connector and table repository that every service
 * built here shares. It adds both table definitions and builds the service, and tearDown closes
 * the manager. Each test adds entries through the service and checks table look-ups, entry create,
 * read, update and delete, pointer resolution, value validation, reference-protected deletion,
 * file attachments with thumbnails, and the access checks of AgUser.
 */
package com.talrovik.ag.storage.couch.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.ektorp.CBLiteHttpClient;
import com.talrovik.ag.storage.api.AuditContext;
import com.talrovik.ag.storage.api.entity.Action;
import com.talrovik.ag.storage.api.entity.AgUser;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.ColumnAcl;
import com.talrovik.ag.storage.api.entity.ColumnAction;
import com.talrovik.ag.storage.api.entity.EntryAcl;
import com.talrovik.ag.storage.api.entity.NamedInputStream;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.exception.FieldException;
import com.talrovik.ag.storage.api.exception.StorageException;
import com.talrovik.ag.storage.api.forms.EntriesFilter;
import com.talrovik.ag.storage.couch.attachment.AttachmentEntity;
import com.talrovik.ag.storage.couch.attachment.StdAttachmentConnector;
import com.talrovik.ag.storage.couch.attachment.BytesAttachment;
import com.talrovik.ag.storage.couch.deployment.DeploymentTarget;
import com.talrovik.ag.storage.couch.entity.ConfigurationSet;
import com.talrovik.ag.storage.couch.entity.CouchDbTable;
import com.talrovik.ag.storage.couch.entity.DatabaseType;
import com.talrovik.ag.storage.couch.entity.FileContainer;
import com.talrovik.ag.storage.couch.repository.ChangeNotifier;
import com.talrovik.ag.storage.couch.repository.ConfigurationSetRepository;
import com.talrovik.ag.storage.couch.repository.CouchEntryStore;
import com.talrovik.ag.storage.couch.repository.CouchTableRepository;
import com.talrovik.ag.storage.couch.repository.FileContainerRepository;
import com.talrovik.wsr.android.storage.viewscouch.EntryViews;
import com.talrovik.wsr.android.storage.viewscouch.TableViews;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.ektorp.DocumentOperationResult;
import org.ektorp.impl.StdCouchDbInstance;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CouchStorageService on the local Couchbase Lite database "agdefault", wired as DocumentStoreTask
 * wires it (the app's column filter and image scaler are replaced by plain lambdas).
 */
@RunWith(RobolectricTestRunner.class)
public class CouchStorageServiceTest {

    /**
     * Table ids are set directly by table(); the look-ups by company, app and name find them
     * through the "acme" and "wsr" that table() also sets.
     */
    private static final String ROOMS = "acme_wsr_TMRooms";
    private static final String BUILDINGS = "acme_wsr_TMBuildings";

    private Manager manager;
    private StdAttachmentConnector db;
    private CouchTableRepository tables;
    private CouchStorageService service;
    /**
     * The actor's id u1 is what stored entries carry as $createdBy; audit wraps the same actor for
     * every write.
     */
    private final AgUser actor = new AgUser("u1", "acme", "Jane");
    private final AuditContext audit = new AuditContext(actor, "test");
    /**
     * Filled by the image-scaler lambda of newService with one "format WIDTHxHEIGHT" string per
     * thumbnail request, so the file test can see what was asked for.
     */
    private final List<String> resized = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        manager = new Manager(new AndroidContext(RuntimeEnvironment.getApplication()), Manager.DEFAULT_OPTIONS);
        Database database = manager.getDatabase("agdefault");
        // The repositories below are given TableViews.DESIGN_DOC and EntryViews.DESIGN_DOC, so
        // both sets of views are built on the database before any repository exists.
        TableViews.buildViews(database);
        EntryViews.buildViews(database);

        // The connector reaches the local database through ektorp's HTTP client over the Manager,
        // so the service and the direct db calls of the file test share one store.
        db = new StdAttachmentConnector("agdefault", new StdCouchDbInstance(new CBLiteHttpClient(manager)));
        tables = new CouchTableRepository(db, TableViews.DESIGN_DOC);
        service = newService(DatabaseType.TOUCH_DB);

        // The reference names the target table (category) and the column shown for the pointed-at
        // entry (item), so a room pointing at a building reads back that building's name.
        Column building = new Column("Building", "building", "pointer", settings("reference", settings("category", BUILDINGS, "item", "name")));
        tables.add(table(ROOMS, "TMRooms", new Column("Name", "name", "text", settings()), new Column("Size", "size", "number", settings()),
                building, new Column("Photos", "photos", "pictures", settings())));
        tables.add(table(BUILDINGS, "TMBuildings", new Column("Name", "name", "text", settings())));
    }

    @After
    public void tearDown() {
        // Closes the database opened in setUp.
        manager.close();
    }

    @Test
    public void tablesAreFoundByEachLookUp() {
        assertEquals("TMRooms", service.getTableById(ROOMS).getName());
        assertEquals(BUILDINGS, service.getTableByCompanyAndAppIdAndName("acme", "wsr", "TMBuildings").getId());
        // An unknown table name gives null rather than an exception.
        assertNull(service.getTableByCompanyAndAppIdAndName("acme", "wsr", "TMTours"));
        // Of the three ids the unknown one is skipped, leaving 2 tables.
        assertEquals(2, service.getTablesByIds(Arrays.asList(ROOMS, BUILDINGS, "acme_wsr_TMTours")).size());
        assertEquals(2, service.getTablesByCompany("acme").size());
        assertTrue(service.getTablesByCompany("other").isEmpty());
    }

    @Test
    public void entryIsAddedReadUpdatedAndDeleted() throws Exception {
        Map<String, Object> building = addBuilding("North");
        Map<String, Object> room = settings("name", "Hall", "size", "12.5", "building", settings("id", building.get("_id")));
        // addEntry writes the new id into the passed map as _id, which every read below uses.
        service.addEntry(ROOMS, room, actor, audit);

        Map<String, Object> stored = service.getEntryById((String) room.get("_id"));
        // The stored document gains metadata from its table (id, company, app) and from the
        // actor's id.
        assertEquals(ROOMS, stored.get("$tableId"));
        assertEquals("acme", stored.get("$company"));
        assertEquals("wsr", stored.get("$appId"));
        assertEquals("u1", stored.get("$createdBy"));
        // The string "12.5" comes back as the double 12.5 from the number column.
        assertEquals(12.5, stored.get("size"));
        // On input the pointer holds only an id; reading it back gives the building's name under
        // "value".
        assertEquals("North", ((Map) stored.get("building")).get("value"));

        EntriesFilter filter = new EntriesFilter();
        filter.setLimit(10);
        // The building entry lives in the other table, so only the one room is counted.
        assertEquals(1, service.getEntriesByTableId(ROOMS, filter).size());
        // The unknown id is left out of the result instead of failing the call.
        assertEquals(1, service.getEntriesByIds(Arrays.asList((String) room.get("_id"), "missing")).size());

        // The change carries only id, table and one column; updateEntryValues merges it into the
        // stored entry, so name survives.
        Map<String, Object> change = settings("_id", stored.get("_id"), "$tableId", ROOMS, "size", 20);
        service.updateEntryValues(change, audit);
        stored = service.getEntryById((String) room.get("_id"));
        assertEquals("Hall", stored.get("name"));
        // Compared through Number so the test accepts either an integer or a floating-point type
        // for the stored 20.
        assertEquals(20, ((Number) stored.get("size")).intValue());

        service.deleteEntryById((String) room.get("_id"), audit);
        assertNull(service.getEntryById((String) room.get("_id")));
        // A null filter is accepted and lists every remaining row of the table, here none.
        assertTrue(service.getEntriesByTableId(ROOMS, null).isEmpty());
    }

    @Test
    public void batchOfNewEntriesGetsEachReferenceFilled() throws Exception {
        Map<String, Object> north = addBuilding("North");
        Map<String, Object> south = addBuilding("South");
        Map<String, Object> hall = settings("name", "Hall", "building", settings("id", north.get("_id")));
        Map<String, Object> lab = settings("name", "Lab", "building", settings("id", south.get("_id")));
        // Both rows go in one call with the two flags off, and each row's pointer resolves to its
        // own building.
        service.addEntries(service.getTableById(ROOMS), Arrays.asList(hall, lab), actor, false, false, audit);

        assertEquals("North", ((Map) service.getEntryById((String) hall.get("_id")).get("building")).get("value"));
        assertEquals("South", ((Map) service.getEntryById((String) lab.get("_id")).get("building")).get("value"));
    }

    @Test
    public void badValuesAreRefusedWithTheirFieldError() throws Exception {
        Table rooms = service.getTableById(ROOMS);
        // Neither a word nor a doubled sign parses as a number for the size column.
        for (Object size : Arrays.asList("big", "--1")) {
            try {
                service.addEntryValidate(rooms, settings("name", "Hall", "size", size), actor, false);
                fail("accepted " + size);
            } catch (StorageException e) {
                // The failure names the offending column in its details under the key "column".
                assertEquals("size", e.getDetails().get("column"));
            }
        }
        // A rejected row leaves nothing written.
        assertTrue(service.getEntriesByTableId(ROOMS, null).isEmpty());
    }

    @Test
    public void pointerToMissingEntryFailsItsDependency() throws Exception {
        Map<String, Object> north = addBuilding("North");
        // The desk's room pointer declares a dependency on the building column, and its id "gone"
        // names no stored entry.
        Column room = new Column("Room", "room", "pointer", settings("reference", settings("category", ROOMS, "item", "name"),
                "dependsOnColumns", Collections.singletonList(settings("category", "building", "item", "building"))));
        tables.add(table("acme_wsr_TMDesks", "TMDesks", new Column("Building", "building", "pointer",
                settings("reference", settings("category", BUILDINGS, "item", "name"))), room));
        try {
            service.addEntryValidate(service.getTableById("acme_wsr_TMDesks"),
                    settings("building", settings("id", north.get("_id")), "room", settings("id", "gone")), actor, false);
            fail("accepted a pointer to a missing entry");
        } catch (StorageException e) {
            // Here the details are keyed by the column, "room", with the failed rule as value,
            // unlike the "column" key used for bad values.
            assertEquals("dependsOnColumns", e.getDetails().get("room"));
        }
    }

    @Test
    public void referencedEntryIsNotDeleted() throws Exception {
        Map<String, Object> building = addBuilding("North");
        Map<String, Object> room = settings("name", "Hall", "building", settings("id", building.get("_id")));
        service.addEntry(ROOMS, room, actor, audit);

        try {
            // The room still points at this building, so its deletion throws FieldException and
            // the building stays stored.
            service.deleteEntryById((String) building.get("_id"), audit);
            fail("deleted a referenced entry");
        } catch (FieldException e) {
            assertNotNull(service.getEntryById((String) building.get("_id")));
        }

        try {
            // A room row passed with the buildings table is refused with IllegalArgumentException,
            // and the room is still stored afterwards.
            service.deleteEntries(Collections.singletonList(service.getEntryById((String) room.get("_id"))),
                    service.getTableById(BUILDINGS), false, audit);
            fail("deleted a row under another table");
        } catch (IllegalArgumentException e) {
            assertNotNull(service.getEntryById((String) room.get("_id")));
        }
    }

    @Test
    public void filesAreStoredAndReadBack() throws Exception {
        // Each file entry carries the metadata photo() sets plus a BytesAttachment with its
        // content; the stored entry gains an id per file.
        Map<String, Object> room = settings("name", "Hall", "photos", new ArrayList<>(Collections.singletonList(photo("photo.png", "picture"))));
        service.addEntry(ROOMS, room, actor, audit);
        String roomId = (String) room.get("_id");

        String fileId = (String) photos(roomId).get(0).get("id");
        // getFileById takes the entry id and the file id and returns the file's stored name and
        // bytes.
        NamedInputStream file = service.getFileById(roomId, fileId);
        assertEquals("photo.png", file.getName());
        assertEquals("picture", IOUtils.toString(file.getInputStream(), StandardCharsets.UTF_8));
        // The thumbnail comes from the resize lambda, so its bytes are that lambda's "small" and
        // its name is $thumbnail with the original extension.
        NamedInputStream thumbnail = service.getThumbnailById(roomId, fileId);
        assertEquals("$thumbnail.png", thumbnail.getName());
        assertEquals("small", IOUtils.toString(thumbnail.getInputStream(), StandardCharsets.UTF_8));
        // Exactly one resize was requested, as png with bounds 80 by 50.
        assertEquals(Collections.singletonList("png 80x50"), resized);

        // The uploader passed to addFiles, u7, replaces the u1 that photo() set, and the new file
        // is appended after the first.
        service.addFiles(roomId, "photos", Collections.<Object>singletonList(photo("plan.jpg", "plan")), "u7", actor);
        Map<String, Object> plan = photos(roomId).get(1);
        assertEquals("u7", plan.get("uploadedBy"));
        assertEquals("plan", IOUtils.toString(service.getFileById(roomId, (String) plan.get("id")).getInputStream(), StandardCharsets.UTF_8));
        Map<String, Object> twice = service.getEntryById(roomId);
        List<Map<String, Object>> photos = (List<Map<String, Object>>) twice.get("photos");
        // A copy of the first file entry, with the same id, makes the list name one file twice.
        photos.add(new HashMap<>(photos.get(0)));
        try {
            // A COUCH_DB-typed service over the same store refuses this update with
            // StorageException, and the stored list stays at two files.
            newService(DatabaseType.COUCH_DB).updateEntry(twice, audit);
            fail("accepted a file twice");
        } catch (StorageException e) {
            assertEquals(2, photos(roomId).size());
        }
        // Deleting by file id removes only that file, so plan moves to index 0.
        service.deleteFile(roomId, "photos", fileId, actor);
        assertEquals(1, photos(roomId).size());
        assertEquals(plan.get("id"), photos(roomId).get(0).get("id"));

        // The configuration set is written straight through the connector, then an attachment is
        // put against the id and revision that create set on it.
        ConfigurationSet set = new ConfigurationSet("wsr", "acme");
        db.create(set);
        db.putAttachment(set.getId(), set.getRevision(), new AttachmentEntity(new BytesAttachment("zip".getBytes(StandardCharsets.UTF_8)), "wsr.zip", "application/zip"));
        // The archive is read back from the set's attachment, with its name and bytes.
        NamedInputStream archive = service.getConfigurationSetArchiveById(set.getId());
        assertEquals("wsr.zip", archive.getName());
        assertEquals("zip", IOUtils.toString(archive.getInputStream(), StandardCharsets.UTF_8));
    }

    @Test
    public void userWithoutRightsIsRefused() {
        Table rooms = service.getTableById(ROOMS);
        AgUser stranger = new AgUser("u2", "acme", "Joe");
        // A user with no ACLs may read neither the table nor any entry.
        assertFalse(stranger.hasAccessToTable(Action.READ, rooms));
        assertFalse(stranger.hasAccessToEntry(Action.READ, rooms, "r1"));

        AgUser reader = new AgUser("u3", "acme", "Ann");
        // An entry ACL on the rooms table for app wsr grants READ alone.
        reader.getEntryAcls().add(new EntryAcl(ROOMS, "wsr", EnumSet.of(Action.READ)));
        Map<String, EnumSet<ColumnAction>> columns = new HashMap<>();
        columns.put("size", EnumSet.of(ColumnAction.READ));
        reader.getColumnAcls().add(new ColumnAcl(ROOMS, "wsr", columns));
        // READ is granted; UPDATE and creating entries are not.
        assertTrue(reader.hasAccessToEntry(Action.READ, rooms, "r1"));
        assertFalse(reader.hasAccessToEntry(Action.UPDATE, rooms, "r1"));
        assertFalse(reader.hasCreateEntryAccess(rooms));
        // A column named in the column ACL is limited to its listed actions, so size allows READ
        // but not UPDATE, while name, absent from the map, is not limited.
        assertFalse(reader.hasAccessToColumn(ColumnAction.UPDATE, rooms, "size"));
        assertTrue(reader.hasAccessToColumn(ColumnAction.UPDATE, rooms, "name"));
    }

    /**
     * Builds a service over the shared connector and table repository. The notifier drops every
     * change, the column filter and the expression evaluator always pass, and the image scaler
     * records its call and returns the bytes "small"; only the database type varies.
     */
    private CouchStorageService newService(DatabaseType type) {
        ChangeNotifier notifier = new ChangeNotifier() {
            @Override
            public void notifyChanged(Collection<Map<String, Object>> objects, List<DocumentOperationResult> results, String comment) {
            }

            @Override
            public void notifyFileChanged(List<FileContainer> objects, List<DocumentOperationResult> results, String comment) {
            }
        };
        return new CouchStorageService(db, tables,
                new CouchEntryStore(db, EntryViews.DESIGN_DOC, DeploymentTarget.LAUNCHER, notifier),
                new FileContainerRepository(db, "", DeploymentTarget.LAUNCHER, notifier),
                new ConfigurationSetRepository(db, ""),
                (table, key, column, value) -> true,
                (in, format, maxWidth, maxHeight) -> {
                    resized.add(format + " " + maxWidth + "x" + maxHeight);
                    return new ByteArrayInputStream("small".getBytes(StandardCharsets.UTF_8));
                },
                (expression, table, entry) -> Boolean.TRUE, type);
    }

    private static Map<String, Object> photo(String name, String content) {
        // Sets a fixed timestamp of 1 and uploader u1, and holds the content as UTF-8 bytes.
        return settings("filename", name, "timestamp", 1L, "uploadedBy", "u1", "file", new BytesAttachment(content.getBytes(StandardCharsets.UTF_8)));
    }

    private List<Map<String, Object>> photos(String roomId) {
        // Unchecked cast of the stored photos list; it throws NullPointerException for an unknown
        // entry id, because getEntryById then returns null.
        return (List<Map<String, Object>>) service.getEntryById(roomId).get("photos");
    }

    private Map<String, Object> addBuilding(String name) throws Exception {
        Map<String, Object> building = settings("name", name);
        // The returned map carries the _id set by addEntry, which callers put into pointers.
        service.addEntry(BUILDINGS, building, actor, audit);
        return building;
    }

    private static CouchDbTable table(String id, String name, Column... columns) {
        CouchDbTable table = new CouchDbTable();
        table.setId(id);
        table.setName(name);
        // Company acme and app wsr become the $company and $appId checked on entries and the keys
        // of the company look-ups.
        table.setCompany("acme");
        table.setAppId("wsr");
        table.setColumns(Arrays.asList(columns));
        return table;
    }

    /**
     * Builds a mutable map from alternating keys and values; keys must be Strings, an odd count
     * throws ArrayIndexOutOfBoundsException, and a repeated key keeps the later value.
     */
    private static Map<String, Object> settings(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
