package com.obrolio.android.nfcservice.utils;

import android.content.Context;

import com.obrolio.android.nfcservice.R;
import com.talrovik.wsr.android.util.DialogUtils;

/**
 * The NFC service's error dialogs, shown through DialogUtils: a message with an OK button, and
 * optionally an icon, a title and finishing the hosting activity on OK.
 */
public class InterfaceUtils
{
    public static final int DEFAULT_ERROR_ICON = R.drawable.indicator_input_error;

    public static void showErrorDialog(Context context, String message)
    {
        DialogUtils.showAlert(context, message);
    }

    public static void showErrorDialog(Context context, String message, String title, boolean finish)
    {
        DialogUtils.showAlert(context, message, -1, title, finish);
    }

    public static void showErrorDialog(Context context, String message, int icon, String title, boolean finish)
    {
        DialogUtils.showAlert(context, message, icon, title, finish);
    }
}
