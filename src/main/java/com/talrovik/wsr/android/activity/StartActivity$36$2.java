/*
 * Handles a tag scanned on the zone-login screen, on the UI thread. The logged-in employee's own
 * tag ends the shift, unless target services remain; in that case the unprocessed-rooms dialog
 * opens instead. Another employee's tag opens the change dialog. A room tag, while tours are
 * loaded, selects that room's target service, records the room times and opens the room screen.
 */
package com.talrovik.wsr.android.activity;

import android.widget.Toast;

import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.entity.Employee;
import com.talrovik.wsr.android.entity.Room;
import com.talrovik.wsr.android.entity.TargetService;

class StartActivity$36$2
  implements Runnable
{
  final StartActivity$36 parent;
  final Room room;
  final Employee employee;

  StartActivity$36$2(StartActivity$36 parent, Room room, Employee employee) {
    this.parent = parent;
    this.room = room;
    this.employee = employee;
  }
  
  public void run() {
    // The scanned room is stored as the tertiary room before any branch, even when it is null.
    WsrApplication.getInstance().setTertiaryRoom(room);
    if (employee != null) {
      if (employee.getId().equals(WsrApplication.getInstance().getEmployee().getId())) {
        if ((WsrApplication.getInstance().getTargetService() != null) || (!WsrApplication.getInstance().getTargetServices().isEmpty())) {
          parent.activity.showUnprocessedRoomsDialog(true);
          parent.activity.dismissWaitDialog();
        } else {
          // Tours are left only if some are loaded. This happens before the shift stops and the
          // employee is cleared.
          if (WsrApplication.getInstance().getCurrentTours() != null) {
            parent.activity.leaveZone();
          }
          WsrApplication.getInstance().stopWorkingShift();
          // The name is read here, before setEmployee(null) clears it.
          String message = parent.activity.resources.getString("login_screen_logged_off") + " " + WsrApplication.getInstance().getEmployee().getFirstName() + " " + WsrApplication.getInstance().getEmployee().getLastName();
          Toast.makeText(parent.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
          WsrApplication.getInstance().setEmployee(null);
          parent.activity.showScreen(StartActivity.SCREEN_LOGIN);
        }
      } else {
        parent.activity.showEmployeeChangeDialog(employee);
        parent.activity.dismissWaitDialog();
      }
    } else if (room != null) {
      if (WsrApplication.getInstance().getCurrentTours() != null) {
        // The first target service whose room id matches is chosen. If none matches, the earlier
        // target service stays set.
        for (TargetService ts : WsrApplication.getInstance().getTargetServices()) {
          if (ts.getRoomNo().getId().equals(room.getId())) {
            WsrApplication.getInstance().setTargetService(ts);
            parent.activity.dismissWaitDialog();
            break;
          }
        }
        WsrApplication.getInstance().setRoom(room);
        
        WsrApplication.getInstance().setRoomStartTime(Long.valueOf(System.currentTimeMillis()));
        
        // Without tour tracking, the stop time is set equal to the start time, so the room visit
        // starts with zero duration.
        if (!WsrApplication.getInstance().isTrackingTour()) {
          WsrApplication.getInstance().setRoomStopTime(WsrApplication.getInstance().getRoomStartTime());
        }
        
        parent.activity.showScreen(StartActivity.SCREEN_ROOM);
        
        if (WsrApplication.getInstance().getTargetService() != null) {
          // With save-all-timestamps on, a report with code 0 is generated. When not tracking, a
          // zone-enter report is also generated and the zone is marked as left manually.
          if (WsrApplication.getInstance().getCurrentTours().isSaveAllTimeStamps()) {
            parent.activity.generateServiceRenderedReport(0);
            if (!WsrApplication.getInstance().isTrackingTour()) {
              parent.activity.generateServiceRenderedReport(StartActivity.ZONE_ENTER_CODE);
              parent.activity.leftZoneManually = true;
            }
          }
        }
      }
      else
      {
        parent.activity.logInfo("Zone not defined!");
        parent.activity.dismissWaitDialog();
      }
    }
  }
}
