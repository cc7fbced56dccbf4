package com.talrovik.wsr.android.activity;

import android.view.View;

import com.talrovik.wsr.android.storage.WsrStorage;

class StartActivity$2
    implements android.view.View.OnClickListener
{

    final StartActivity activity;

    StartActivity$2(StartActivity startactivity)
    {
        activity = startactivity;
    }

    /**
     * The view tag holds a potential incident id. If an image is mandatory, the id waits in
     * pendingIncidentId until the photo is processed. Otherwise it is reported at once.
     */
    public void onClick(View view)
    {
        if (WsrStorage.getInstance().potentialIncidentRepo.findById((String)view.getTag()).isImageMandatory())
        {
            activity.pendingIncidentId = (String)view.getTag();
            activity.startCameraPreview();
        } else
        {
            activity.startUploadThread((String)view.getTag());
        }
    }
}
