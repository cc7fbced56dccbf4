package com.talrovik.wsr.android.activity;

import android.hardware.Camera;
import android.view.View;

class StartActivity$14
    implements android.view.View.OnClickListener
{

    final StartActivity activity;

    StartActivity$14(StartActivity startactivity)
    {
        activity = startactivity;
    }

    /**
     * Takes a photo with the current display rotation and the last entry of the supported picture
     * sizes list. That list's order is device-defined. Any failure, including an empty list, goes
     * to logError with the message.
     */
    public void onClick(View view)
    {
        try
        {
            Camera.Parameters parameters = activity.camera.getParameters();
            parameters.setRotation(activity.displayRotation);
            parameters.setPictureSize(parameters.getSupportedPictureSizes().get(parameters.getSupportedPictureSizes().size() - 1).width, parameters.getSupportedPictureSizes().get(parameters.getSupportedPictureSizes().size() - 1).height);
            activity.camera.setParameters(parameters);
            activity.playCameraClick();
            activity.camera.takePicture(null, null, activity.pictureCallback);
        }
        catch (Exception exception)
        {
            activity.logError(exception.getMessage(), exception);
        }
    }
}
