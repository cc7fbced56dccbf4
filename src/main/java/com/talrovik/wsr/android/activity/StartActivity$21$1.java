package com.talrovik.wsr.android.activity;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrovik.wsr.android.WsrApplication;
import com.obrolio.industrialmaintenancemanagerplus.android.R;

class StartActivity$21$1
    implements Runnable
{

    final StartActivity$21 progressTask;

    /**
     * Shows or hides the seek bar and its time text on the room screen from the session setting. 0
     * is VISIBLE and 8 is GONE, so hidden bars take no layout space.
     */
    public void run()
    {
        LinearLayout linearlayout = (LinearLayout)progressTask.activity.findViewById(R.id.llRoomScreen);
        SeekBar seekbar = (SeekBar)linearlayout.findViewById(R.id.sbSeekBar);
        TextView textview = (TextView)linearlayout.findViewById(R.id.tvSeekBarTime);
        if (WsrApplication.getInstance().getSettingsManager().isProgressBarVisible())
        {
            seekbar.setVisibility(0);
            textview.setVisibility(0);
        } else
        {
            seekbar.setVisibility(8);
            textview.setVisibility(8);
        }
        // The zone login screen is handled the same way. Its time label is always made visible,
        // whatever the setting.
        linearlayout = (LinearLayout)progressTask.activity.findViewById(R.id.llZoneLoginScreen);
        seekbar = (SeekBar)linearlayout.findViewById(R.id.sbSeekBar);
        textview = (TextView)linearlayout.findViewById(R.id.tvSeekBarTime);
        if (WsrApplication.getInstance().getSettingsManager().isProgressBarVisible())
        {
            seekbar.setVisibility(0);
            textview.setVisibility(0);
        } else
        {
            seekbar.setVisibility(8);
            textview.setVisibility(8);
        }
        ((TextView)linearlayout.findViewById(R.id.tvTimeLabel)).setVisibility(0);
    }

    StartActivity$21$1(StartActivity$21 start21)
    {
        progressTask = start21;
    }
}
