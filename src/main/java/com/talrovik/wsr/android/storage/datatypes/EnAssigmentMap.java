/*
 * Map of one assignment's fields, with a typed getter for its "id" entry.
 */
package com.talrovik.wsr.android.storage.datatypes;

import java.util.HashMap;

public class EnAssigmentMap extends HashMap<String, Object>
{
    public static final String ID = "id";
    private static final long serialVersionUID = -5147974288964477521L;
    
    public String getId()
    {
        // Null when absent; a non-String value throws ClassCastException.
        return (String) get(ID);
    }
}
