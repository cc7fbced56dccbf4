package com.talrovik.wsr.android.activity;

import android.view.View;

class StartActivity$19
    implements android.view.View.OnClickListener
{

    final StartActivity activity;

    StartActivity$19(StartActivity startactivity)
    {
        activity = startactivity;
    }

    public void onClick(View view)
    {
        // Switches to screen 3 via access$5100. Value 0 is used after logging off.
        StartActivity.access$5100(activity, 3);
    }
}
