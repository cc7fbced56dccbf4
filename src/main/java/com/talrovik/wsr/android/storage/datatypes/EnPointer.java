/*
 * String map that refers to an entry by "id", optionally carrying a "value".
 */
package com.talrovik.wsr.android.storage.datatypes;

import android.util.Log;

import java.util.HashMap;

public class EnPointer extends HashMap<String, String> {
	public static final String ID = "id";
	private static final long serialVersionUID = 8206006312043259191L;
	
	public EnPointer ()
	{
		
	}

	public EnPointer(String id, String value) {
		put("id", id);
		put("value", value);
	}

	public String getId() {
		// Logs the whole map at error level on every call before returning the id.
		Log.e("TAG",toString());
		return get(ID);
	}
}
