/*
 * Dialog cancel handler: hides the soft keyboard for the field and dismisses the dialog. The typed
 * text is discarded and never reaches handleScanResult.
 */
package com.talrovik.wsr.android.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class StartActivity$11
    implements android.content.DialogInterface.OnClickListener
{

    final StartActivity activity;
    final EditText editText;

    StartActivity$11(StartActivity startactivity, EditText edittext)
    {
        activity = startactivity;
        editText = edittext;
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
        activity.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // The keyboard is already hidden before this point, and any dismiss error is swallowed.
        if (dialoginterface != null)
        {
            try
            {
                dialoginterface.dismiss();
            }
            catch (Exception exception) { }
        }
    }
}
