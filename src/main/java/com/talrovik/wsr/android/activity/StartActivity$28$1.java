/*
 * Once storage is initialized, this puts a new WiFi replication handler on the activity and
 * schedules its first check 30 seconds later.
 */
package com.talrovik.wsr.android.activity;

class StartActivity$28$1
  implements Runnable
{
  final StartActivity$28 parent;

  StartActivity$28$1(StartActivity$28 parent) {
    this.parent = parent;
  }
  
  public void run() {
    parent.activity.replicationCheckHandler = new WiFiReplicationHandler(parent.activity);
    parent.activity.replicationCheckHandler.scheduleCheck(30000L);
  }
}
