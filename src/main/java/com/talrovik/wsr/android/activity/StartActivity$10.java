/*
 * Dialog confirm handler: hides the soft keyboard for the dialog's field, then hands the typed
 * text to handleScanResult as if it had been scanned.
 */
package com.talrovik.wsr.android.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class StartActivity$10
    implements android.content.DialogInterface.OnClickListener
{

    final StartActivity activity;
    final EditText editText;

    StartActivity$10(StartActivity startactivity, EditText edittext)
    {
        activity = startactivity;
        editText = edittext;
    }

    public void onClick(DialogInterface dialoginterface, int which)
    {
        activity.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // No check is made here, so an empty field is passed on as an empty string.
        activity.handleScanResult(editText.getText().toString());
    }
}
