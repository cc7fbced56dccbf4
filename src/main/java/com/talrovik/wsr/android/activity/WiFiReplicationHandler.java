/*
 * On each message it decides whether to stop or start continuous replication, then queues the next
 * check with scheduleCheck. Stopping is chosen when WsrApplication.isOnlineOrNotRequired is false
 * and a replication is running. Starting is chosen when it is true and there is no replication
 * object, or the one there is not running. Stop and start run on new threads, so handleMessage
 * returns without waiting for them; both report through the activity's logInfo and logError.
 */
package com.talrovik.wsr.android.activity;

import android.os.Handler;
import android.os.Message;

import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.util.CryptoUtils;
import com.talrovik.wsr.android.util.PreferencesHelper;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Every five seconds turns replication off or on, depending on the connection state.
 */
class WiFiReplicationHandler
  extends Handler
{
  final StartActivity activity;

  WiFiReplicationHandler(StartActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    // The manager and continuousReplication are null-checked left to right before use, so with no
    // manager neither branch runs and only the next check is scheduled.
    if ((!WsrApplication.isOnlineOrNotRequired(this.activity)) && (WsrStorage.getInstance().getCouchManager() != null) && (WsrStorage.getInstance().getCouchManager().continuousReplication != null) && (WsrStorage.getInstance().getCouchManager().continuousReplication.isRunning())) {
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          WsrStorage.getInstance().getCouchManager().stopContinuousSync();
          WiFiReplicationHandler.this.activity.logInfo("CheckWiFiReplication - Replication disabled");
        }
      }).start();
    }
    else if ((WsrApplication.isOnlineOrNotRequired(this.activity)) && (WsrStorage.getInstance().getCouchManager() != null) && ((WsrStorage.getInstance().getCouchManager().continuousReplication == null) || (!WsrStorage.getInstance().getCouchManager().continuousReplication.isRunning()))) {
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON properties are ignored, so extra fields in the stored user do not make
            // the read fail.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The user is read from the preference key xu, decrypted with CryptoUtils, and mapped
            // to AgUserAndroid before replication is started with it.
            AgUserAndroid user = mapper.readValue(CryptoUtils.decrypt(PreferencesHelper.getString(WiFiReplicationHandler.this.activity, "xu", "")), AgUserAndroid.class);
            WsrStorage.getInstance().startReplication(user);
            WiFiReplicationHandler.this.activity.logInfo("CheckWiFiReplication - Replication enabled");
            return;
          }
          catch (Exception e)
          {
            // Any failure, from decryption to start-up, is passed with its message to logError.
            // The next check tries again.
            WiFiReplicationHandler.this.activity.logError(e.getMessage(), e);
          }
        }
      }).start();
    }
    // Rescheduled on every path, so a new check can run while a thread started by an earlier check
    // is still working.
    scheduleCheck(5000L);
  }
  
  public void scheduleCheck(long delay)
  {
    // Removing the pending message first keeps one check queued, so a repeated call resets the
    // five-second cycle instead of doubling it.
    removeMessages(0);
    sendMessageDelayed(obtainMessage(0), delay);
  }
}
