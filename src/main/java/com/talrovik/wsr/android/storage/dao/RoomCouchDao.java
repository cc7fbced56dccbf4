/*
 * Looks up Room documents in CouchDB by NFC tag or by room id through the views of the RoomViews
 * design document. Each lookup is a keyed view query with documents included, returning the first
 * matching room or null.
 */
package com.talrovik.wsr.android.storage.dao;

import com.talrovik.wsr.android.entity.Room;
import com.talrovik.wsr.android.storage.dao2.RoomDao;
import com.talrovik.wsr.android.storage.viewscouch.RoomViews;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.repository.DesignDocRepository;

import java.util.List;

import org.ektorp.ViewQuery;

/**
 * Data Access Interface implementation to the Storage of Room.
 */
public class RoomCouchDao extends DesignDocRepository<Room> implements RoomDao
{

    public RoomCouchDao( Class<Room> clazz, AttachmentCouchDbConnector couchDbConnector )
    {
        super(Room.class, "", couchDbConnector);
    }

    @Override
    public Room findByNfcTag(String tag)
    {
        // The tag is lowercased, so byRoomTag keys must be lower case; a null tag throws
        // NullPointerException.
        ViewQuery viewQuery = createKeyedQuery("byRoomTag", tag.toLowerCase()).includeDocs(true);
        List<Room> rooms = db.queryView(viewQuery, type);

        return rooms.isEmpty() ? null : rooms.get(0);
    }

    @Override
    protected String getDesignDocId()
    {
        return RoomViews.DESIGN_DOC;
    }

    @Override
    public Room findById(String roomId)
    {
        // Unlike findByNfcTag, the room id is used as given, so its case must match the byRoomId
        // keys exactly.
        ViewQuery viewQuery = createKeyedQuery("byRoomId", roomId).includeDocs(true);
        List<Room> rooms = db.queryView(viewQuery, type);

        // When several rooms share an id, only the first row returned by the view is kept.
        return rooms.isEmpty() ? null : rooms.get(0);
    }
}
