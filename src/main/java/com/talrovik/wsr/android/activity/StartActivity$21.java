package com.talrovik.wsr.android.activity;

import com.talrovik.wsr.android.WsrApplication;

import java.util.Date;

/**
 * Refreshes shift progress about once a second until progressRunning is cleared, and triggers
 * log-off after inactivity in overtime.
 */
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
        activity.progressRunning = true;
        // l is pause time already booked for the tour. l2 is a pause still running, measured from
        // its stored start.
        long l = WsrApplication.shiftPreferences.getTourPauseTime();
        long l2;
        if (WsrApplication.shiftPreferences.getPauseStartTime() != 0L)
        {
            l2 = (new Date()).getTime() - WsrApplication.shiftPreferences.getPauseStartTime();
        } else
        {
            l2 = 0L;
        }
        while (activity.progressRunning)
        {
            activity.logInfo((new StringBuilder()).append("Tours total time: ").append(WsrApplication.getInstance().getPlannedWorkTime()).toString());
            activity.logInfo((new StringBuilder()).append("Tours max overtime: ").append(WsrApplication.getInstance().getDeviationLimit()).toString());
            activity.logInfo((new StringBuilder()).append("Tours old pause time: ").append(l).toString());
            activity.logInfo((new StringBuilder()).append("Tours current pause time: ").append(l2).toString());
            activity.logInfo((new StringBuilder()).append("Tours pause time: ").append(l + l2).toString());
            // Spent ms = now minus booked pause, running pause and getPauseStartTime(). Example:
            // 10 000 − (2 000 + 500 + 1 000) = 6 500.
            long l1 = System.currentTimeMillis() - (l + l2 + WsrApplication.getInstance().getPauseStartTime());
            activity.logInfo((new StringBuilder()).append("Spent = ").append(l1).toString());
            // Planned time and deviation limit are milliseconds. The int casts pass whole seconds,
            // truncated.
            int k = (int)(WsrApplication.getInstance().getPlannedWorkTime() / 1000L);
            boolean flag = false;
            int j;
            long l3;
            if (l1 > WsrApplication.getInstance().getPlannedWorkTime())
            {
                // Seconds over planned. Example: planned 3 600 000, spent 3 660 000 gives 60.
                j = (int)((l1 - WsrApplication.getInstance().getPlannedWorkTime()) / 1000L);
                k = (int)(WsrApplication.getInstance().getDeviationLimit() / 1000L);
                flag = true;
                // l3 (one twentieth of the limit) is only logged; the loop always sleeps 1000 ms.
                l3 = WsrApplication.getInstance().getDeviationLimit() / 20L;
                // Inactivity handling runs only in overtime, when isOverdue holds for this spent
                // time and the app is not paused. The first pass starts the timer; a later timeout
                // posts log-off and ends the loop, unless the prompt was answered to keep working.
                if (activity.isOverdue(l1) && !WsrApplication.getInstance().paused)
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
                j = (int)((WsrApplication.getInstance().getPlannedWorkTime() - l1) / 1000L);
                l3 = WsrApplication.getInstance().getPlannedWorkTime() / 20L;
            }
            activity.runOnUiThread(new StartActivity$21$4(this, j, k, flag, l1));
            // While paused, only the running pause length is refreshed and nothing is booked.
            if (WsrApplication.getInstance().paused)
            {
                l2 = (new Date()).getTime() - WsrApplication.shiftPreferences.getPauseStartTime();
                activity.logInfo((new StringBuilder()).append("Tours pause time: ").append(l2).toString());
                try
                {
                    Thread.sleep(1000L);
                }
                catch (Exception exception) { }
                continue;
            }
            // After a pause ends, its length is added to total and tour pause time and the start
            // cleared, so it is counted once. Unpaused passes add 0.
            WsrApplication.shiftPreferences.setPauseTime(WsrApplication.shiftPreferences.getPauseTime() + l2);
            WsrApplication.shiftPreferences.setTourPauseTime(WsrApplication.shiftPreferences.getTourPauseTime() + l2);
            WsrApplication.shiftPreferences.setPauseStartTime(0L);
            l = WsrApplication.shiftPreferences.getTourPauseTime();
            activity.logInfo((new StringBuilder()).append("Sleep time: ").append(l3).toString());
            try
            {
                Thread.sleep(1000L);
            }
            catch (Exception exception1) { }
            l2 = 0L;
        }
    }
}
