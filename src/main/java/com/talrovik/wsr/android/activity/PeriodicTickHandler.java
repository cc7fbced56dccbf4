/*
 * Calls the activity's refreshDateTime and then queues the next message for one second later, so
 * one first message starts a repeating one-second tick.
 */
package com.talrovik.wsr.android.activity;

import android.os.Handler;
import android.os.Message;

class PeriodicTickHandler
  extends Handler
{
  final StartActivity activity;

  PeriodicTickHandler(StartActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    this.activity.refreshDateTime();
    scheduleNext(1000L);
  }
  
  public void scheduleNext(long delay)
  {
    // Any pending message is removed first, so calling this again resets the timer and never
    // leaves two ticks queued.
    removeMessages(0);
    sendMessageDelayed(obtainMessage(0), delay);
  }
}
