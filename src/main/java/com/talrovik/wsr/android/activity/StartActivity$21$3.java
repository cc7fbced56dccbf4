package com.talrovik.wsr.android.activity;

import android.widget.Toast;

import com.talrovik.wsr.android.WsrApplication;

class StartActivity$21$3
    implements Runnable
{

    final StartActivity$21 progressTask;

    /**
     * Log-off after inactivity in overtime. An open camera screen is closed and the previous
     * screen restored first. The name for the toast is read before the employee is cleared, so
     * that order must stay. The QR code service stops if running.
     */
    public void run()
    {
        if (progressTask.activity.dialog != null)
        {
            try
            {
                progressTask.activity.dialog.dismiss();
            }
            catch (Exception exception) { }
        }
        if (StartActivity.currentScreen == StartActivity.SCREEN_CAMERA)
        {
            progressTask.activity.closeCamera();
            progressTask.activity.showScreen(StartActivity.previousScreen);
        }
        progressTask.activity.leaveZone();
        WsrApplication.getInstance().stopWorkingShift();
        String message = progressTask.activity.resources.getString("login_screen_logged_off") + " " + WsrApplication.getInstance().getEmployee().getFirstName() + " " + WsrApplication.getInstance().getEmployee().getLastName();
        Toast.makeText(progressTask.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        WsrApplication.getInstance().setEmployee(null);
        progressTask.activity.showScreen(StartActivity.SCREEN_LOGIN);
        if (progressTask.activity.qrCodeService != null && progressTask.activity.qrCodeService.isStarted())
        {
            progressTask.activity.qrCodeService.stopService();
        }
    }

    StartActivity$21$3(StartActivity$21 start21)
    {
        progressTask = start21;
    }
}
