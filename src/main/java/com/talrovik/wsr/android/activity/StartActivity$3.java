/*
 * Hides the seek bar and its time text on both the room screen and the zone-login screen, and also
 * the time label on the zone-login screen. Each layout is looked up first and its widgets are
 * found inside it. This is needed because both screens reuse the same child ids, so a lookup on
 * the activity alone could not tell them apart.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrolio.industrialmaintenancemanagerplus.android.R;

class StartActivity$3
  implements Runnable
{
  final StartActivity activity;

  StartActivity$3(StartActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    LinearLayout layout = (LinearLayout)activity.findViewById(R.id.llRoomScreen);
    SeekBar seekBar = (SeekBar)layout.findViewById(R.id.sbSeekBar);
    seekBar.setVisibility(View.GONE);
    TextView textView = (TextView)layout.findViewById(R.id.tvSeekBarTime);
    textView.setVisibility(View.GONE);
    layout = (LinearLayout)activity.findViewById(R.id.llZoneLoginScreen);
    seekBar = (SeekBar)layout.findViewById(R.id.sbSeekBar);
    seekBar.setVisibility(View.GONE);
    textView = (TextView)layout.findViewById(R.id.tvSeekBarTime);
    textView.setVisibility(View.GONE);
    textView = (TextView)layout.findViewById(R.id.tvTimeLabel);
    textView.setVisibility(View.GONE);
  }
}
