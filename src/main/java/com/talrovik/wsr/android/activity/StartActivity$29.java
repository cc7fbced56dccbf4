/*
 * Checkbox listener that switches the password field between plain and masked characters.
 */
package com.talrovik.wsr.android.activity;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class StartActivity$29
  implements CompoundButton.OnCheckedChangeListener
{
  final StartActivity activity;
  final EditText passwordField;

  StartActivity$29(StartActivity activity, EditText passwordField) {
    this.activity = activity;
    this.passwordField = passwordField;
  }
  
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    if (isChecked) {
      // A null transformation method shows the characters as typed.
      passwordField.setTransformationMethod(null);
    } else {
      passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    // Changing the transformation resets the cursor, so this moves it back to the end of the text.
    passwordField.setSelection(passwordField.length());
  }
}
