/*
 * Zone spinner listener: picking an item enters the zone named by its value, then resets the
 * selection to the first entry.
 */
package com.talrovik.wsr.android.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class StartActivity$39
  implements AdapterView.OnItemSelectedListener
{
  final StartActivity activity;
  final Spinner spinner;

  StartActivity$39(StartActivity activity, Spinner spinner) {
    this.activity = activity;
    this.spinner = spinner;
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    ListItem item = (ListItem)parent.getItemAtPosition(position);
    // An item whose value is "-1" is skipped, so no zone is entered and the selection is left as
    // is.
    if (!item.value.toString().equals("-1")) {
      activity.enterZone(item.value.toString());
      spinner.setSelection(0);
    }
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
