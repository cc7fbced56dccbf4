package com.talrovik.wsr.android.activity;

import android.view.inputmethod.InputMethodManager;

class StartActivity$27
    implements Runnable
{

    final StartActivity activity;

    StartActivity$27(StartActivity startactivity)
    {
        activity = startactivity;
    }

    public void run()
    {
        // Same as StartActivity$13: toggles the keyboard with SHOW_FORCED, no hide flags.
        activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
