/*
 * Decodes an image stream into a Bitmap, shrinks it proportionally when it is larger than the
 * given bounds, and re-encodes it into a new in-memory stream. transform drives the work, and
 * scaledWidth and scaledHeight each consult needsScaling and then apply the same factor from
 * scaleFactor, so both sides shrink by one ratio and the aspect ratio is kept.
 */
package com.talrovik.wsr.android.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrovik.ag.storage.couch.util.StreamTransformer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stream transformer scaling bitmaps for CouchDB.
 *
 */
class BitmapScaler implements StreamTransformer {

    final CouchStorageManager storage;

    BitmapScaler(CouchStorageManager storage) {
        this.storage = storage;
    }

    @Override
    public InputStream transform(InputStream inputStream, String mimeType, int maxWidth, int maxHeight) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

        // With filter false, no bilinear filtering is applied. For example, a 2000x1000 bitmap
        // with bounds 800x800 gives a width factor of 0.4 and a height factor of 0.8, and the
        // smaller factor yields 800x400.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight),
                scaledHeight(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight), false);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The caller passes the mime type without its first segment, so "image/png" arrives as
        // "png". Any other value is encoded as JPEG. Both formats use quality 100.
        if (mimeType.equals("png")) {
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } else {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        }

        // The whole encoded image is held in memory before it is returned as a stream.
        InputStream resultStream = new ByteArrayInputStream(outputStream.toByteArray());
        return resultStream;
    }

    private int scaledWidth(int width, int height, int maxWidth, int maxHeight) {
        // The int cast truncates, so a side can come out one pixel below the exact ratio. An image
        // within both bounds keeps its size and is never enlarged.
        return needsScaling(width, height, maxWidth, maxHeight) ?
                (int) (scaleFactor(width, height, maxWidth, maxHeight) * width) : width;
    }

    private int scaledHeight(int width, int height, int maxWidth, int maxHeight) {
        return needsScaling(width, height, maxWidth, maxHeight) ?
                (int) (scaleFactor(width, height, maxWidth, maxHeight) * height) : height;
    }

    /**
     * The smaller ratio is taken so that the tighter bound wins and the result fits inside both
     * limits.
     */
    private double scaleFactor(double width, double height, double maxWidth, double maxHeight) {
        double widthFactor = maxWidth / width;
        double heightFactor = maxHeight / height;
        return Math.min(heightFactor, widthFactor);
    }

    private boolean needsScaling(int width, int height, int maxWidth, int maxHeight) {
        // A side exactly equal to its bound does not trigger scaling.
        return width > maxWidth || height > maxHeight;
    }
}
