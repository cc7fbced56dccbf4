/*
 * Turns text such as "{a=1, b=2}" into an EnPointer holding a=1 and b=2; null input gives null.
 */
package com.talrovik.wsr.android.util;

import com.talrovik.wsr.android.storage.datatypes.EnPointer;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Properties;

public class PointerParser {

	public static EnPointer parsePointer(String pointerStr) {
		if (pointerStr != null) {
			Properties properties = new Properties();
			try {
				// Drops the first and last characters and puts each ", " pair on its own line, so
				// Properties reads one key=value per line; a value that itself contains ", " gets
				// split. Input shorter than two characters throws StringIndexOutOfBoundsException.
				properties.load(new StringReader(pointerStr.substring(1, pointerStr.length() - 1).replace(", ", "\n")));
				EnPointer pointer = new EnPointer();
				// Properties is a Hashtable, so entries reach put in no fixed order.
				Iterator<Entry<Object, Object>> iter = properties.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<Object, Object> entry = iter.next();
					pointer.put((String) entry.getKey(), (String) entry.getValue());
				}
				return pointer;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
