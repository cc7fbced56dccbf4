package com.talrovik.wsr.android.activity;

import android.view.inputmethod.InputMethodManager;

class StartActivity$13
    implements Runnable
{

    final StartActivity activity;

    StartActivity$13(StartActivity startactivity)
    {
        activity = startactivity;
    }

    public void run()
    {
        // Toggles the soft keyboard with SHOW_FORCED as show flag, no hide flags.
        activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
