package com.talrovik.wsr.android.activity;

import android.graphics.Bitmap;
import android.util.Log;

import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Background work after a photo: rotates, saves and re-encodes the image, then reports the
 * incident held in pendingIncidentId.
 */
class StartActivity$15$1
    implements Runnable
{

    final StartActivity$15 callback;
    final byte imageData[];

    public void run()
    {
        byte imageBytes[];
        try
        {
            imageBytes = ImageUtils.rotateImage(imageData, callback.activity.displayRotation);
        }
        catch (Exception exception)
        {
            Log.d("", "Rotation error: " + exception.getMessage());
            imageBytes = imageData;
        }
        catch (OutOfMemoryError outofmemoryerror)
        {
            // On an error, as on OutOfMemoryError, the unrotated bytes are kept, so the picture is
            // still saved.
            Log.d("", "Rotation OME error: " + outofmemoryerror.getMessage());
            imageBytes = imageData;
        }
        try
        {
            // The image file is registered on the application as its log file. StartActivity$20
            // reads it from there as the incident payload and deletes it.
            WsrApplication.getInstance().setLogFile(callback.activity.createImageFile());
            try (FileOutputStream fileoutputstream = new FileOutputStream(WsrApplication.getInstance().getLogFile()))
            {
                fileoutputstream.write(imageBytes);
            }
            // The saved image is reloaded scaled and written over the same file as PNG. The
            // quality 100 has no effect because PNG is lossless.
            Bitmap bitmap = ImageUtils.loadScaledBitmap(callback.activity, WsrApplication.getInstance().getLogFile().getPath());
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
            bitmap.recycle();
            try (FileOutputStream fileoutputstream1 = new FileOutputStream(WsrApplication.getInstance().getLogFile()))
            {
                fileoutputstream1.write(bytearrayoutputstream.toByteArray());
            }
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            Log.d("", "File not found: " + filenotfoundexception.getMessage());
        }
        catch (IOException ioexception)
        {
            Log.d("", "Error accessing file: " + ioexception.getMessage());
        }
        // Runs even when saving failed, then clears pendingIncidentId so a later photo does not report the
        // same incident again.
        callback.activity.startUploadThread(callback.activity.pendingIncidentId);
        callback.activity.pendingIncidentId = null;
    }

    StartActivity$15$1(StartActivity$15 start15, byte imageData[])
    {
        callback = start15;
        this.imageData = imageData;
    }
}
