/*
 * Reads the dataPayload blob of one incidentreported row into a byte array. It first queries the
 * blob's total length, then copies the blob in slices fetched by SUBSTR queries into an array of
 * that size.
 */
package com.talrovik.wsr.android.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.ByteBuffer;

public class ImageBlobReader {

	/**
	 * Reads the dataPayload blob of a reported incident in parts of 500000
	 * bytes
	 */
	public static byte[] readImageBlob(SQLiteDatabase db, long reportId) {
		String getSQL = "SELECT LENGTH(dataPayload) AS imageLength FROM incidentreported WHERE _id=" + reportId;
		Cursor c = db.rawQuery(getSQL, null);
		if (c != null) {
			if (c.moveToFirst()) {
				int imglen = c.getInt(c.getColumnIndex("imageLength"));
				byte[] img = null;
				// A zero length leaves img null, so null is returned, just as when no row matches.
				if (imglen > 0) {
					img = new byte[imglen];
					// blobbuf advances its position with each put, so slices land one after
					// another in img.
					ByteBuffer blobbuf = ByteBuffer.wrap(img);
					int lstart = 0;
					// Each query returns at most 500000 bytes, so no single result row has to
					// carry the whole blob.
					int partLenght = 500000;

					// Ends when a slice is missing, null or empty, which happens once lstart has
					// moved past the end of the blob.
					while (true) {
						Cursor part = db.rawQuery("SELECT SUBSTR(dataPayload," + lstart + "," + partLenght + ") AS partialImage FROM incidentreported WHERE _id=" + reportId, null);

						if (part != null && part.moveToFirst()) {
							if (!part.isNull(part.getColumnIndex("partialImage"))) {
								byte[] buffer = part.getBlob(part.getColumnIndexOrThrow("partialImage"));
								if (buffer.length != 0) {
									blobbuf.put(part.getBlob(part.getColumnIndexOrThrow("partialImage")));
									part.close();
									lstart = lstart + partLenght;
								} else {
									part.close();
									break;
								}
							} else {
								part.close();
								break;
							}
						} else {
							if (part != null) {
								part.close();
							}
							break;
						}
					}
				}
				c.close();
				return img;
			}
			c.close();
		}
		return null;
	}

}
