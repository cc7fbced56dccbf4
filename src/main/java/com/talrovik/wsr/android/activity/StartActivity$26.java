/*
 * Dialog close button for a text field: hides the soft keyboard for that field, then dismisses the
 * dialog.
 */
package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class StartActivity$26
    implements android.view.View.OnClickListener
{

    final StartActivity activity;
    final Dialog dialog;
    final EditText editText;

    StartActivity$26(StartActivity startactivity, EditText edittext, Dialog dialog)
    {
        activity = startactivity;
        editText = edittext;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        activity.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // A dismiss error is swallowed and both paths simply return, so the click never throws and
        // nothing else follows.
        try
        {
            dialog.dismiss();
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }
}
