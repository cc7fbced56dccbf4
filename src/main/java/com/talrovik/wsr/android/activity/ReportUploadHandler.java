/*
 * Starts WsrReportUploadService from the activity each time a message arrives, then queues the
 * next message for 300000 ms, which is five minutes. The first upload waits for whatever delay the
 * first scheduleUpload call passes.
 */
package com.talrovik.wsr.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talrovik.wsr.android.WsrReportUploadService;

class ReportUploadHandler
  extends Handler
{
  final StartActivity activity;

  ReportUploadHandler(StartActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    Intent intent = new Intent(this.activity.getApplicationContext(), WsrReportUploadService.class);
    this.activity.startService(intent);
    scheduleUpload(300000L);
  }
  
  public void scheduleUpload(long delay)
  {
    // Dropping the pending message first keeps a single upload queued, so an early call restarts
    // the countdown.
    removeMessages(0);
    sendMessageDelayed(obtainMessage(0), delay);
  }
}
