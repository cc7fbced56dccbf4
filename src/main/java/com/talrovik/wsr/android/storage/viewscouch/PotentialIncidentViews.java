package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;
import com.talrovik.wsr.android.entity.PotentialIncident;
import com.talrovik.wsr.android.storage.CouchStorageManager;

import java.util.Map;

/**
 * PotentialIncidentViews
 * 
 * Implementation of views for {@link com.talrovik.wsr.android.entity.PotentialIncident} entity stored in Couch DB.
 */
public class PotentialIncidentViews
{
    /** TAG */
    static final String TAG = PotentialIncidentViews.class.getName();
    /** Design document name */
    private static String DESIGN_DOC_ID = PotentialIncident.class.getSimpleName();
    /** Design document identifier */
    public static final String DESIGN_DOC = "_design/" + DESIGN_DOC_ID;

    /** View version to remap the view */
    private static final String VIEWS_VERSION = "1";
    public static final String TABLE_NAME = "TMPotentialSpecialIncidents";
    static String TABLE_ID;
    public static final String BY_INCIDENT_ID = "byIncidentId";

    /**
     * Create all views for potential incidents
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
        byIncidentId( db );
    }

    private static void byIncidentId( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC_ID + "/" + BY_INCIDENT_ID + " on DB : " + db.getName()  );
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_INCIDENT_ID ) );
        // Bump VIEWS_VERSION when this map body changes; otherwise documents already indexed keep
        // their old rows.
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                Log.i( TAG, "REINDEXING VIEW" );
                String id = (String) snapshot.get( "_id" );
                String tableId = (String) snapshot.get( "$tableId" );
                // Documents from other tables share this database; the $tableId check keeps them
                // out of this view.
                if (null != id && null != tableId && tableId.equals( TABLE_ID ))
                {
                    // Keyed by document id, so each key matches at most one incident.
                    emitter.emit( id, snapshot );
                }
            }
        }, VIEWS_VERSION );
    }
}
