/*
 * Checks credentials before switching kiosk mode. The value stored under preference key "yu" is
 * passed through CryptoUtils.decrypt and parsed as JSON. The typed username and password must
 * equal its "username" and "password" fields. On a match the kiosk mode preference is flipped.
 */
package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrovik.wsr.android.KioskService;
import com.talrovik.wsr.android.util.CryptoUtils;
import com.talrovik.wsr.android.util.DialogUtils;
import com.talrovik.wsr.android.util.PreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

class StartActivity$25
    implements android.view.View.OnClickListener
{

    final StartActivity activity;
    final Dialog dialog;
    final EditText passwordField;
    final EditText usernameField;

    StartActivity$25(StartActivity startactivity, EditText usernameField, EditText passwordField, Dialog dialog)
    {
        activity = startactivity;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        try
        {
            JSONObject jsonobject = new JSONObject(CryptoUtils.decrypt(PreferencesHelper.getString(activity, "yu", "")));
            // Any mismatch shows the credentials alert and returns with the dialog still open, so
            // the user can try again.
            if (jsonobject == null || !usernameField.getText().toString().equals(jsonobject.getString("username")) || !passwordField.getText().toString().equals(jsonobject.getString("password")))
            {
                DialogUtils.showAlert(activity, activity.resources.getString("kioskdialog_credentialsError"), -1, null);
                return;
            }
        }
        catch (JSONException jsonexception)
        {
            // A missing field or unparsable text raises JSONException, which ends the same way as
            // a mismatch.
            jsonexception.printStackTrace();
            DialogUtils.showAlert(activity, activity.resources.getString("kioskdialog_credentialsError"), -1, null);
            return;
        }
        activity.inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        // Going from disabled to enabled saves true, returns home, then shows the status bar
        // overlay. Going from enabled to disabled saves false and hides the overlay. Each path
        // dismisses the dialog first and shows a short toast.
        if (!KioskService.isKioskModeEnabled(activity))
        {
            dialog.dismiss();
            PreferencesHelper.putBoolean(activity, "PREF_KEY_KIOSK_MODE", true);
            StartActivity.returnToHome(activity);
            StartActivity.showStatusBarOverlay(activity);
            Toast.makeText(activity, activity.resources.getString("kioskdialog_messageEnabled"), Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            dialog.dismiss();
            PreferencesHelper.putBoolean(activity, "PREF_KEY_KIOSK_MODE", false);
            StartActivity.hideStatusBarOverlay(activity);
            Toast.makeText(activity, activity.resources.getString("kioskdialog_messageDisabled"), Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
