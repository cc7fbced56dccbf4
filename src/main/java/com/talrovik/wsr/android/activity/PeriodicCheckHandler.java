/*
 * Refreshes the activity's incidents screen and then queues the next message for five seconds
 * later, so one first message starts a repeating five-second refresh.
 */
package com.talrovik.wsr.android.activity;

import android.os.Handler;
import android.os.Message;

class PeriodicCheckHandler
  extends Handler
{
  final StartActivity activity;

  PeriodicCheckHandler(StartActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    this.activity.updateIncidentsScreen();
    scheduleNext(5000L);
  }
  
  public void scheduleNext(long delay)
  {
    // Any pending message is removed first, so repeated calls keep one refresh queued instead of
    // adding more.
    removeMessages(0);
    sendMessageDelayed(obtainMessage(0), delay);
  }
}
