/*
 * Posted when the open room's tag is scanned again; it finishes that room.
 */
package com.talrovik.wsr.android.activity;

class StartActivity$36$3
  implements Runnable
{
  final StartActivity$36 parent;

  StartActivity$36$3(StartActivity$36 parent) {
    this.parent = parent;
  }
  
  public void run() {
    parent.activity.finishRoom();
  }
}
