package com.talrovik.wsr.android.activity;

import com.talrovik.wsr.android.WsrApplication;

class StartActivity$21$4
    implements Runnable
{

    final StartActivity$21 progressTask;
    final int spanSeconds;
    final int remainingSeconds;
    final long spentTime;
    final boolean overtime;

    /**
     * remainingSeconds holds seconds left, or seconds over when overtime is set. spanSeconds
     * holds the span they count against: planned time, or the deviation limit in overtime.
     * spentTime is milliseconds.
     */
    public void run()
    {
        progressTask.activity.updateProgress(remainingSeconds, spanSeconds, overtime);
        progressTask.activity.updateTimeDisplay(WsrApplication.getInstance().getPlannedWorkTime(), WsrApplication.getInstance().getDeviationLimit(), spentTime);
    }

    StartActivity$21$4(StartActivity$21 start21, int remainingSeconds, int spanSeconds, boolean overtime, long spentTime)
    {
        progressTask = start21;
        this.remainingSeconds = remainingSeconds;
        this.spanSeconds = spanSeconds;
        this.overtime = overtime;
        this.spentTime = spentTime;
    }
}
