/*
 * Shows a modal alert with a single Ok button. The shorter overloads pass -1 for no icon, null for
 * no title and false so the caller is not finished.
 */
package com.talrovik.wsr.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class DialogUtils {

	public static void showAlert(Context context, String message) {

		showAlert(context, message, -1, null);
	}

	public static void showAlert(Context context, String message, int drawable, String title) {

		showAlert(context, message, drawable, title, false);
	}

	public static void showAlert(final Context context, String message, int drawable, String title,
			final boolean finish) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Because setCancelable(false) is set, the back key and touches outside do not dismiss
			// the dialog, so Ok is the only way to close it.
			builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// When finish is true, the context must be an Activity; the cast runs on
					// click, outside the try below, so a wrong type throws at that point.
					if (finish) {
						((Activity) context).finish();
					}
				}
			});
			if (title != null) {
				builder.setTitle(title);
			}
			// -1 is the no-icon marker passed by the shorter overload.
			if (drawable != -1) {
				Drawable dra = context.getResources().getDrawable(drawable);
				if (dra != null) {
					builder.setIcon(dra);
				}
			}
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			// Failures while building or showing the dialog are only logged; the caller gets no
			// signal.
			Log.e("", e.getMessage(), e);
		}
	}
}
