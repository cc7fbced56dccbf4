/*
 * Show-password checkbox. Checked removes the transformation so the field shows plain text;
 * unchecked puts password masking back.
 */
package com.talrovik.wsr.android.activity;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class StartActivity$24
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final StartActivity activity;
    final EditText passwordField;

    StartActivity$24(StartActivity startactivity, EditText edittext)
    {
        activity = startactivity;
        passwordField = edittext;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        if (isChecked)
        {
            passwordField.setTransformationMethod(null);
        } else
        {
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After the transformation changes, the cursor is placed at the end of the text, so typing
        // continues after the existing characters.
        passwordField.setSelection(passwordField.length());
    }
}
