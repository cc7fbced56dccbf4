package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;
import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.storage.CouchStorageManager;

import java.util.Map;

import org.ektorp.ComplexKey;

/**
 * TargetServiceViews
 * 
 * Implementation of views for {@link TargetService} entity stored in Couch DB.
 *  
 */
public class TargetServiceViews
{
    /** TAG */
    static final String TAG = TargetServiceViews.class.getName();
    /** Design document name */
    private static String DESIGN_DOC_ID = TargetService.class.getSimpleName();
    /** Design document identifier */
    public static final String DESIGN_DOC = "_design/" + DESIGN_DOC_ID;

    /** View version to remap the view */
    private static final String VIEWS_VERSION = "1";

    /** Name of the table the views are built for */
    public static final String TABLE_NAME = "TMTargetServices";
    /** Id of the table in the application (dynamically set value from metadata) */
    static String TABLE_ID;

    /** View name */
    public static final String BY_TIMESTAMP_SEQUENCE = "byTimeStampSequence";

    /**
     * Create all views for target service
     * 
     * @param db
     * @throws Exception when table id is missing
     */
    public static void buildViews( Database db ) throws Exception
    {
        // build name of the meta table
        TABLE_ID = CouchStorageManager.appScopedName( TABLE_NAME );
        // The map function reads TABLE_ID when each document is indexed. A null id would match
        // nothing, so view creation stops here.
        if (null == TABLE_ID)
        {
            throw new Exception("Table " + TABLE_NAME + " views can not be created. Table id missing.");
        }
        // create view
        byTimestamp( db );
    }

    private static void byTimestamp( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_TIMESTAMP_SEQUENCE + " on DB : "+db.getName() );
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_TIMESTAMP_SEQUENCE ) );
        // Bump VIEWS_VERSION when this map body changes, or rows already indexed keep their old
        // keys.
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                Log.i( TAG, "REINDEXING VIEW" );
                // The start time is taken as stored, whatever its JSON type, so rows sort by the
                // view collation of that value.
                Object key  = snapshot.get( "targetRoomStartTime" );
                String tableId = (String) snapshot.get( "$tableId" );
                if (null != key && null != tableId && tableId.equals( TABLE_ID ))
                {
                    // The key is a one-element array, so exact and range queries must pass
                    // ComplexKey start and end keys; plain values do not collate next to these
                    // rows.
                    emitter.emit( ComplexKey.of( key ), snapshot );
                }
            }
        }, VIEWS_VERSION );
    }
}
