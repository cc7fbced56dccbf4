/*
 * Builds in-memory Table definitions for employees, tours, rooms, incidents, room incidents,
 * services and target services, each with a name, the current company and an ordered column list,
 * and keeps storage ids for them in static fields. Class initialization runs the employee field
 * initializers first and the static block after them, so every column object exists before it is
 * added to a list. The id fields stay null until initialize finds WsrStorage ready and calls
 * loadTableIds. All state is static and shared by every caller in the process.
 */
package com.talrovik.wsr.android.activity;

import android.content.Context;
import android.widget.Toast;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.wsr.android.AppConfig;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.storage.WsrStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Table definitions of the app and the ids of the matching tables in storage.
 */
public class TableSchema {
    /**
     * Storage id of the employees table; starts null and is set only by loadTableIds.
     */
    private static String employeesTableId = null;
    /**
     * Employee definitions are built by field initializers, which run before the static block
     * because they come first in the source.
     */
    private static final Table employeesTable = new Table();
    /**
     * Each Column gets the same string as its first two arguments, a column type string such as
     * text, number or email, and its own new options map.
     */
    private static final Column firstNameColumn = new Column("firstName", "firstName", "text", new HashMap());
    private static final Column lastNameColumn = new Column("lastName", "lastName", "text", new HashMap());
    private static final Column nfcTagColumn = new Column("nfcTag", "nfcTag", "text", new HashMap());
    private static final Column propertyManagerColumn = new Column("propertyManager", "propertyManager", "text", new HashMap());
    private static final Column employeeNoColumn = new Column("employeeNo", "employeeNo", "number", new HashMap());
    private static final Column remarksColumn = new Column("remarks", "remarks", "text", new HashMap());
    private static final Column emailColumn = new Column("email", "email", "email", new HashMap());
    /**
     * Starts empty; the static block adds the seven employee columns, and that add order is the
     * column order given to setColumns.
     */
    private static List<Column> employeeColumns = new ArrayList();

    /**
     * These fields have no initializers; the static block assigns every one of them during class
     * initialization, before any static method of the class runs.
     */
    private static String toursTableId;
    private static Table toursTable;
    private static Column tourNameColumn;
    private static Column tourTimeCustomerColumn;
    private static Column saveAllTimestampsColumn;
    private static Column maxDeviationColumn;
    private static Column propertyNoColumn;
    private static Column tourRemarksColumn;
    private static List<Column> tourColumns;

    private static String roomsTableId;
    private static Table roomsTable;
    private static Column roomNoColumn;
    private static Column roomNfcTagColumn;
    private static Column tourNoColumn;
    private static Column signalsEndOfWorkColumn;
    private static List<Column> roomColumns;

    private static String incidentTableId;
    private static Table incidentTable;
    private static Column incidentDescriptionColumn;
    private static HashMap<String, Object> incidentImageOptions;
    private static Column incidentImageColumn;
    private static List<Column> incidentColumns;

    private static String potentialIncidentTableId;
    private static Table roomIncidentTable;
    private static Column roomIdColumn;
    private static Column incidentIdColumn;
    private static List<Column> roomIncidentColumns;

    private static String servicesTableId;
    private static Table servicesTable;
    private static Column serviceNumberColumn;
    private static Column serviceDescriptionColumn;
    private static HashMap<String, Object> serviceImageOptions;
    private static Column serviceImageColumn;
    private static List<Column> serviceColumns;

    private static String targetServicesTableId;
    private static Table targetServicesTable;
    private static Column sequenceColumn;
    private static Column targetRoomIdColumn;
    private static Column employeeIdColumn;
    private static Column servicesToBeRenderedColumn;
    private static Column targetTimeMinutesColumn;
    private static Column targetEmplStartTimeColumn;
    private static Column targetEmplEndTimeColumn;
    private static Column targetRoomStartTimeColumn;
    private static Column targetRoomEndTimeColumn;
    private static Column actualTimeMinutesColumn;
    private static Column actualEmplStartTimeColumn;
    private static Column actualEmplEndTimeColumn;
    private static Column actualRoomStartTimeColumn;
    private static Column actualRoomEndTimeColumn;
    private static List<Column> targetServiceColumns;

