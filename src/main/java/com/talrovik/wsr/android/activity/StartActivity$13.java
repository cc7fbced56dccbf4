package com.talrovik.wsr.android.activity;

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
        // Toggles the soft keyboard with SHOW_FORCED (2) as show flag, no hide flags.
        activity.inputMethodManager.toggleSoftInput(2, 0);
    }
}
