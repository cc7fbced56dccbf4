package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;
import com.talrovik.wsr.android.entity.Property;
import com.talrovik.wsr.android.storage.CouchStorageManager;

import java.util.Map;

/**
 * PropertyViews
 * 
 * Implementation of views for {@link Property} entity stored in Couch DB.
 * 
 */
public class PropertyViews
{
    /** TAG */
    static final String TAG = PropertyViews.class.getName();
    /** Design document name */
    private static String DESIGN_DOC_ID = Property.class.getSimpleName();
    /** Design document identifier */
    public static final String DESIGN_DOC = "_design/" + DESIGN_DOC_ID;

    /** View version to remap the view */
    private static final String VIEWS_VERSION = "1";

    /** Name of the table the views are built for */
    public static final String TABLE_NAME = "TMProperties";
    /** Id of the table in the application (dynamically set value from metadata) */
    static String TABLE_ID;

    /** View name */
    public static final String BY_PROPERTY_ID = "byPropertyId";

    /**
     * Construct all views for property
     * 
     * @param db
     * @throws Exception when table id is missing
     */
    public static void buildViews( Database db ) throws Exception
    {
        // build name of the meta table
        TABLE_ID = CouchStorageManager.appScopedName( TABLE_NAME );
        // The map function compares $tableId against this static field at indexing time. A null id
        // would leave the view empty, so it fails here instead.
        if (null == TABLE_ID)
        {
            throw new Exception("Table " + TABLE_NAME + " views can not be created. Table id missing.");
        }
        // create views
        byPropertyId( db );
    }

    private static void byPropertyId( Database db )
    {
        Log.d( TAG, "Method create/update view : " + BY_PROPERTY_ID + " on DB : " + db.getName() );
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_PROPERTY_ID ) );
        // Bump VIEWS_VERSION when this map body changes; with the same version, rows already in
        // the index are not recomputed.
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                Log.i( TAG, "REINDEXING VIEW" );
                String key = (String) snapshot.get( "_id" );
                String tableId = (String) snapshot.get( "$tableId" );
                // Only documents from the TMProperties table pass this filter, since other tables
                // share the database.
                if (null != key && null != tableId && tableId.equals( TABLE_ID ))
                {
                    Log.e( TAG, "PROPERTY key:" + key + " , property val:" + snapshot );
                    // Keyed by document id, so a key matches at most one property.
                    emitter.emit( key, snapshot );
                }
            }
        }, VIEWS_VERSION );
    }
}
