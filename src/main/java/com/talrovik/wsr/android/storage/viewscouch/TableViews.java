/*
 * Registers three Couchbase Lite map views over table-definition documents, those whose $type is
 * "table". Their keys go from most to least specific: company, app id and name; company and app
 * id; company alone. No view reads static state, so buildViews can run at any time and registers
 * the three views with no dependence between them. Every view emits the full document as its
 * value, and one shared version string decides when the stored indexes are rebuilt.
 */
package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.View;

import java.util.Map;

import org.ektorp.ComplexKey;

/**
 * Design document handler for Setup of CouchDbTable views.
 */
public class TableViews
{
    /** Design document identifier */
    public static final String DESIGN_DOC = "_design/CouchDbTable";

    /** Design document identifier */
    private static final String DESIGN_DOC_ID = "CouchDbTable";

    /** View version to remap the view */
    private static final String VIEWS_VERSION = "1";

    /**
     * View names; getView joins each to DESIGN_DOC_ID, e.g. "CouchDbTable/by_company".
     */
    public static final String BY_COMPANY_AND_APP_ID_AND_NAME = "by_company_and_app_id_and_name";
    public static final String BY_COMPANY_AND_APP_ID = "by_company_and_app_id";
    public static final String BY_COMPANY = "by_company";

    private static final String TAG = TableViews.class.getName();
    
    /**
     * Create all views for tables
     * 
     * @param db
     */
    public static void buildViews( Database db )
    {
        byCompanyAndAppIdAndName( db );
        byCompanyAndAppId( db );
        byCompany( db );
    }

    /**
     * by_company_and_app_id_and_name map function implementation
     * 
     * @param database
     */
    public static void byCompanyAndAppIdAndName( Database database )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_COMPANY_AND_APP_ID_AND_NAME + " on DB : "+database.getName() );
        // getView gives back the view of this name, so calling this again only replaces its map.
        View table_view = database.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_COMPANY_AND_APP_ID_AND_NAME ) );
        table_view.setMap( new Mapper()
        {
            public void map( Map<String, Object> document, Emitter emitter )
            {
                String company = (String) document.get( "$company" );
                String table_name = (String) document.get( "name" );
                String app_id = (String) document.get( "appId" );
                String type = (String) document.get( "$type" );
                // type is null-checked before equals, and appId is not checked, so a table without
                // one is still emitted with a null middle key element.
                if (null != company && null != table_name && null != type && (type.equals( "table" )))
                {
                    // A table "TMRooms" of company "c1" and app "a1" gets the key [c1, a1,
                    // TMRooms], so one exact key finds one table definition.
                    emitter.emit( ComplexKey.of( company, app_id, table_name ), document );
                }
            }
        }, VIEWS_VERSION );
    }

    /**
     * by_company_and_app_id map function implementation
     * 
     * @param database
     */
    public static void byCompanyAndAppId( Database database )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_COMPANY_AND_APP_ID + " on DB : "+database.getName() );
        View table_view = database.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_COMPANY_AND_APP_ID ) );
        table_view.setMap( new Mapper()
        {
            public void map( Map<String, Object> document, Emitter emitter )
            {
                String company = (String) document.get( "$company" );
                String app_id = (String) document.get( "appId" );
                String type = (String) document.get( "$type" );
                // The table name is not required here; every table of a company and app shares one
                // key.
                if (null != company && null != type && (type.equals( "table" )))
                {
                    // For company "c1" and app "a1" the key is [c1, a1], so a query on that key
                    // lists all of that app's tables.
                    emitter.emit( ComplexKey.of( company, app_id ), document );
                }
            }
        }, VIEWS_VERSION );
    }

    /**
     * by_company map function implementation
     * 
     * @param database
     */
    public static void byCompany( Database database )
    {
        Log.d( TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_COMPANY + " on DB : "+database.getName() );
        View table_view = database.getView( String.format( "%s/%s", DESIGN_DOC_ID, BY_COMPANY ) );
        table_view.setMap( new Mapper()
        {
            public void map( Map<String, Object> document, Emitter emitter )
            {
                String company = (String) document.get( "$company" );
                String type = (String) document.get( "$type" );
                if (null != company && null != type && (type.equals( "table" )))
                {
                    // A plain string key, not a ComplexKey, so callers query with the company
                    // string itself.
                    emitter.emit( company, document );
                }
            }
        }, VIEWS_VERSION );
    }
}
