/*
 * Refreshes which progress widgets are shown. It is posted through activity.handler when the
 * progress loop in StartActivity$21 starts. The same seek bar and time text ids are looked up
 * under two containers, the room screen and the zone login screen, and both follow
 * isProgressBarVisible.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;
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
     * Shows or hides the seek bar and its time text on the room screen from the session setting.
     * Hidden bars are GONE, so they take no layout space.
     */
    public void run()
    {
        LinearLayout linearlayout = (LinearLayout)progressTask.activity.findViewById(R.id.llRoomScreen);
        SeekBar seekbar = (SeekBar)linearlayout.findViewById(R.id.sbSeekBar);
        TextView textview = (TextView)linearlayout.findViewById(R.id.tvSeekBarTime);
        if (WsrApplication.getInstance().getSettingsManager().isProgressBarVisible())
        {
            seekbar.setVisibility(View.VISIBLE);
            textview.setVisibility(View.VISIBLE);
        } else
        {
            seekbar.setVisibility(View.GONE);
            textview.setVisibility(View.GONE);
        }
        // The same ids under a second container find that container's own widgets, because
        // findViewById searches only inside the given layout. After this, the zone login screen's
        // time label is made visible whatever the setting.
        linearlayout = (LinearLayout)progressTask.activity.findViewById(R.id.llZoneLoginScreen);
        seekbar = (SeekBar)linearlayout.findViewById(R.id.sbSeekBar);
        textview = (TextView)linearlayout.findViewById(R.id.tvSeekBarTime);
        if (WsrApplication.getInstance().getSettingsManager().isProgressBarVisible())
        {
            seekbar.setVisibility(View.VISIBLE);
            textview.setVisibility(View.VISIBLE);
        } else
        {
            seekbar.setVisibility(View.GONE);
            textview.setVisibility(View.GONE);
        }
        ((TextView)linearlayout.findViewById(R.id.tvTimeLabel)).setVisibility(View.VISIBLE);
    }

    StartActivity$21$1(StartActivity$21 start21)
    {
        progressTask = start21;
    }
}
