/*
 * Dialog button that only closes its dialog. A null dialog is skipped and any exception from
 * dismiss is ignored, so the click itself never throws.
 */
package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.view.View;

class StartActivity$17
    implements android.view.View.OnClickListener
{

    final StartActivity activity;
    final Dialog dialog;

    StartActivity$17(StartActivity startactivity, Dialog dialog)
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