    /**
     * Runs once, on first use of the class. Each table's setCompany reads
     * WsrApplication.getInstance().getCompany() at this moment, so the application instance must
     * already be set up when TableSchema is first touched.
     */
    static
    {
        employeeColumns.add(firstNameColumn);
        employeeColumns.add(lastNameColumn);
        employeeColumns.add(nfcTagColumn);
        employeeColumns.add(propertyManagerColumn);
        employeeColumns.add(employeeNoColumn);
        employeeColumns.add(remarksColumn);
        employeeColumns.add(emailColumn);
        // The same name, TMEmployees, is the one loadTableIds looks up for employeesTableId.
        employeesTable.setName("TMEmployees");
        employeesTable.setCompany(WsrApplication.getInstance().getCompany());
        employeesTable.setColumns(employeeColumns);

        toursTableId = null;
        toursTable = new Table();
        tourNameColumn = new Column("tourName", "tourName", "text", new HashMap());
        tourTimeCustomerColumn = new Column("tourTimeCustomer", "tourTimeCustomer", "number", new HashMap());
        // The status type appears on saveAllTimestamps here and on signalsEndOfWork in the rooms
        // table.
        saveAllTimestampsColumn = new Column("saveAllTimestamps", "saveAllTimestamps", "status", new HashMap());
        maxDeviationColumn = new Column("maxDeviation", "maxDeviation", "number", new HashMap());
        propertyNoColumn = new Column("propertyNo", "propertyNo", "text", new HashMap());
        // Reuses the name remarks from the employees table; it is a separate Column object in a
        // separate list.
        tourRemarksColumn = new Column("remarks", "remarks", "text", new HashMap());
        tourColumns = new ArrayList();
        tourColumns.add(tourNameColumn);
        tourColumns.add(tourTimeCustomerColumn);
        tourColumns.add(saveAllTimestampsColumn);
        tourColumns.add(maxDeviationColumn);
        tourColumns.add(propertyNoColumn);
        tourColumns.add(tourRemarksColumn);
        // TMTours is also the name loadTableIds uses to fetch toursTableId.
        toursTable.setName("TMTours");
        toursTable.setCompany(WsrApplication.getInstance().getCompany());
        toursTable.setColumns(tourColumns);

        roomsTableId = null;
        roomsTable = new Table();
        roomNoColumn = new Column("roomNo", "roomNo", "text", new HashMap());
        // Same name, nfcTag, as the employee column, but a distinct object in the rooms list.
        roomNfcTagColumn = new Column("nfcTag", "nfcTag", "text", new HashMap());
        // tourNo, roomId, incidentId, targetRoomId's roomId and employeeId are the columns typed
        // pointer in these definitions.
        tourNoColumn = new Column("tourNo", "tourNo", "pointer", new HashMap());
        signalsEndOfWorkColumn = new Column("signalsEndOfWork", "signalsEndOfWork", "status", new HashMap());
        roomColumns = new ArrayList();
        roomColumns.add(roomNoColumn);
        roomColumns.add(roomNfcTagColumn);
        roomColumns.add(tourNoColumn);
        roomColumns.add(signalsEndOfWorkColumn);
        // TMRooms is also the name loadTableIds uses for roomsTableId.
        roomsTable.setName("TMRooms");
        roomsTable.setCompany(WsrApplication.getInstance().getCompany());
        roomsTable.setColumns(roomColumns);

        incidentTableId = null;
        incidentTable = new Table();
        incidentDescriptionColumn = new Column("description", "description", "text", new HashMap());
        // Options for the picture column map the key formats to a list of jpeg and png.
        // Arrays.asList returns a fixed-size list, so adding a format later throws
        // UnsupportedOperationException; build a new list instead.
        incidentImageOptions = new HashMap();
        incidentImageOptions.put("formats", Arrays.asList(new String[] { "jpeg", "png" }));
        // The two pictures columns are the only ones here created with a non-empty options map.
        incidentImageColumn = new Column("image", "image", "pictures", incidentImageOptions);
        incidentColumns = new ArrayList();
        incidentColumns.add(incidentDescriptionColumn);
        incidentColumns.add(incidentImageColumn);
        incidentTable.setName("wsrincident");
        incidentTable.setCompany(WsrApplication.getInstance().getCompany());
        incidentTable.setColumns(incidentColumns);

        // loadTableIds fills this id from the storage table named TMPotentialSpecialIncidents.
        potentialIncidentTableId = null;
        roomIncidentTable = new Table();
        roomIdColumn = new Column("roomId", "roomId", "pointer", new HashMap());
        incidentIdColumn = new Column("incidentId", "incidentId", "pointer", new HashMap());
        roomIncidentColumns = new ArrayList();
        roomIncidentColumns.add(roomIdColumn);
        roomIncidentColumns.add(incidentIdColumn);
        // Two pointer columns, roomId then incidentId, make up the whole room-incident definition.
        roomIncidentTable.setName("wsrroomincident");
        roomIncidentTable.setCompany(WsrApplication.getInstance().getCompany());
        roomIncidentTable.setColumns(roomIncidentColumns);

        // loadTableIds fills this id from the storage table named TMServices.
        servicesTableId = null;
        servicesTable = new Table();
        serviceNumberColumn = new Column("serviceNumber", "serviceNumber", "text", new HashMap());
        serviceDescriptionColumn = new Column("description", "description", "text", new HashMap());
        serviceImageOptions = new HashMap();
        // Same formats setting as the incident image, built as its own map and list so the two
        // columns share no options object.
        serviceImageOptions.put("formats", Arrays.asList(new String[] { "jpeg", "png" }));
        serviceImageColumn = new Column("image", "image", "pictures", serviceImageOptions);
        serviceColumns = new ArrayList();
        serviceColumns.add(serviceNumberColumn);
        serviceColumns.add(serviceDescriptionColumn);
        serviceColumns.add(serviceImageColumn);
        servicesTable.setName("wsrservice");
        servicesTable.setCompany(WsrApplication.getInstance().getCompany());
        servicesTable.setColumns(serviceColumns);

        // loadTableIds fills this id from the storage table named TMTargetServices.
        targetServicesTableId = null;
        targetServicesTable = new Table();
        // The target-service table gets fourteen columns: sequence, two pointers, the services
        // text, then a target block and an actual block, each with minutes plus employee and room
        // start and end times.
        sequenceColumn = new Column("sequence", "sequence", "number", new HashMap());
        targetRoomIdColumn = new Column("roomId", "roomId", "pointer", new HashMap());
        employeeIdColumn = new Column("employeeId", "employeeId", "pointer", new HashMap());
        servicesToBeRenderedColumn = new Column("servicesToBeRendered", "servicesToBeRendered", "text", new HashMap());
        targetTimeMinutesColumn = new Column("targetTimeMinutes", "targetTimeMinutes", "number", new HashMap());
        targetEmplStartTimeColumn = new Column("targetEmplStartTime", "targetEmplStartTime", "dateTime", new HashMap());
        targetEmplEndTimeColumn = new Column("targetEmplEndTime", "targetEmplEndTime", "dateTime", new HashMap());
        targetRoomStartTimeColumn = new Column("targetRoomStartTime", "targetRoomStartTime", "dateTime", new HashMap());
        targetRoomEndTimeColumn = new Column("targetRoomEndTime", "targetRoomEndTime", "dateTime", new HashMap());
        actualTimeMinutesColumn = new Column("actualTimeMinutes", "actualTimeMinutes", "dateTime", new HashMap());
        actualEmplStartTimeColumn = new Column("actualEmplStartTime", "actualEmplStartTime", "dateTime", new HashMap());
        actualEmplEndTimeColumn = new Column("actualEmplEndTime", "actualEmplEndTime", "dateTime", new HashMap());
        actualRoomStartTimeColumn = new Column("actualRoomStartTime", "actualRoomStartTime", "dateTime", new HashMap());
        actualRoomEndTimeColumn = new Column("actualRoomEndTime", "actualRoomEndTime", "dateTime", new HashMap());
        // Target columns are added before actual columns, and this order is what setColumns
        // receives.
        targetServiceColumns = new ArrayList();
        targetServiceColumns.add(sequenceColumn);
        targetServiceColumns.add(targetRoomIdColumn);
        targetServiceColumns.add(employeeIdColumn);
        targetServiceColumns.add(servicesToBeRenderedColumn);
        targetServiceColumns.add(targetTimeMinutesColumn);
        targetServiceColumns.add(targetEmplStartTimeColumn);
        targetServiceColumns.add(targetEmplEndTimeColumn);
        targetServiceColumns.add(targetRoomStartTimeColumn);
        targetServiceColumns.add(targetRoomEndTimeColumn);
        targetServiceColumns.add(actualTimeMinutesColumn);
        targetServiceColumns.add(actualEmplStartTimeColumn);
        targetServiceColumns.add(actualEmplEndTimeColumn);
        targetServiceColumns.add(actualRoomStartTimeColumn);
        targetServiceColumns.add(actualRoomEndTimeColumn);
        targetServicesTable.setName("wsrtargetservice");
        targetServicesTable.setCompany(WsrApplication.getInstance().getCompany());
        targetServicesTable.setColumns(targetServiceColumns);
    }

