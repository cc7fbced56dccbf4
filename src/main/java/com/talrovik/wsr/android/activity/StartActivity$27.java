package com.talrovik.wsr.android.activity;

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
        // Same as StartActivity$13: toggles the keyboard with SHOW_FORCED (2), no hide flags.
        activity.inputMethodManager.toggleSoftInput(2, 0);
    }
}
