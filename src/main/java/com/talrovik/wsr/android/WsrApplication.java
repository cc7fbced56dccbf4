package com.talrovik.wsr.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.talrovik.ag.storage.api.entity.AgUser;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.util.CryptoUtils;
import com.talrovik.wsr.android.util.PreferencesHelper;
import com.talrovik.wsr.android.entity.Employee;
import com.talrovik.wsr.android.entity.Room;
import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.entity.TargetServicesPerRoom;
import com.talrovik.wsr.android.entity.Tours;
import com.talrovik.wsr.android.entity.WorkingTimePerShift;
import com.talrovik.wsr.android.storage.datatypes.EnAssigmentMap;
import com.talrovik.wsr.android.storage.datatypes.EnAssignment;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obrolio.android.service.logservice.LogService;

import de.talrovik.android.library.resources.locale.LanguageCodeProvider;
import de.talrovik.android.library.resources.locale.LocaleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Application class holding the current session state: employee, tour,
 * rooms, target services and working shift.
 */
public class WsrApplication extends Application {

    /**
     * Application's log tag
     */
    public static final String TAG = WsrApplication.class.getSimpleName();

    /**
     * This class instance
     */
    private static WsrApplication instance;

    SettingsManager settingsManager;

    /**
     * Flag is true whether employee selection was done
     */
    private boolean employeeSelected = false;

    /**
     * Contains employee
     */
    private Employee employee;

    /**
     * Contains tracker started flag
     */
    public boolean tracking;

    public boolean paused;

    /**
     * Time of entering the current room
     */
    private long roomStartTime;

    /**
     * Tour start time
     */
    private long tourStartTime;

    /**
     * Tour stop time
     */
    private long tourStopTime;

    private long lastTourStopTime;

    /**
     * Pause start time
     */
    private long pauseStartTime;

    /**
     * Employee start time
     */
    private long employeeStartTime;

    /**
     * Time of finishing the current room
     */
    private long roomStopTime;

    /**
     * Employee stop time
     */
    private long employeeStopTime;

    /**
     * Tour maximum deviation limit in millis
     */
    private long deviationLimit;

    public static WorkingTimePerShift workingTimePerShift;

    /**
     * Never assigned in this class. It must be set before any setter here that writes shift state
     * is called, because those setters dereference it.
     */
    public static TourStateStore shiftPreferences;

    /**
     * Localization manager handles language preferences for this application.
     * Provides information about support language; handles setting language
     * for application's resources
     *
     * @see <code>LocaleManager</code>
     */
    private LocaleManager localeManager;

    /**
     * Contains current tour room
     */
    private Room room;

    /**
     * Contains last processed room
     */
    private Room secondaryRoom;

    /**
     * Contains last scanned room
     */
    private Room tertiaryRoom;

    /**
     * Contains the room mirrored from the current room
     */
    private Room quaternaryRoom;


    /**
     * Contains all target services that belong to the selected JOB NO
     */
    private List<TargetService> targetServices;

    /**
     * Contains current tour
     */
    private Tours currentTours;


    private Tours lastTours;

    /**
     * Contains current tour target service
     */
    private TargetService currentTargetService;

    /**
     * Contains current tour target service
     */
    public TargetService targetService;

    /**
     * Contains current tour target service
     */
    public TargetService secondaryTargetService;

    private String selectedJobNo;

    public void setSelectedJobNo(String selectedJobNo) {
        this.selectedJobNo = selectedJobNo;
    }

    private LogService logService;

    public static WsrApplication getInstance() {
        return instance;
    }

    /**
     * Calculated value of planned work time as a sum of all planned time for room
     * there should be only value for one JOB No
     */
    private long plannedWorkTime;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kiosk polling starts on every process start, before the session fields below are set up.
        startKioskService();
        instance = this;

        employee = null;

        targetServices = new ArrayList<>();

        settingsManager = new SettingsManager(getApplicationContext());

        localeManager = new LocaleManager(getApplicationContext(),
                "lang_support_codes");
        // The provider reads settingsManager each time it is asked, so language changes in the
        // settings apply without rebuilding the locale manager.
        localeManager
                .setLanguageCodeProvider(new LanguageCodeProvider() {
                    @Override
                    public String getLanguageCode() {
                        return settingsManager.getLanguageCode();
                    }
                });

        logService = new LogService(getApplicationContext());
        logService.setAndroidLoggingEnabled(true);
        logService.setLogDirectory(new File(Environment.getExternalStorageDirectory() + "/WSR/"));
        logService.setLogFilename("wsr");
        logService.setFileLoggingEnabled(true);
        logService.startService();

