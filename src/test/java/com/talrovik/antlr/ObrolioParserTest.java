/*
 * Parses Obrolio expressions with the generated ObrolioParser, validates the resulting node
 * against a table context, and evaluates it over a room entry. setUp stores a building and a room
 * that points at it through CouchStorageService, then builds a TableApplicationContext from the
 * actor, the service, the rooms table and the room map. The helpers build on each other: parser()
 * creates the parser, parse() takes the node of the first block statement, and evaluate()
 * validates that node before processing it. Tests cover now(), column reads and pointer hops, plus
 * and minus on numbers and date-times, setValue, syntax errors and type errors.
 */
package com.talrovik.antlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.ektorp.CBLiteHttpClient;
import com.talrovik.ag.storage.api.AuditContext;
import com.talrovik.ag.storage.api.entity.AgUser;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.couch.attachment.StdAttachmentConnector;
import com.talrovik.ag.storage.couch.deployment.DeploymentTarget;
import com.talrovik.ag.storage.couch.entity.CouchDbTable;
import com.talrovik.ag.storage.couch.entity.DatabaseType;
import com.talrovik.ag.storage.couch.entity.FileContainer;
import com.talrovik.ag.storage.couch.entry.CouchStorageService;
import com.talrovik.ag.storage.couch.repository.ChangeNotifier;
import com.talrovik.ag.storage.couch.repository.ConfigurationSetRepository;
import com.talrovik.ag.storage.couch.repository.CouchEntryStore;
import com.talrovik.ag.storage.couch.repository.CouchTableRepository;
import com.talrovik.ag.storage.couch.repository.FileContainerRepository;
import com.talrovik.antlr.node.AbstractNode;
import com.talrovik.wsr.android.storage.viewscouch.EntryViews;
import com.talrovik.wsr.android.storage.viewscouch.TableViews;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.ektorp.DocumentOperationResult;
import org.ektorp.impl.StdCouchDbInstance;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Obrolio expressions parsed from blockStatementsOnly and evaluated against a room entry stored
 * through CouchStorageService on the local Couchbase Lite database.
 */
@RunWith(RobolectricTestRunner.class)
public class ObrolioParserTest {

    private static final String ROOMS = "acme_wsr_TMRooms";
    private static final String BUILDINGS = "acme_wsr_TMBuildings";
    /**
     * Values of the two dateTime columns; the arithmetic test checks sums and differences against
     * them.
     */
    private static final long OPENED = 1500000000000L;
    private static final long CHECKED = 1600000000000L;

    private Manager manager;
    private Map<String, Object> room;
    private TableApplicationContext context;

    @Before
    public void setUp() throws Exception {
        manager = new Manager(new AndroidContext(RuntimeEnvironment.getApplication()), Manager.DEFAULT_OPTIONS);
        StdAttachmentConnector db = new StdAttachmentConnector("agdefault", new StdCouchDbInstance(new CBLiteHttpClient(manager)));
        TableViews.buildViews(manager.getDatabase("agdefault"));
        EntryViews.buildViews(manager.getDatabase("agdefault"));
        ChangeNotifier notifier = new ChangeNotifier() {
            @Override
            public void notifyChanged(Collection<Map<String, Object>> objects, List<DocumentOperationResult> results, String comment) {
            }

            @Override
            public void notifyFileChanged(List<FileContainer> objects, List<DocumentOperationResult> results, String comment) {
            }
        };
        CouchTableRepository tables = new CouchTableRepository(db, TableViews.DESIGN_DOC);
        CouchStorageService service = new CouchStorageService(db, tables,
                new CouchEntryStore(db, EntryViews.DESIGN_DOC, DeploymentTarget.LAUNCHER, notifier),
                new FileContainerRepository(db, "", DeploymentTarget.LAUNCHER, notifier),
                new ConfigurationSetRepository(db, ""), (table, key, column, value) -> true,
                (in, format, maxWidth, maxHeight) -> in, (expression, table, entry) -> Boolean.TRUE, DatabaseType.TOUCH_DB);

        // table() sets only the id and the columns, so the pointer's category must equal the
        // BUILDINGS id.
        tables.add(table(BUILDINGS, new Column("Name", "name", "text", Map.of()), new Column("Opened", "opened", "dateTime", Map.of())));
        tables.add(table(ROOMS, new Column("Name", "name", "text", Map.of()), new Column("Size", "size", "number", Map.of()),
                new Column("Extra", "extra", "number", Map.of()), new Column("Checked", "checked", "dateTime", Map.of()),
                new Column("Building", "building", "pointer", Map.of("reference", Map.of("category", BUILDINGS, "item", "name")))));
        AgUser actor = new AgUser("u1", "acme", "Jane");
        AuditContext audit = new AuditContext(actor, "test");
        // Map.of results are immutable, so they are copied into HashMaps that addEntry can give an
        // _id and setValue can change.
        Map<String, Object> building = new HashMap<>(Map.of("name", "North", "opened", OPENED));
        service.addEntry(BUILDINGS, building, actor, audit);
        room = new HashMap<>(Map.of("name", "Hall", "size", 12L, "extra", 3L, "checked", CHECKED,
                "building", new HashMap<>(Map.of("id", building.get("_id")))));
        service.addEntry(ROOMS, room, actor, audit);

        // The context holds this same room map, so later edits to it reach evaluation and setValue
        // writes land in it.
        context = new TableApplicationContext(actor, service, service.getTableById(ROOMS), room);
    }

