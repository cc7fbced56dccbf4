/*
 * A view group that claims every touch: onInterceptTouchEvent always returns true, so children
 * never receive touch events, and the empty onLayout leaves any children unpositioned.
 */
package com.talrovik.wsr.android.activity;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class TouchInterceptLayout
  extends ViewGroup
{
  public TouchInterceptLayout(Context context)
  {
	  super(context);
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    Log.v("customViewGroup", "**********Intercepted");
    return true;
  }
}
