/*
 * Confirms restoring a given employee: passes it to restoreEmployee, refreshes the displayed user
 * name, then dismisses the dialog. A null dialog is skipped and any dismiss error is ignored.
 */
package com.talrovik.wsr.android.activity;

import android.app.Dialog;
import android.view.View;

import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.entity.Employee;

class StartActivity$22
    implements android.view.View.OnClickListener
{

    final StartActivity activity;
    final Dialog dialog;
    final Employee employee;

    StartActivity$22(StartActivity startactivity, Employee employee, Dialog dialog)
    {
        activity = startactivity;
        this.employee = employee;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        WsrApplication.getInstance().restoreEmployee(employee);
        // The name refresh comes after the restore, so it shows the restored employee.
        activity.updateUserName();
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            }
            catch (Exception exception) { }
        }
    }
}