    @After
    public void tearDown() {
        manager.close();
    }

    @Test
    public void nowGivesTheTime() {
        long before = System.currentTimeMillis();
        AbstractNode node = parse("now()");
        // validate reports the expression's type, dateTime for now().
        assertEquals("dateTime", node.validate(context, null).getDataType());
        long now = (Long) node.process(context, null);
        // The result must lie between the two clock readings taken around the call.
        assertTrue(before <= now && now <= System.currentTimeMillis());
    }

    @Test
    public void columnValueAndPointerHop() {
        assertEquals("Hall", evaluate("row.name"));
        assertEquals("North", evaluate("row.building.name"));
        // A quoted identifier selects the same column as a bare one.
        assertEquals(OPENED, evaluate("row.\"building\".opened"));
        // a room without a building
        room.remove("building");
        // The hop reads the in-memory map, so without the pointer it yields null rather than
        // failing.
        assertNull(evaluate("row.building.name"));
    }

    @Test
    public void plusAndMinusOnNumbersAndDateTimes() {
        assertEquals(15L, evaluate("row.size + row.extra"));
        assertEquals(9L, evaluate("row.size - row.extra"));
        // Subtracting two dateTimes gives the plain difference of their values.
        assertEquals(CHECKED - OPENED, evaluate("row.checked - row.building.opened"));
        // Adding a number to a dateTime adds it to the stored value: CHECKED plus 12.
        assertEquals(CHECKED + 12, evaluate("row.checked + row.size"));
        // left to right, and parentheses first
        assertEquals(6L, evaluate("row.size - row.extra - row.extra"));
        assertEquals(12L, evaluate("row.size - (row.extra - row.extra)"));
    }

    @Test
    public void setValueChangesTheEntry() {
        // setValue yields null and writes 12 + 3 = 15 into the room map's size.
        assertNull(evaluate("setValue(size, row.size + row.extra)"));
        assertEquals(15L, room.get("size"));
    }

    @Test
    public void malformedExpressionIsAParseError() {
        // Each text is cut off, lacks an argument, or ends in a dangling token.
        for (String text : Arrays.asList("now(", "row.size +", "setValue(size,)", "row.size row.")) {
            ObrolioParser parser = parser(text);
            // BailErrorStrategy throws on the first syntax error instead of recovering, so each
            // text must end in ParseCancellationException.
            parser.setErrorHandler(new BailErrorStrategy());
            try {
                parser.blockStatementsOnly();
                fail(text);
            } catch (ParseCancellationException expected) {
            }
        }
        // the rule contexts read these token types
        String[] names = {"IDENTIFIER", "INTEGER_LITERAL", "FLOAT_LITERAL", "BOOLEAN_LITERAL", "STRING_LITERAL", "NULL_LITERAL"};
        for (int i = 0; i < names.length; i++) {
            // Token types 5 through 10 must carry these symbolic names in this order.
            assertEquals(names[i], ObrolioParser.VOCABULARY.getSymbolicName(5 + i));
        }
    }

    @Test
    public void validateRejectsWhatDoesNotFit() {
        // The cases are unknown columns, a hop past a non-pointer column, a number written into a
        // text column, and a number mixed with a string or null.
        for (String text : Arrays.asList("row.nosuch", "row.building.nosuch", "row.name.nosuch", "setValue(nosuch, row.size)",
                "setValue(name, row.size)", "row.size + \"x\"", "row.size - null")) {
            try {
                parse(text).validate(context, null);
                fail(text);
            } catch (RuntimeException expected) {
                // The exact class is compared, so a subclass of RuntimeException fails the test.
                assertEquals(text, RuntimeException.class, expected.getClass());
            }
        }
    }

    private Object evaluate(String text) {
        AbstractNode node = parse(text);
        // validate runs first so a type error is thrown before any value is computed; its returned
        // type is not needed here.
        node.validate(context, null);
        return node.process(context, null);
    }

    private static AbstractNode parse(String text) {
        ObrolioParser parser = parser(text);
        ObrolioParser$BlockStatementsOnlyContext tree = parser.blockStatementsOnly();
        // With the listeners removed the default strategy recovers silently, so the error count is
        // the only sign of bad input.
        assertEquals(0, parser.getNumberOfSyntaxErrors());
        // Only the node held in the first block statement's v field is returned, and any later
        // statements go unused.
        return tree.blockStatements().blockStatement(0).v;
    }

    private static ObrolioParser parser(String text) {
        ObrolioParser parser = new ObrolioParser(new CommonTokenStream(new ObrolioLexer(CharStreams.fromString(text))));
        // Removes the default console listener; the parser still counts syntax errors.
        parser.removeErrorListeners();
        return parser;
    }

    private static CouchDbTable table(String id, Column... columns) {
        CouchDbTable table = new CouchDbTable();
        // Only id and columns are set, since these tests look tables up by id alone.
        table.setId(id);
        table.setColumns(Arrays.asList(columns));
        return table;
    }
}
