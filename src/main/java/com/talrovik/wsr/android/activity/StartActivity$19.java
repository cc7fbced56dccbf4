/*
 * On click the activity switches to SCREEN_TIMEOUT through showScreen, and nothing else changes.
 */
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
        activity.showScreen(StartActivity.SCREEN_TIMEOUT);
    }
}
