/*
 * Picture callback: stops sensor updates, hands the image bytes to a background thread for
 * rotation, saving and reporting, and closes the camera without waiting for that thread.
 */
package com.talrovik.wsr.android.activity;

import android.hardware.Camera;

class StartActivity$15
    implements android.hardware.Camera.PictureCallback
{

    final StartActivity activity;

    StartActivity$15(StartActivity startactivity)
    {
        activity = startactivity;
    }

    public void onPictureTaken(byte data[], Camera camera)
    {
        activity.sensorManager.unregisterListener(activity);
        (new Thread(new StartActivity$15$1(this, data))).start();
        activity.closeCamera();
    }
}
