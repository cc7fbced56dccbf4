package com.obrolio.android.nfcservice;

import android.os.SystemClock;

/**
 * The repeat-read interval of NfcService. The service arms it with setPassedInterval(false) and
 * runs it on a thread of its own. The time is measured on SystemClock.uptimeMillis(), the main
 * looper's clock, from the moment it was armed, so isPassedInterval() answers from the clock and
 * the thread has nothing to wait for.
 */
class NfcCountDownTimer implements Runnable
{
    // starts passed, so the first read is never held back
    boolean isPassedInterval = true;

    private int countDownTime;
    private long startTime;

    public void setCountDownTime(int countDownTime)
    {
        this.countDownTime = countDownTime;
    }

    public void setPassedInterval(boolean passedInterval)
    {
        isPassedInterval = passedInterval;
        if (!passedInterval)
            startTime = SystemClock.uptimeMillis();
    }

    public boolean isPassedInterval()
    {
        if (!isPassedInterval && getCurrentTimerTime() == 0)
            isPassedInterval = true;
        return isPassedInterval;
    }

    /**
     * The milliseconds left of the running countdown; 0 once it has passed.
     */
    public long getCurrentTimerTime()
    {
        if (isPassedInterval)
            return 0;
        return Math.max(0, startTime + countDownTime - SystemClock.uptimeMillis());
    }

    @Override
    public void run()
    {
    }
}
