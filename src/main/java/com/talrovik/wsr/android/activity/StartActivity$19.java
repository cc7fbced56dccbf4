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
        // Switches to screen 3 via showScreen. Value 0 is used after logging off.
        activity.showScreen(3);
    }
}
