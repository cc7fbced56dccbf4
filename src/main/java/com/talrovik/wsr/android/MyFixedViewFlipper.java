package com.talrovik.wsr.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that survives being detached after its receiver was already unregistered: the
 * IllegalArgumentException some platform versions throw there only stops the flipping.
 */
public class MyFixedViewFlipper extends ViewFlipper {

	public MyFixedViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}
}
