/*
 * Registers three Couchbase Lite map views over the employee documents of one application table,
 * so storage code can fetch employees by NFC tag, by document id, or all at once. buildViews first
 * resolves the table id through CouchStorageManager.appScopedName into the static TABLE_ID, then
 * registers the views. Each mapper compares a document's $tableId with TABLE_ID while indexing, so
 * that field must hold the resolved id whenever the views are indexed. Every view emits the whole
 * document as its row value.
 */
package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;
import com.talrovik.wsr.android.entity.Employee;
import com.talrovik.wsr.android.storage.CouchStorageManager;

import java.util.Map;

/**
 * EmployeeViews
 * 
 * Implementation of views for {@link Employee} entity stored in Couch DB.
 * 
 */
public class EmployeeViews
{
    /** TAG */
    static final String TAG = EmployeeViews.class.getName();
    /** Design document name */
    private static String DESIGN_DOC_ID = Employee.class.getSimpleName();
    /** Design document identifier */
    public static final String DESIGN_DOC = "_design/" + DESIGN_DOC_ID;

    /** View version to remap the view */
    private static final String VIEWS_VERSION = "1";

    /** Name of the table the views are built for */
    public static final String TABLE_NAME = "TMEmployees";
    /** Id of the table in the application (dynamically set value from metadata) */
    static String TABLE_ID;

    /** View name */
    public static final String BY_EMPLOYEE_ID = "byEmployeeId";

    /** View name */
    public static final String ALL_EMPLOYEES = "all";

    /** View name */
    public static final String BY_TAG_ID = "byEmployeeTag";

    /**
     * Construct all views for employee
     * 
     * @param db
     * @throws Exception when table id is missing
     */
    public static void buildViews( Database db ) throws Exception
    {
        // build name of the meta table
        TABLE_ID = CouchStorageManager.appScopedName( TABLE_NAME );
        // A null id stops the method here, before any view is registered, so the database then has
        // none of these employee views.
        if (null == TABLE_ID)
        {
            throw new Exception("Table " + TABLE_NAME + " views can not be created. Table id missing.");
        }
        // create views;
        byEmployeeTag( db );
        allEmployees( db );
        byEmployeeId( db );
    }

    private static void allEmployees( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + ALL_EMPLOYEES + " on DB : "+db.getName() );
        // The view name has no "_design/" prefix (for example "Employee/all"), unlike the logged
        // DESIGN_DOC form; getView gives back the view of that name, so running buildViews again
        // only replaces its map.
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, ALL_EMPLOYEES ) );
        // Couchbase Lite keeps the stored index while this version string is unchanged, so any
        // change to the map logic needs VIEWS_VERSION changed or old rows stay.
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                // Runs once for each document indexed, so a full reindex logs once per document.
                Log.i( TAG, "REINDEXING VIEW" );
                String tableId = (String) snapshot.get( "$tableId" );
                if (null != tableId && tableId.equals( TABLE_ID ))
                {
                    // The key is the table id itself, so every row shares one key and a query on
                    // that key returns every employee.
                    emitter.emit( tableId, snapshot );
                }
            }
        }, VIEWS_VERSION );
    }

    private static void byEmployeeTag( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_TAG_ID + " on DB : "+db.getName() );
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_TAG_ID ) );
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                Log.i( TAG, "REINDEXING VIEW" );
                String nfcTag = (String) snapshot.get( "nfcTag" );
                String tableId = (String) snapshot.get( "$tableId" );
                if (null != nfcTag && null != tableId && tableId.equals( TABLE_ID ))
                {
                    // The tag is lower-cased, so lookups must lower-case theirs too: a tag "04AB"
                    // is indexed as "04ab".
                    emitter.emit( nfcTag.toLowerCase(), snapshot );
                }
            }
        }, VIEWS_VERSION );
    }

    private static void byEmployeeId( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_EMPLOYEE_ID + " on DB : "+db.getName() );
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_EMPLOYEE_ID ) );
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                Log.i( TAG, "REINDEXING VIEW" );
                String id = (String) snapshot.get( "_id" );
                String tableId = (String) snapshot.get( "$tableId" );
                if (null != id && null != tableId && tableId.equals( TABLE_ID ))
                {
                    // Keyed by the document id, which is unique in the database, so a lookup
                    // returns at most one row.
                    emitter.emit( id, snapshot );
                }
            }
        }, VIEWS_VERSION );
    }
}
