/*
 * Pairs a display label with an arbitrary value and the owning activity; toString returns only the
 * label, so anything that renders items as strings shows the label.
 */
package com.talrovik.wsr.android.activity;

class ListItem
{
  final StartActivity activity;
  public String label;
  public Object value;
  
  public ListItem(StartActivity activity, String label, Object value)
  {
    this.activity = activity;
    this.label = label;
    this.value = value;
  }
  
  @Override
  public String toString()
  {
    return label;
  }
}
