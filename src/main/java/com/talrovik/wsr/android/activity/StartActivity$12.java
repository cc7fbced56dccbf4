/*
 * A long press opens the activity's options menu. Returning true consumes the press, so no normal
 * click follows.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;

class StartActivity$12
    implements android.view.View.OnLongClickListener
{

    final StartActivity activity;

    StartActivity$12(StartActivity startactivity)
    {
        activity = startactivity;
    }

    public boolean onLongClick(View view)
    {
        activity.openOptionsMenu();
        return true;
    }
}
