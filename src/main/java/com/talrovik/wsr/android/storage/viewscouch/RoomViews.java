/*
 * Registers three Couchbase Lite map views over the room documents of one application table: by
 * NFC tag, by document id, and by the id of the tour the room references. buildViews stores the
 * table id from CouchStorageManager.appScopedName in the static TABLE_ID and then registers the
 * views. Each mapper compares a document's $tableId with that field while indexing, so it must be
 * resolved before indexing. Every view emits the whole document as its value.
 */
package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;
import com.talrovik.wsr.android.entity.Room;
import com.talrovik.wsr.android.storage.CouchStorageManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RoomViews
 * 
 * Implementation of views for {@link Room} entity stored in Couch DB.
 *  
 */
public class RoomViews
{
    /** TAG */
    static final String TAG = RoomViews.class.getName();
    /** Design document name */
    private static String DESIGN_DOC_ID = Room.class.getSimpleName();
    /** Design document identifier */
    public static final String DESIGN_DOC = "_design/" + DESIGN_DOC_ID;

    /** View version to remap the view */
    private static final String VIEWS_VERSION = "1";
    public static final String BY_TAG_ID = "byRoomTag";
    public static final String BY_ROOM_ID = "byRoomId";
    public static final String TABLE_NAME = "TMRooms";
    /**
     * Written only by buildViews and read by every mapper below at indexing time; package-visible
     * and shared by all three views.
     */
    static String TABLE_ID;
    public static final String BY_TOUR_ID = "byTourId";

    /**
     * Create all views for rooms
     *
     * @param db
     * @throws Exception when table id is missing
     */
    public static void buildViews( Database db ) throws Exception
    {
        // build name of the meta table
        TABLE_ID = CouchStorageManager.appScopedName( TABLE_NAME );
        // A null id throws before any room view is registered.
        if (null == TABLE_ID)
        {
            throw new Exception("Table " + TABLE_NAME + " views can not be created. Table id missing.");
        }
        // create view
        byRoomTagId( db );
        byRoomId( db );
        byRoomTourId( db );
    }

    private static void byRoomTourId( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_TOUR_ID + " on DB : " + db.getName()  );
        // The view name is "Room/byTourId", with no "_design/" prefix.
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_TOUR_ID ) );
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                Log.i( TAG, "REINDEXING VIEW" );
                String id = (String) snapshot.get( "_id" );
                String tableId = (String) snapshot.get( "$tableId" );
                if (null != id && null != tableId && tableId.equals( TABLE_ID ))
                {
                	// tourName holds a reference object, not a name; a room without one is left
                	// out of this view.
                	LinkedHashMap<String, Object> tour = (LinkedHashMap<String, Object>) snapshot.get( "tourName" );
                	if(tour!=null)
                	{
                		// The key is the tour's id, so rooms of the same tour share a key and a
                		// query by tour id returns all of them; a reference without an id is still
                		// emitted, with a null key.
                		emitter.emit( tour.get( "id" ), snapshot );
                	}
                }
            }
        }, VIEWS_VERSION );
    }

    private static void byRoomTagId( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_TAG_ID + " on DB : " + db.getName() );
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
                    // Lower-cased, so tag lookups must pass the lower-case form, e.g. "04AB" is
                    // found as "04ab".
                    emitter.emit( nfcTag.toLowerCase(), snapshot );
                }
            }
        }, VIEWS_VERSION );
    }

    private static void byRoomId( Database db )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_ROOM_ID + " on DB : " + db.getName()  );
        View view = db.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_ROOM_ID ) );
        view.setMap( new Mapper()
        {
            public void map( Map<String, Object> snapshot, Emitter emitter )
            {
                Log.i( TAG, "REINDEXING VIEW" );
                String id = (String) snapshot.get( "_id" );
                String tableId = (String) snapshot.get( "$tableId" );
                if (null != id && null != tableId && tableId.equals( TABLE_ID ))
                {
                    // Keyed by the room's unique document id, so a lookup gives at most one row.
                    emitter.emit( id, snapshot );
                }
            }
        }, VIEWS_VERSION );
    }
}
