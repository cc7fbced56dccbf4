/*
 * Registers three Couchbase Lite map views over generic entry documents, meaning those carrying a
 * $tableId: one lists a table's entries, one orders them by timestamp, and one finds which entries
 * refer to a given id. These mappers use no static state and filter on no particular table, so
 * buildViews needs no setup call before it. Complex keys are built with Ektorp's ComplexKey. All
 * three views share one version string, so any change to a map needs that string changed to
 * rebuild the stored indexes.
 */
package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ektorp.ComplexKey;

public class EntryViews
{
    /** Design document identifier */
    public static final String DESIGN_DOC = "_design/CouchDbEntry";

    private static final String DESIGN_DOC_ID = "CouchDbEntry";

    /**
     * Passed to every setMap here; Couchbase Lite rebuilds an index only when this string differs
     * from the one stored with it.
     */
    private static final String VIEWS_VERSION = "1";
    public static final String ALL_ENTRIES = "by_company_and_name";
    public static final String BY_TABLE_ID_AND_TIMESTAMP = "by_tableId_and_timestamp";
    public static final String FIND_REFERRERS = "find_referrers";

    private static final String TAG = EntryViews.class.getName();
    
    /**
     * Construct all views for entries
     * 
     * @param db
     */
    public static void buildViews( Database db )
    {
        getAllEntries( db );
        byTableIdAndTimestamp( db );
        findReferrers( db );
    }

    public static void getAllEntries( Database database )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + ALL_ENTRIES + " on DB : "+database.getName() );
        View entries_view = database.getView( String.format( "%s/%s", DESIGN_DOC_ID, ALL_ENTRIES ) );
        entries_view.setMap( new Mapper()
        {
            public void map( Map<String, Object> document, Emitter emitter )
            {
                String company = (String) document.get( "$company" );
                String table_id = (String) document.get( "$tableId" );
                // Documents without $company are left out even though the emitted key holds only
                // the table id.
                if (null != company && null != table_id)
                {
                    // A one-element ComplexKey, so queries must use the same ComplexKey form of
                    // the table id rather than a bare string.
                    emitter.emit( ComplexKey.of( table_id ), document );
                }
            }
        }, VIEWS_VERSION );
    }

    /**
     * Entries of a table by their last change, key [tableId, $timestamp]; the value is the entry.
     */
    public static void byTableIdAndTimestamp( Database database )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_TABLE_ID_AND_TIMESTAMP + " on DB : "+database.getName() );
        View entries_view = database.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_TABLE_ID_AND_TIMESTAMP ) );
        entries_view.setMap( new Mapper()
        {
            public void map( Map<String, Object> document, Emitter emitter )
            {
                String table_id = (String) document.get( "$tableId" );
                if (null != table_id)
                {
                    // An entry with no $timestamp is still indexed, with a null second key
                    // element.
                    emitter.emit( ComplexKey.of( table_id, document.get( "$timestamp" ) ), document );
                }
            }
        }, VIEWS_VERSION );
    }

    /**
     * The ids an entry refers to, one row per id: the key is the id referred to (the "id" of a
     * pointer value or of each element of a list value), the row's document id the referrer.
     */
    public static void findReferrers( Database database )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + FIND_REFERRERS + " on DB : "+database.getName() );
        View entries_view = database.getView( String.format( "%s/%s", DESIGN_DOC_ID, FIND_REFERRERS ) );
        entries_view.setMap( new Mapper()
        {
            public void map( Map<String, Object> document, Emitter emitter )
            {
                // Only entries with a $tableId are scanned, so other documents never show up as
                // referrers.
                if (null != document.get( "$tableId" ))
                {
                    for (Map.Entry<String, Object> field : document.entrySet())
                    {
                        // Fields starting with "_" or "$" hold document or metadata values, not
                        // references, so they are skipped.
                        if (!field.getKey().startsWith( "_" ) && !field.getKey().startsWith( "$" ))
                        {
                            Object value = field.getValue();
                            // A single value is wrapped in a one-item list so that both shapes go
                            // through one loop; a null value becomes a null item and fails the
                            // check below.
                            for (Object item : value instanceof List ? (List<?>) value : Collections.singletonList( value ))
                            {
                                // Only map items whose "id" is a String count: a field {id:"e1"}
                                // plus a list [{id:"r1"},{id:"r2"}] yields three rows, keyed e1,
                                // r1 and r2.
                                if (item instanceof Map && ((Map<?, ?>) item).get( "id" ) instanceof String)
                                {
                                    // The value is null, so callers find the referrer from the
                                    // row's document id; an id referenced twice gives two rows.
                                    emitter.emit( ((Map<?, ?>) item).get( "id" ), null );
                                }
                            }
                        }
                    }
                }
            }
        }, VIEWS_VERSION );
    }
}
