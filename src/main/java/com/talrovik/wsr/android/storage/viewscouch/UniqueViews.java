package com.talrovik.wsr.android.storage.viewscouch;

import com.couchbase.lite.Database;

/**
 * Views for the unique-value checks of table columns. The app's column filter accepts every
 * value, so no view is queried and none is built.
 */
public class UniqueViews
{
    public static void buildViews( Database db )
    {
    }
}
