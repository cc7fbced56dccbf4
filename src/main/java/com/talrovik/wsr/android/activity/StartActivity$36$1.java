/*
 * Finishes an employee tag scan on the login screen. An unknown tag shows the error toast. A known
 * tag logs the employee in, shows their name and tag, moves to zone login and restores the saved
 * session.
 */
package com.talrovik.wsr.android.activity;

import android.widget.Toast;

import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.entity.Employee;

class StartActivity$36$1
  implements Runnable
{
  final StartActivity$36 parent;
  final Employee employee;

  StartActivity$36$1(StartActivity$36 parent, Employee employee) {
    this.parent = parent;
    this.employee = employee;
  }
  
  public void run() {
    if (employee == null) {
      Toast.makeText(parent.activity.getApplicationContext(), parent.activity.resources.getString("error_1"), Toast.LENGTH_LONG).show();
      
    }
    else
    {
      // setEmployee stores the new id, so the id of the saved tour state is read first
      String storedUserId = WsrApplication.shiftPreferences.getUserId();
      WsrApplication.getInstance().setEmployee(employee);
      
      Toast.makeText(parent.activity.getApplicationContext(), parent.activity.resources.getString("login_screen_logged_on") + " " + employee.getFirstName() + " " + employee.getLastName() + "\n (" + employee.getNfcTag() + ")", Toast.LENGTH_LONG).show();
      parent.activity.showScreen(StartActivity.SCREEN_ZONE_LOGIN);
      
      // The id read before setEmployee is passed here, not the new employee's id.
      parent.activity.restoreSession(storedUserId);
    }
  }
}
