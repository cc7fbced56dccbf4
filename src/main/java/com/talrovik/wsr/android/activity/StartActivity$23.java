/*
 * Dialog button that only dismisses its dialog and leaves the session untouched. A null dialog is
 * skipped and a dismiss exception is swallowed, so the click cannot fail.
 */
package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.view.View;

class StartActivity$23
    implements android.view.View.OnClickListener
{

    final StartActivity activity;
    final Dialog dialog;

    StartActivity$23(StartActivity startactivity, Dialog dialog)
    {
        activity = startactivity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            }
            catch (Exception exception) { }
        }
    }
}
