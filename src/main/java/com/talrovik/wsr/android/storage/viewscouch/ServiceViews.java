package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;
import com.talrovik.wsr.android.entity.Service;
import com.talrovik.wsr.android.storage.CouchStorageManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ServiceViews
 * 
 * Implementation of views for {@link Service} entity stored in Couch DB.
 * 
 */
public class ServiceViews
{
    /** TAG */
    static final String TAG = ServiceViews.class.getName();
    /** Design document name */
    private static String DESIGN_DOC_ID = Service.class.getSimpleName();
    /** Design document identifier */
    public static final String DESIGN_DOC = "_design/" + DESIGN_DOC_ID;

    /** View version to remap the view */
    private static final String VIEWS_VERSION = "1";

    /** Name of the table the views are built for */
    public static final String TABLE_NAME = "TMServices";
    /** Id of the table in the application (dynamically set value from metadata) */
    static String TABLE_ID;

    /** View name */
    public static final String BY_SERVICE_ID = "byServiceId";
    /** View name */
    public static final String BY_SERVICE_NUMBER = "byServiceNumber";

    /**
     * Create all views for service
     * 
     * @param db
     * @throws Exception when table id is missing
     */
    public static void buildViews( Database db ) throws Exception
    {
        // build name of the meta table
        TABLE_ID = CouchStorageManager.appScopedName( TABLE_NAME );
        // Both service views filter on this static field when documents are indexed. A null id
        // would leave them empty, so creation stops here.
        if (null == TABLE_ID)
        {
            throw new Exception("Table " + TABLE_NAME + " views can not be created. Table id missing.");
        }
        // create views
        byServiceId( db );
        byServiceNumber( db );
    }

    private static void byServiceId( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_SERVICE_ID + " on DB : "+db.getName() );
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_SERVICE_ID ) );
        // Bump VIEWS_VERSION when a map body changes; with the same version, documents already
        // indexed are not mapped again.
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                Log.i( TAG, "REINDEXING VIEW" );
                String key = (String) snapshot.get( "_id" );
                String tableId = (String) snapshot.get( "$tableId" );
                if (null != key && null != tableId && tableId.equals( TABLE_ID ))
                {
                    // Keyed by document id, so a key matches at most one service.
                    emitter.emit( key, snapshot );
                }
            }
        }, VIEWS_VERSION );
    }

    private static void byServiceNumber( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_SERVICE_NUMBER + " on DB : "+db.getName() );
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_SERVICE_NUMBER ) );
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                Log.i( TAG, "REINDEXING VIEW" );
                // serviceNo is either a reference object with an id or a plain string
                String key;
                // A reference map with no id entry yields a null key, and the check below skips
                // that document.
                if (snapshot.get( "serviceNo" ) instanceof LinkedHashMap)
                    key = (String) (((LinkedHashMap) snapshot.get( "serviceNo" )).get( "id" ));
                else
                    key = (String) snapshot.get( "serviceNo" );

                String tableId = (String) snapshot.get( "$tableId" );
                if (null != key && null != tableId && tableId.equals( TABLE_ID ))
                {
                    // Both forms of serviceNo give a plain string key, so one query by number
                    // finds documents of either form.
                    emitter.emit( key, snapshot );
                }
            }
        }, VIEWS_VERSION );
    }
}
