/*
 * Decodes and re-encodes images. rotateImage turns encoded image bytes by a number of degrees and
 * returns them as PNG. loadScaledBitmap decodes a file into a Bitmap of at most about 100,000
 * pixels. It reads the file twice, once for the dimensions only and once for the pixels, first
 * subsampling and then resizing to reach the limit while keeping the aspect ratio.
 */
package com.talrovik.wsr.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	public static byte[] rotateImage(byte[] img, int rotate) {
		byte[] result = img;
		try {
			Bitmap newimg = BitmapFactory.decodeByteArray(img, 0, img.length, null);
			Matrix matrix = new Matrix();
			// createBitmap with this matrix builds a bitmap sized to the rotated bounds; for
			// example, 90 degrees swaps width and height.
			matrix.postRotate(rotate);
			Bitmap rotatedBitmap = Bitmap.createBitmap(newimg, 0, 0, newimg.getWidth(), newimg.getHeight(), matrix,
					true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect.
			rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			try {
				newimg.recycle();
				rotatedBitmap.recycle();
			} catch (Exception e) {

			}
			result = out.toByteArray();
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError, garbage collection is requested and the error is rethrown to
			// the caller.
			System.gc();
			throw e;
		}
		return result;
	}

	/**
	 * Loads an image file, scaled down to roughly 100,000 pixels when larger
	 */
	public static Bitmap loadScaledBitmap(Context context, String filePath) {

		ContentResolver cr = context.getContentResolver();
		Uri uri = toUri(filePath);
		InputStream in = null;
		try {
			in = cr.openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so the
			// stream is closed and opened again for the real decode.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int scale = 1;
			int bitmapSizeLimitBytes = 100 * 1000; // maximum number of pixels
			// Finds the smallest scale whose square brings the pixel count down to the limit. A
			// 1000x800 image (800000 pixels) gives 200000 at scale 2 and about 88889 at scale 3,
			// so scale ends at 3.
			while (o.outWidth * o.outHeight * (1 / Math.pow(scale, 2)) > bitmapSizeLimitBytes) {
				scale++;
			}
			Log.d("", "scale = " + scale + ", orig-width: " + o.outWidth + ", orig-height: " + o.outHeight);

			in = cr.openInputStream(uri);
			Bitmap b = null;
			if (scale > 1) {
				// Stepping back one keeps the subsampled image above the limit; here inSampleSize
				// 2 decodes about 500x400, which the exact resize below then shrinks.
				scale--;
				o = new BitmapFactory.Options();
				o.inSampleSize = scale;
				b = BitmapFactory.decodeStream(in, null, o);

				int height = b.getHeight();
				int width = b.getWidth();
				Log.d("", "1th scale operation dimenions - width: " + width + ", height: " + height);

				// Solves x*y = limit with x/y = width/height. For 500x400, y = sqrt(100000/1.25) ≈
				// 282.8 and x ≈ 353.6, truncated to a 353x282 bitmap.
				double y = Math.sqrt(bitmapSizeLimitBytes / (((double) width) / height));
				double x = (y / height) * width;

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) x, (int) y, true);
				// The subsampled bitmap is freed once the resized copy exists.
				b.recycle();
				b = scaledBitmap;

				System.gc();
			} else {
				// An image already within the limit is decoded at full size.
				b = BitmapFactory.decodeStream(in);
			}
			in.close();

			Log.d("", "bitmap size - width: " + b.getWidth() + ", height: " + b.getHeight());
			return b;
		} catch (IOException e) {
			// I/O failures are logged and the method returns null.
			Log.e("", e.getMessage(), e);
			return null;
		}
	}

	private static Uri toUri(String filePath) {
		return Uri.fromFile(new File(filePath));
	}
}
