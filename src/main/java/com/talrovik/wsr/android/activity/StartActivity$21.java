/*
 * Background loop that drives the work-time progress display and the overtime log-off. run first
 * posts the widget visibility refresh and sets progressRunning. Then, once a second, it computes
 * the time spent minus pauses and posts the numbers to the UI thread through StartActivity$21$4.
 * The loop ends when progressRunning turns false or when it posts the log-off task. Pause totals
 * live in shiftPreferences and are booked here as each pause ends.
 */
package com.talrovik.wsr.android.activity;

import com.talrovik.wsr.android.WsrApplication;

import java.util.Date;

class StartActivity$21
    implements Runnable
{

    final StartActivity activity;

    StartActivity$21(StartActivity startactivity)
    {
        activity = startactivity;
    }

    public void run()
    {
        activity.handler.post(new StartActivity$21$1(this));
        // Clearing this flag ends the loop at the top of its next pass.
        activity.progressRunning = true;
        // Pause time already booked for the tour, and a pause still running, measured from its
        // stored start.
        long bookedPauseTime = WsrApplication.shiftPreferences.getTourPauseTime();
        long runningPauseTime;
        if (WsrApplication.shiftPreferences.getPauseStartTime() != 0L)
        {
            runningPauseTime = (new Date()).getTime() - WsrApplication.shiftPreferences.getPauseStartTime();
        } else
        {
            runningPauseTime = 0L;
        }
        while (activity.progressRunning)
        {
            activity.logInfo("Tours total time: " + WsrApplication.getInstance().getPlannedWorkTime());
            activity.logInfo("Tours max overtime: " + WsrApplication.getInstance().getDeviationLimit());
            activity.logInfo("Tours old pause time: " + bookedPauseTime);
            activity.logInfo("Tours current pause time: " + runningPauseTime);
            activity.logInfo("Tours pause time: " + (bookedPauseTime + runningPauseTime));
            // Spent time is wall time minus all pause time, booked and running, minus the value of
            // WsrApplication.getPauseStartTime().
            long spentTime = System.currentTimeMillis() - (bookedPauseTime + runningPauseTime + WsrApplication.getInstance().getPauseStartTime());
            activity.logInfo("Spent = " + spentTime);
            int spanSeconds = (int)(WsrApplication.getInstance().getPlannedWorkTime() / 1000L);
            boolean overtime = false;
            int remainingSeconds;
            long sleepTime;
            // Example with 3,600,000 ms planned: 1,800,500 spent leaves 1799 seconds, because
            // integer division truncates. 3,650,000 spent is overtime, 50 seconds over.
            if (spentTime > WsrApplication.getInstance().getPlannedWorkTime())
            {
                remainingSeconds = (int)((spentTime - WsrApplication.getInstance().getPlannedWorkTime()) / 1000L);
                spanSeconds = (int)(WsrApplication.getInstance().getDeviationLimit() / 1000L);
                overtime = true;
                // sleepTime (one twentieth of the limit) is only logged; the loop always sleeps
                // 1000 ms.
                sleepTime = WsrApplication.getInstance().getDeviationLimit() / 20L;
                // Inactivity handling runs only in overtime, when isOverdue holds for this spent
                // time and the app is not paused. The first pass starts the timer; a later timeout
                // posts log-off and ends the loop, unless the prompt was answered to keep working.
                if (activity.isOverdue(spentTime) && !WsrApplication.getInstance().paused)
                {
                    if (activity.lastActivityTime == 0L)
                    {
                        activity.handler.post(new StartActivity$21$2(this));
                    } else
                    if (!activity.pauseActive && !activity.errorResultReceived && activity.hasInactivityTimeout())
                    {
                        activity.handler.post(new StartActivity$21$3(this));
                        return;
                    }
                }
            } else
            {
                remainingSeconds = (int)((WsrApplication.getInstance().getPlannedWorkTime() - spentTime) / 1000L);
                sleepTime = WsrApplication.getInstance().getPlannedWorkTime() / 20L;
            }
            activity.runOnUiThread(new StartActivity$21$4(this, remainingSeconds, spanSeconds, overtime, spentTime));
            // While paused, the running pause keeps growing from its stored start but is not
            // booked, and the loop sleeps and retries.
            if (WsrApplication.getInstance().paused)
            {
                runningPauseTime = (new Date()).getTime() - WsrApplication.shiftPreferences.getPauseStartTime();
                activity.logInfo("Tours pause time: " + runningPauseTime);
                try
                {
                    Thread.sleep(1000L);
                }
                catch (Exception exception) { }
                continue;
            }
            // Once the pause is over, the running pause is added to both the shift and tour totals
            // and the stored start is cleared. On later passes runningPauseTime is 0, so these
            // additions change nothing.
            WsrApplication.shiftPreferences.setPauseTime(WsrApplication.shiftPreferences.getPauseTime() + runningPauseTime);
            WsrApplication.shiftPreferences.setTourPauseTime(WsrApplication.shiftPreferences.getTourPauseTime() + runningPauseTime);
            WsrApplication.shiftPreferences.setPauseStartTime(0L);
            // Rereading the booked total keeps the just-booked pause subtracted once
            // runningPauseTime drops to 0.
            bookedPauseTime = WsrApplication.shiftPreferences.getTourPauseTime();
            activity.logInfo("Sleep time: " + sleepTime);
            try
            {
                Thread.sleep(1000L);
            }
            catch (Exception exception1) { }
            runningPauseTime = 0L;
        }
    }
}
