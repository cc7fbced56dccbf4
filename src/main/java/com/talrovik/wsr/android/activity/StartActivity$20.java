/*
 * Builds one reported incident from the session held by WsrApplication, stores it, and starts
 * WsrReportUploadService for the new record. run reads the logged-in employee, the tour, a room
 * and any pending image file, in that order, then inserts the record into incidentReportedRepo.
 * The record id returned by the insert is what links the stored row to the upload service. Without
 * a logged-in employee nothing is stored.
 */
package com.talrovik.wsr.android.activity;

import android.content.Intent;

import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.WsrReportUploadService;
import com.talrovik.wsr.android.entity.Employee;
import com.talrovik.wsr.android.entity.IncidentReported;
import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.storage.datatypes.EnPointer;

import java.io.File;
import java.util.Date;

class StartActivity$20
    implements Runnable
{

    final StartActivity activity;
    final String incidentId;

    StartActivity$20(StartActivity startactivity, String incidentId)
    {
        activity = startactivity;
        this.incidentId = incidentId;
    }

    public void run()
    {
        Employee employee = WsrApplication.getInstance().getEmployee();
        File file = WsrApplication.getInstance().getLogFile();
        IncidentReported incidentreported = new IncidentReported();
        // The timestamp is epoch milliseconds at the moment run executes.
        incidentreported.setTimestamp((new Date()).getTime());
        if (incidentId != null)
        {
            incidentreported.setPotentialIncidentId(incidentId);
        } else
        {
            // A null incident id is stored as an empty string rather than null.
            incidentreported.setPotentialIncidentId("");
        }
        if (employee != null)
        {
            incidentreported.setEmployeeId(employee.getId());
            if (WsrApplication.getInstance().getCurrentTours() != null)
            {
                incidentreported.setTourName(new EnPointer(WsrApplication.getInstance().getCurrentTours().getId(), WsrApplication.getInstance().getCurrentTours().getTourName()));
            } else
            {
                incidentreported.setTourName(null);
            }
            // Room fallback order: the current room, else the room of the next target service
            // (looked up in roomRepo by that service's room id), else the secondary room, else
            // null.
            if (WsrApplication.getInstance().getRoom() != null)
            {
                incidentreported.setRoomId(WsrApplication.getInstance().getRoom().getId());
            } else
            {
                TargetService targetservice = WsrApplication.getInstance().findNextTargetService();
                if (targetservice != null)
                {
                    incidentreported.setRoomId(WsrStorage.getInstance().roomRepo.findById(targetservice.getRoomNo().getId()).getId());
                } else
                if (WsrApplication.getInstance().getSecondaryRoom() != null)
                {
                    incidentreported.setRoomId(WsrApplication.getInstance().getSecondaryRoom().getId());
                } else
                {
                    incidentreported.setRoomId(null);
                }
            }
            // This is the file set through setLogFile, for example by the photo step that saves
            // the image.
            if (file != null)
            {
                activity.logInfo("Allocating buffer of size " + file.length() + " bytes");
                try
                {
                    // The steps run in order: read, delete, then clear. If reading throws, the
                    // file is neither deleted nor cleared, and the incident is still inserted,
                    // only without a payload.
                    incidentreported.setDataPayload(StartActivity.readFileBytes(file));
                    file.delete();
                    WsrApplication.getInstance().setLogFile(null);
                    activity.logInfo("Buffer contents copied to incident data: " + incidentreported.getDataPayload().length + " bytes");
                }
                catch (Exception exception)
                {
                    activity.logError("error reading picture file ", exception);
                }
            } else
            {
                activity.logInfo("There is no file for payload!");
            }
            activity.logInfo("Inserting a new incident into db... eId=" + incidentreported.getEmployeeId() + " rId=" + incidentreported.getRoomId() + " iId=" + incidentreported.getPotentialIncidentId() + " ");
            long recordId = WsrStorage.getInstance().incidentReportedRepo.insert(incidentreported);
            // insert returns the new row id. Zero or below counts as a failure, and then no upload
            // is started.
            if (recordId <= 0L)
            {
                activity.logInfo("Failed!");
            } else
            {
                activity.logInfo("Success! Record id = " + recordId);
                Intent intent = new Intent(activity.getApplicationContext(), WsrReportUploadService.class);
                // The id is sent as a String under "extra_incident_id", so record 42 becomes "42".
                intent.putExtra("extra_incident_id", Long.toString(recordId));
                activity.startService(intent);
                return;
            }
        } else
        {
            // Without an employee the incident is dropped, and any pending image file is left in
            // place.
            activity.logError("No logged in employee for reporting incident. Aborting!", null);
            return;
        }
    }
}
