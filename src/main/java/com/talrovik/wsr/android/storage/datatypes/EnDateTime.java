/*
 * Map holding a date and a time as Long values under the keys "date" and "time"; each getter
 * returns null when its key is absent.
 */
package com.talrovik.wsr.android.storage.datatypes;

import java.util.HashMap;

public class EnDateTime extends HashMap<String, Long>
{
    public static final String TIME = "time";
    public static final String DATE = "date";
    private static final long serialVersionUID = -1555062495801009046L;
    
    public Long getTime()
    {
        return get(TIME);
    }
    
    public Long getDate()
    {
        return get(DATE);
    }
}