    /**
     * Set by every initialize call, even when storage is not ready, so it always holds the most
     * recent context passed in.
     */
    private static Context appContext;

    /**
     * Ids are loaded only when storage is already initialized. Otherwise a toast is shown and the
     * ids keep their current values, which are null on first use. Call this again once storage is
     * ready.
     */
    public static void initialize(Context context)
    {
        appContext = context;
        if (WsrStorage.getInstance().isInitialized()) {
            // Returning here skips the toast, so the toast appears only on the not-ready path.
            loadTableIds();
            return;
        }
        // Toast.makeText needs a thread with a Looper, so initialize should be called from the
        // main thread or another Looper thread.
        Toast.makeText(context, "Database is not ready", Toast.LENGTH_SHORT).show();
    }

    // Looks up the storage ids of the tables by company, app id and table name.
    private static void loadTableIds()
    {
        // Every lookup passes the same company and AppConfig.getFlavor() as app id, changing only
        // the table name, and reads getId() from the result. The six lookups run in this order, so
        // if one throws, ids assigned before it keep their new values and the ones after it keep
        // their old values.
        employeesTableId = WsrStorage.getInstance().storageService.getTableByCompanyAndAppIdAndName(
                WsrApplication.getInstance().getCompany(), AppConfig.getFlavor(), "TMEmployees").getId();

        toursTableId = WsrStorage.getInstance().storageService.getTableByCompanyAndAppIdAndName(
                WsrApplication.getInstance().getCompany(), AppConfig.getFlavor(), "TMTours").getId();

        // Filled from TMPotentialSpecialIncidents, a name none of the Table definitions above
        // uses.
        potentialIncidentTableId = WsrStorage.getInstance().storageService.getTableByCompanyAndAppIdAndName(
                WsrApplication.getInstance().getCompany(), AppConfig.getFlavor(), "TMPotentialSpecialIncidents").getId();

        roomsTableId = WsrStorage.getInstance().storageService.getTableByCompanyAndAppIdAndName(
                WsrApplication.getInstance().getCompany(), AppConfig.getFlavor(), "TMRooms").getId();

        // Looked up as TMServices, while the servicesTable definition is named wsrservice.
        servicesTableId = WsrStorage.getInstance().storageService.getTableByCompanyAndAppIdAndName(WsrApplication.getInstance().getCompany(), AppConfig.getFlavor(), "TMServices").getId();

        // Looked up as TMTargetServices, while the targetServicesTable definition is named
        // wsrtargetservice.
        targetServicesTableId = WsrStorage.getInstance().storageService.getTableByCompanyAndAppIdAndName(WsrApplication.getInstance().getCompany(), AppConfig.getFlavor(), "TMTargetServices").getId();
    }
}
