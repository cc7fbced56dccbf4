/*
 * List of assignment maps, with indexed access to each entry's id and a static conversion of the
 * whole list into a JSON array holding one object per map.
 */
package com.talrovik.wsr.android.storage.datatypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnAssignment extends ArrayList<EnAssigmentMap>
{
    private static final long serialVersionUID = -2553867165174574388L;

    public String getAssignedIdAtIndex(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0..size()-1.
        return get(index).getId();
    }
    
    public static JSONArray EnAssignmentToJsonArray(EnAssignment ea)
    {
        JSONArray ans = new JSONArray();
        for (EnAssigmentMap item : ea)
        {
            JSONObject enEA = new JSONObject();
            for (String k : item.keySet())
            {
                try
                {
                    // Each value must be a String or null, else this cast throws
                    // ClassCastException; a JSONException is only printed, losing just that key.
                    enEA.put(k, (String) item.get(k));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            ans.put(enEA);
        }
        return ans;
    }
}
