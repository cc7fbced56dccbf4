package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.view.View;

import com.talrovik.wsr.android.WsrApplication;

class StartActivity$16
    implements android.view.View.OnClickListener
{

    final StartActivity activity;
    final Dialog dialog;
    final boolean logOff;

    StartActivity$16(StartActivity startactivity, boolean logOff, Dialog dialog)
    {
        activity = startactivity;
        this.logOff = logOff;
        this.dialog = dialog;
    }

    /**
     * Always leaves the zone. Only with logOff set does it also end the shift, clear the employee
     * and show the login screen. The shift ends before the employee is cleared. Dismiss errors
     * are ignored.
     */
    public void onClick(View view)
    {
        activity.leaveZone();
        if (logOff)
        {
            WsrApplication.getInstance().stopWorkingShift();
            WsrApplication.getInstance().setEmployee(null);
            activity.showScreen(StartActivity.SCREEN_LOGIN);
        }
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            }
            catch (Exception exception) { }
        }
    }
}
