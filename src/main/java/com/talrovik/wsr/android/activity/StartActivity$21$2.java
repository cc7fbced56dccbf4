/*
 * Starts the inactivity prompt. It stamps lastActivityTime with the current time, which makes the
 * progress loop check for a timeout on later passes instead of posting this again, then opens
 * NonUIAlertDialog.
 */
package com.talrovik.wsr.android.activity;

import android.content.Intent;

import java.util.Date;

class StartActivity$21$2
    implements Runnable
{

    final StartActivity$21 progressTask;

    public void run()
    {
        progressTask.activity.lastActivityTime = (new Date()).getTime();
        progressTask.activity.startActivity(new Intent(progressTask.activity, NonUIAlertDialog.class));
    }

    StartActivity$21$2(StartActivity$21 start21)
    {
        progressTask = start21;
    }
}