        WsrResourceService.initialize(
                getApplicationContext(),
                "lang_support_codes",
                "lang_support_names",
                "lang_support_urls"
        );
    }

    /**
     * Sets parameter value
     *
     * @param employee employee object
     */
    public void setEmployee(Employee employee) {
        this.employee = employee;
        // A non-null employee starts a session and resets planned time. Null ends the session: it
        // clears the pending services and the current service and records the stop time.
        if (employee != null) {
            shiftPreferences.setUserId(employee.getId());
            employeeStartTime = System.currentTimeMillis();
            plannedWorkTime = 0;
        } else {
            shiftPreferences.setUserId(null);
            targetServices.clear();
            currentTargetService = null;
            employeeStopTime = System.currentTimeMillis();
        }
    }

    /**
     * Gets parameter value
     *
     * @return employee instance
     */
    public Employee getEmployee() {
        return employee;
    }

    /**
     * Gets parameter value
     *
     * @return tour target service instance
     */
    public TargetService getTargetService() {
        return currentTargetService;
    }

    /**
     * Sets parameter value
     *
     * @param targetService target service object
     */
    public void setTargetService(TargetService targetService) {
        if (targetService != null) {
            shiftPreferences.setTargetServiceId(targetService.getId());
        } else {
            shiftPreferences.setTargetServiceId(null);
        }
        // The chosen service is taken out of the pending list. Equality is tried first, then the
        // first entry with the same id. Returning right after the removal keeps the loop from
        // advancing over the changed list. A null service only clears the current one, and the
        // list stays untouched.
        this.currentTargetService = targetService;
        if (this.targetServices != null && targetService != null) {
            if (!getTargetServices().remove(targetService)) {
                for (TargetService ts : getTargetServices()) {
                    if (ts.getId().equals(targetService.getId())) {
                        getTargetServices().remove(ts);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Gets parameter value
     *
     * @return settings manager instance
     */
    public SettingsManager getSettingsManager() {
        return this.settingsManager;
    }

    /**
     * Gets parameter value
     *
     * @return locale manager instance
     */
    public LocaleManager getLocaleManager() {
        return this.localeManager;
    }

    /**
     * Gets parameter value
     *
     * @return list of user tour target services instance
     */
    public List<TargetService> getTargetServices() {
        return this.targetServices;
    }

    public LogService getLogService() {
        return logService;
    }


    /**
     * Sets the time of entering the current room and writes it to preferences
     *
     * @param roomStartTime room start time
     */
    public void setRoomStartTime(Long roomStartTime) {
        this.roomStartTime = roomStartTime;
        shiftPreferences.setRoomStartTime(this.roomStartTime);
    }

    /**
     * Gets parameter value
     *
     * @return room start time
     */
    public long getRoomStartTime() {
        return roomStartTime;
    }

    /**
     * Sets the time of finishing the current room
     *
     * @param roomStopTime room stop time
     */
    public void setRoomStopTime(Long roomStopTime) {
        this.roomStopTime = roomStopTime;
    }

    /**
     * Gets parameter value
     *
     * @return room stop time
     */
    public long getRoomStopTime() {
        return roomStopTime;
    }

    /**
     * Gets parameter value
     *
     * @return planned work time in milliseconds
     */
    public long getPlannedWorkTime() {
        return plannedWorkTime;
    }

    /**
     * Gets parameter value
     *
     * @return tour instance
     */
    public Tours getCurrentTours() {
        return currentTours;
    }

    /**
     * Sets parameter value
     *
     * @param tours current tour, or null when the tour ends
     */
    public void setCurrentTours(Tours tours) {
        if (tours != null) {
            // Kept after the tour ends so that stopWorkingShift can still read the last tour's
            // name.
            lastTours = tours;
        } else {
            lastTourStopTime = new Date().getTime();
        }
        this.currentTours = tours;
        if (currentTours != null) {
            // Tour deviation is given in minutes. For example, 5 becomes 5 * 60 * 1000 = 300,000
            // ms.
            setDeviationLimit(tours.getMaxDeviation() * 60 * 1000);
            tourStopTime = 0;
            tourStartTime = System.currentTimeMillis();
            shiftPreferences.setTourId(tours.getId());
            // A restored session keeps its persisted start time, and only a fresh start overwrites
            // it.
            if (!shiftPreferences.restored) shiftPreferences.setTourStartTime(tourStartTime);
        } else {
            plannedWorkTime = 0;
            tourStartTime = 0;
            tourStopTime = System.currentTimeMillis();
            targetServices.clear();
            shiftPreferences.setTourId(null);
            shiftPreferences.setTourStartTime(0);
        }
        // On tour start this takes effect only if no pause start is set. On tour end,
        // tourStartTime is 0, which always resets it.
        setPauseStartTime(tourStartTime);
    }

    private File logFile;

    /**
     * Gets parameter value
     *
     * @return log file
     */
    public File getLogFile() {
        return logFile;
    }

    /**
     * Initializes log file
     *
     * @param logFile log file to be set
     */
    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    /**
     * Gets parameter value
     *
     * @return Current room
     */
    public Room getRoom() {
        return this.room;
    }

    /**
     * Sets parameter value
     *
     * @param room current room
     */
    public void setRoom(Room room) {
        if (room != null) {
            // The current room is mirrored into the quaternary room and its stored id first.
            getInstance().setQuaternaryRoom(room);
            shiftPreferences.setCurrentRoomId(room.getId());
            shiftPreferences.setRoomStartTime(roomStartTime);
        } else {
            getInstance().setQuaternaryRoom(null);
            shiftPreferences.setCurrentRoomId(null);
            shiftPreferences.setRoomStartTime(0);
        }
        this.room = room;
    }

    /**
     * Gets parameter value
     *
     * @return last processed room
     */
    public Room getSecondaryRoom() {
        return this.secondaryRoom;
    }

    /**
     * Sets parameter value
     *
     * @param room last processed room
     */
    public void setSecondaryRoom(Room room) {
        if (room != null) {
            shiftPreferences.setLastProcessedRoomId(room.getId());
        } else {
            shiftPreferences.setLastProcessedRoomId(null);
        }
        this.secondaryRoom = room;
    }

    /**
     * Gets parameter value
     *
     * @return last scanned room
     */
    public Room getTertiaryRoom() {
        return this.tertiaryRoom;
    }

    /**
     * Sets parameter value
     *
     * @param room last scanned room
     */
    public void setTertiaryRoom(Room room) {
        if (room != null) {
            shiftPreferences.setLastScannedRoomId(room.getId());
        } else {
            shiftPreferences.setLastScannedRoomId(null);
        }
        this.tertiaryRoom = room;
    }

    /**
     * Sets parameter value and stores its identifier in preferences
     *
     * @param room room mirrored from the current room
     */
    public void setQuaternaryRoom(Room room) {
        if (room != null) {
            shiftPreferences.setQuaternaryRoomId(room.getId());
        } else {
            shiftPreferences.setQuaternaryRoomId(null);
        }
        this.quaternaryRoom = room;
    }

    /**
     * Gets parameter value
     *
     * @return tour deviation limit value in milliseconds
     */
    public long getDeviationLimit() {
        return deviationLimit;
    }

    /**
     * Sets parameter value
     *
     * @param deviationLimit tour deviation limit value in milliseconds
     */
    public void setDeviationLimit(long deviationLimit) {
        this.deviationLimit = deviationLimit;
    }

    /**
     * Gets parameter value
     *
     * @return tour start time for selected employee
     */
    public long getTourStartTime() {
        return tourStartTime;
    }

    /**
     * Sets parameter value
     *
     * @param tourStartTime tour start time
     */
    public void setTourStartTime(long tourStartTime) {
        this.tourStartTime = tourStartTime;
    }

    /**
     * Gets parameter value
     *
     * @return pause start time
     */
    public long getPauseStartTime() {
        return pauseStartTime;
    }

    /**
     * Sets parameter value
     *
     * @param pauseStartTime pause start time
     */
    public void setPauseStartTime(long pauseStartTime) {
        // A nonzero value is accepted only while the stored one is 0, and 0 is always accepted.
        // For example: 0, then 1000 gives 1000; then 2000 keeps 1000; then 0 resets it.
        if (this.pauseStartTime == 0 || pauseStartTime == 0) {
            this.pauseStartTime = pauseStartTime;
            shiftPreferences.setRealTourStartTime(this.pauseStartTime);
        }
    }

    /**
     * Gets parameter value
     *
     * @return tour stop time
     */
    public long getTourStopTime() {
        return tourStopTime;
    }

    /**
     * Sets parameter value
     *
     * @param tourStopTime tour stop time
     */
    public void setTourStopTime(long tourStopTime) {
        this.tourStopTime = tourStopTime;
    }

    public void loadTargetServices(String jobNo) {

        // Clears the job selection and both target service slots, so the first kept service below
        // picks the job number anew.
        setSelectedJobNo(null);
        targetService = null;
        secondaryTargetService = null;

        plannedWorkTime = 0;

        targetServices = WsrStorage.getInstance().targetServiceRepo.findByJobNo(jobNo);

        if (targetServices == null) {
            targetServices = new ArrayList<>();
        } else {
            // Iterates over a copy so that removing from targetServices does not disturb the loop.
            for (TargetService ts : new ArrayList<>(targetServices)) {
                if (ts != null) {
                    // Services already processed in a shift are dropped before they can fix the
                    // job number.
                    if (WsrStorage.getInstance().tourResumeRepo.isProcessed(ts)) {
                        targetServices.remove(ts);
                        continue;
                    }
                    // The first kept service fixes the job number. Later services with a different
                    // job number are dropped, so only one job is summed.
                    if (getSelectedJobNo() == null) setSelectedJobNo(ts.getJobNo());

                    if (!getSelectedJobNo().equals(ts.getJobNo())) {
                        targetServices.remove(ts);
                        continue;
                    }
                    List<TargetServicesPerRoom> targetServicesPerRoomList =
                            WsrApplication.getInstance().getTargetServiceRooms(ts);
                    if (targetServicesPerRoomList != null) {
                        for (TargetServicesPerRoom tspr : targetServicesPerRoomList) {
                            if (tspr != null) {
                                // For example, serviceValue 120 and quantity 30 give (60 / 120) *
                                // 30 * 60,000 = 900,000 ms. The compound assignment casts each sum
                                // back to long, so fractions of a millisecond are dropped.
                                plannedWorkTime += ((60.0 / tspr.getServiceValue()) * tspr.getQuantity()) * 60.0 * 1000.0;
                            }
                        }
                    }
                }
            }
        }
    }

    public String getSelectedJobNo() {
        return selectedJobNo;
    }

    /**
     * Loads collection of TargetServiceRoom item at for target service instance
     *
     * @param targetService TargetService object instance
     * @return Collection of TargetServiceRoom item
     */
    public List<TargetServicesPerRoom> getTargetServiceRooms(TargetService targetService) {
        return WsrStorage.getInstance().targetServicesPerRoomRepo
                .findByTargetService(targetService);
    }

    /**
     * Sets the employee and its start time without touching shift preferences
     *
     * @param employee employee object
     */
    public void restoreEmployee(Employee employee) {
        this.employee = employee;
        employeeStartTime = System.currentTimeMillis();
    }

    /**
     * Reads the company of the stored user
     *
     * @return company name, or null if the stored user cannot be read
     */
    public String getCompany() {
        String company;
        // Any failure, whether in reading, decrypting or parsing, gives null instead of an
        // exception.
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Fields of the stored user that AgUser does not declare are ignored instead of
            // failing the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            company = mapper.readValue(CryptoUtils.decrypt(PreferencesHelper.getString(this, "xu", "")),
                    AgUser.class).getCompany();
        } catch (Exception e) {
            e.printStackTrace();
            company = null;
        }
        return company;
    }

    /**
     * Sets employee mode value for application preferences
     *
     * @param context application context
     * @param value   mode value
     * @see <code>PreferencesHelper</code>
     */
    public static void setEmployeeMode(Context context, boolean value) {
        // Employee mode is stored under the key named wifiOnlyKey.
        PreferencesHelper.putBoolean(context,
                PreferencesHelper.wifiOnlyKey, value);
    }

    /**
     * Checks for employee mode value in application preferences
     *
     * @param context application context
     * @return true if employee mode in preferences set
     * @see <code>PreferencesHelper</code>
     */
    public static boolean isEmployeeMode(Context context) {
        return PreferencesHelper.getBoolean(context,
                PreferencesHelper.wifiOnlyKey, false);
    }

    /**
     * Checks Wi-Fi connection
     *
     * @param context application context
     * @return true if Wi-Fi connection is available
     */
    private static boolean hasNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only Wi-Fi is checked, so a device connected by any other transport counts as offline
        // here.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    /**
     * Checks employee mode and network connection state
     *
     * @param context application context
     * @return true if employee mode is disabled or if employee mode enabled and
     * network connection is available
     */
    public static boolean isOnlineOrNotRequired(Context context) {
        // True when employee mode is off, or when it is on and Wi-Fi is connected.
        return !isEmployeeMode(context) || (isEmployeeMode(context) && hasNetworkConnection(context));
    }


    public TargetService findNextTargetService() {
        List<TargetService> forCurrentRoom = new ArrayList<>();
        // Drops every service whose start time has passed while a later service of the same tour
        // is still ahead. Iterating over a copy keeps the removals safe.
        for (TargetService ts : new ArrayList<>(targetServices)) {
            if (ts.getTargetRoomStartTime() < new Date().getTime()) {
                if (hasUpcomingTour(ts.getTourName().getId())) {
                    targetServices.remove(ts);
                }
            }
        }

        TargetService nextTargetService = null;
        if (nextTargetService == null && targetServices.size() > 0) {
            // Returns the first remaining service, or null when the list is empty.
            nextTargetService = targetServices.get(0);
        }
        return nextTargetService;
    }

    private boolean hasUpcomingTour(String tourId) {
        boolean result = false;
        for (TargetService ts : new ArrayList<>(targetServices)) {
            // Only a start time strictly after now counts as upcoming. The argument is compared
            // with the tour name's id.
            if (ts.getTargetRoomStartTime() > new Date().getTime() && ts.getTourName().getId().equals(tourId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void startWorkingShift() {
        // Runs only when no shift is held in memory. It needs a selected employee and a current
        // tour.
        if (workingTimePerShift == null) {
            workingTimePerShift = new WorkingTimePerShift();
            workingTimePerShift.setEmployeeNo(WsrApplication.getInstance().getEmployee().getEmployeeNo());
            workingTimePerShift.setEmployeeFirstName(WsrApplication.getInstance().getEmployee().getFirstName());
            workingTimePerShift.setEmployeeLastName(WsrApplication.getInstance().getEmployee().getLastName());
            workingTimePerShift.setWorkStartTime(new Date().getTime());
            workingTimePerShift.setWorkStartTour(currentTours.getTourName());

            // An open shift in storage replaces the new object, so a restarted app resumes that
            // shift instead of inserting a second row. In that case no upload is started.
            WorkingTimePerShift workingTimePerShiftLookup = WsrStorage.getInstance().workingTimePerShiftRepo.findOpen();
            if(workingTimePerShiftLookup != null){
                workingTimePerShift = workingTimePerShiftLookup;
            }else{
                long id = WsrStorage.getInstance().workingTimePerShiftRepo.insert(workingTimePerShift);
                // The id is set only when the insert returns a positive id.
                if(id > 0){
                    workingTimePerShift.setId(id);
                    logService.writeLog(Log.DEBUG, WsrApplication.class.getSimpleName(),
                            "Saved WorkingTimePerShift: " + id);
                }
                Intent intent = new Intent(getApplicationContext(), WsrReportUploadService.class);
                intent.putExtra("extra_working_tme_per_shift", 0);
                this.startService(intent);
            }
        }
    }

    public void stopWorkingShift() {
        if (workingTimePerShift != null) {
            // Uses lastTourStopTime and lastTours because currentTours is already null once the
            // tour has ended. A tour must have been set at least once before this is called.
            workingTimePerShift.setWorkStopTime(lastTourStopTime);
            workingTimePerShift.setWorkStopTour(lastTours.getTourName());
            workingTimePerShift.setPauseDuration(shiftPreferences.getPauseTime());
            // Both pause counters are reset only after the pause time is copied into the shift.
            shiftPreferences.setTourPauseTime(0);
            shiftPreferences.setPauseTime(0);
            long id = WsrStorage.getInstance().workingTimePerShiftRepo.update(workingTimePerShift);
            if(id > 0){
                logService.writeLog(Log.DEBUG, WsrApplication.class.getSimpleName(),
                        "Updates WorkingTimePerShift rows: " + id);
            }
            // Clearing the in-memory shift lets the next startWorkingShift begin a new one.
            workingTimePerShift = null;
            Intent intent = new Intent(getApplicationContext(), WsrReportUploadService.class);
            intent.putExtra("extra_working_tme_per_shift", 0);
            this.startService(intent);
        }
    }

    public boolean isTrackingTour() {
        // True when the current tour's id is in the employee's immediate-tracking assignments.
        // Both the employee and the current tour must be set.
        EnAssignment enAssignment = WsrApplication.getInstance().getEmployee().getTrackToursImmediately();
        if (enAssignment != null) {
            Iterator iterator = enAssignment.iterator();
            while (iterator.hasNext()) {
                EnAssigmentMap enAssigmentMap = (EnAssigmentMap) iterator.next();
                if (enAssigmentMap.getId().equals(WsrApplication.getInstance().getCurrentTours().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setPaused(boolean selected) {
        this.employeeSelected = selected;
    }

    private void startKioskService() {
        startService(new Intent(this, KioskService.class));
    }
}
