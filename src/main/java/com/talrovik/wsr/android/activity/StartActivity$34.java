/*
 * Confirm listener for the language dialog. It reads the checked radio button, saves that button's
 * tag as the language code, closes the dialog and restarts StartActivity.
 */
package com.talrovik.wsr.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talrovik.wsr.android.WsrApplication;

class StartActivity$34
  implements View.OnClickListener
{
  final StartActivity activity;
  final RadioGroup group;

  StartActivity$34(StartActivity activity, RadioGroup group) {
    this.activity = activity;
    this.group = group;
  }
  
  public void onClick(View view) {
    int selectedId = group.getCheckedRadioButtonId();
    RadioButton radioButton = (RadioButton)group.findViewById(selectedId);
    WsrApplication.getInstance().getSettingsManager().setLanguageCode(radioButton.getTag().toString());
    try {
      activity.languageDialog.dismiss();
    }
    catch (Exception e) {}
    // Restarting the activity rebuilds its screens with the newly chosen language.
    activity.finish();
    activity.startActivity(new Intent(activity, StartActivity.class));
  }
}
