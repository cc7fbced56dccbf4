/*
 * Holds the app's storage as a single instance: Couchbase-backed repositories for the synced WSR
 * entities and SQLite-backed ones for locally recorded data. getInstance(context) creates it and
 * starts a login, and LoginListener then calls initStorage, which opens SQLite, builds the local
 * repositories and starts CouchStorageManager with an InitListener. When that listener's onReady
 * runs, the Couch repositories are built, ready is set and replication starts. Whether replication
 * is a first run or continuous depends on a preference key with prefix frFlag. The repository
 * fields stay null until their init step has run.
 */
package com.talrovik.wsr.android.storage;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.router.URLStreamHandlerFactory;
import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.ag.storage.api.service.StorageService;
import com.talrovik.wsr.android.entity.Employee;
import com.talrovik.wsr.android.entity.PotentialIncident;
import com.talrovik.wsr.android.entity.Property;
import com.talrovik.wsr.android.entity.Room;
import com.talrovik.wsr.android.entity.Service;
import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.entity.TargetServicesPerRoom;
import com.talrovik.wsr.android.entity.Tours;
import com.talrovik.wsr.android.sso.LoginManager;
import com.talrovik.wsr.android.storage.dao.EmployeeCouchDao;
import com.talrovik.wsr.android.storage.dao.PotentialIncidentCouchDao;
import com.talrovik.wsr.android.storage.dao.PropertyCouchDao;
import com.talrovik.wsr.android.storage.dao.RoomCouchDao;
import com.talrovik.wsr.android.storage.dao.ServiceCouchDao;
import com.talrovik.wsr.android.storage.dao.ServicePerformedSqliteDao;
import com.talrovik.wsr.android.storage.dao.ServiceRenderedSqliteDao;
import com.talrovik.wsr.android.storage.dao.IncidentReportedSqliteDao;
import com.talrovik.wsr.android.storage.dao.TargetServiceCouchDao;
import com.talrovik.wsr.android.storage.dao.TargetServicesPerRoomCouchDao;
import com.talrovik.wsr.android.storage.dao.TourCouchDao;
import com.talrovik.wsr.android.storage.dao.TourResumeSqliteDao;
import com.talrovik.wsr.android.storage.dao.WorkingTimePerShiftSqliteDao;
import com.talrovik.wsr.android.storage.dao2.BaseDao;
import com.talrovik.wsr.android.storage.dao2.EmployeeDao;
import com.talrovik.wsr.android.storage.dao2.IncidentReportedDao;
import com.talrovik.wsr.android.storage.dao2.PotentialIncidentDao;
import com.talrovik.wsr.android.storage.dao2.PropertyDao;
import com.talrovik.wsr.android.storage.dao2.RoomDao;
import com.talrovik.wsr.android.storage.dao2.ServiceDao;
import com.talrovik.wsr.android.storage.dao2.ServicePerformedDao;
import com.talrovik.wsr.android.storage.dao2.ServiceRenderedDao;
import com.talrovik.wsr.android.storage.dao2.TargetServiceDao;
import com.talrovik.wsr.android.storage.dao2.TargetServiceRecordDao;
import com.talrovik.wsr.android.storage.dao2.TargetServicesPerRoomDao;
import com.talrovik.wsr.android.storage.dao2.ToursDao;
import com.talrovik.wsr.android.storage.dao2.WorkingTimePerShiftDao;
import com.talrovik.wsr.android.util.PreferencesHelper;

import java.io.IOException;
import java.net.MalformedURLException;

public class WsrStorage {

	private static final String TAG = WsrStorage.class.getName();
	private static WsrStorage instance = null;
	CouchStorageManager couchManager;
	private WsrSqliteHelper sqliteHelper;
	private Context appContext = null;

	/**
	 * Assigned by InitListener.onReady with a LauncherCouchRepository over the couch client.
	 */
	public BaseDao localStore;

	/**
	 * Copied from couchManager in InitListener.onReady; initRepositories fills it only if it is
	 * still null.
	 */
	public StorageService storageService;

	// ----- Repositories Couch
	public EmployeeDao employeeRepo;
	public RoomDao roomRepo;
	public ToursDao toursRepo;
	public PotentialIncidentDao potentialIncidentRepo;
	public ServiceDao serviceRepo;
	public TargetServiceDao targetServiceRepo;
	public TargetServicesPerRoomDao targetServicesPerRoomRepo;
	public PropertyDao propertyRepo;

	// ----- Repositories SQLite
	public ServiceRenderedDao serviceRenderedRepo;
	public IncidentReportedDao incidentReportedRepo;
	public ServicePerformedDao servicesPreformedRepo;
	public TargetServiceRecordDao tourResumeRepo;
	public WorkingTimePerShiftDao workingTimePerShiftRepo;

	/**
	 * Set by InitListener.onReady before replication starts; isInitialized needs it.
	 */
	boolean ready = false;
	private boolean pendingSync = false;
	/**
	 * Written only by InitListener from the counts CouchStorageManager reports.
	 */
	int pendingCount = 0, completedCount = 0;

	public WsrStorage() {
		URLStreamHandlerFactory.registerSelfIgnoreError();
	}

	public WsrStorage(Context appContext) {
		URLStreamHandlerFactory.registerSelfIgnoreError();
		this.appContext = appContext;

	}

	// applicationContext is used!!!
	public static WsrStorage getInstance(Context context) {
		// Creates the instance once under the class lock and starts authentication only on that
		// creating call. An Activity context throws inside the try, so instance stays null and
		// null is returned; the next call tries again.
		if (instance == null) {
			synchronized (WsrStorage.class) {
				if (instance == null) {
					try {
						if (context instanceof Activity) {
							throw new Exception("!!!! Context has to be application context");
						}

						instance = new WsrStorage(context);

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (instance != null) {
						instance.authenticate(instance.getContext());
					}
				}
			}
		}

		return instance;
	}

	public static WsrStorage getInstance() {
		// When no instance exists this creates one without a context; the exception is caught, so
		// that instance is kept and returned with no login started, and a later
		// getInstance(context) returns it unchanged.
		if (instance == null) {
			synchronized (WsrStorage.class) {
				if (instance == null) {
					try {
						instance = new WsrStorage();

						if (instance.appContext == null) {
							throw new Exception(
									"!!!! Context is null use constructor where you can set context first time");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		return instance;
	}

	public CouchStorageManager getCouchManager() {
		return this.couchManager;
	}

	/**
	 * Each call replaces couchManager and sqliteHelper, while repositories already built are kept
	 * by their null checks. Init failures are only printed, so ready stays false.
	 */
	final void initStorage(Context context, AgUserAndroid user) {
		this.couchManager = new CouchStorageManager();
		this.sqliteHelper = new WsrSqliteHelper(context);

		// The SQLite repositories need only sqliteHelper, so they are built before the Couch side
		// starts.
		initLocalRepositories();

		try {
			this.couchManager.addListener(new InitListener(this, context, user));
			this.couchManager.init(context);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each call registers a new LoginListener on a new LoginManager and starts a login.
	 */
	private void authenticate(Context context) {
		LoginManager loginManager = new LoginManager(context);
		loginManager.addListener(new LoginListener(this, context));
		loginManager.login();
	}

	/**
	 * Each repository is created only while its field is null, so a later call keeps the ones
	 * bound to the first couch client.
	 */
	final void initRepositories() {
		if (this.storageService == null) {
			this.storageService = this.couchManager.storageService;
		}

		if (this.employeeRepo == null) {
			this.employeeRepo = new EmployeeCouchDao(Employee.class, this.couchManager.getCouchClient());
		}
		if (this.roomRepo == null) {
			this.roomRepo = new RoomCouchDao(Room.class, this.couchManager.getCouchClient());
		}
		if (this.toursRepo == null) {
			this.toursRepo = new TourCouchDao(Tours.class, this.couchManager.getCouchClient());
		}
		if (this.potentialIncidentRepo == null) {
			this.potentialIncidentRepo = new PotentialIncidentCouchDao(PotentialIncident.class,
					this.couchManager.getCouchClient());
		}
		if (this.serviceRepo == null) {
			this.serviceRepo = new ServiceCouchDao(Service.class, this.couchManager.getCouchClient());
		}
		if (this.targetServiceRepo == null) {
			this.targetServiceRepo = new TargetServiceCouchDao(TargetService.class, this.couchManager.getCouchClient());
		}
		if (this.targetServicesPerRoomRepo == null) {
			this.targetServicesPerRoomRepo = new TargetServicesPerRoomCouchDao(TargetServicesPerRoom.class,
					this.couchManager.getCouchClient());
		}
		if (this.propertyRepo == null) {
			this.propertyRepo = new PropertyCouchDao(Property.class, this.couchManager.getCouchClient());
		}
	}

	/**
	 * With no context the exception is only printed and the method goes on.
	 */
	public boolean isInitialized() {
		if (appContext == null) {
			try {
				throw new Exception(
						"!!!!!! You havent initialized storage service properly first time. Use : StorageService.getInstance(getApplicationContext());");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reduces to ready and (frFlag key present or pendingSync): ready with no frFlag key and
		// pendingSync false gives false.
		if ((PreferencesHelper.hasKeyWithPrefix(appContext, "frFlag") && ready)
				|| (!PreferencesHelper.hasKeyWithPrefix(appContext, "frFlag") && ready && pendingSync)) {
			return true;
		}
		return false;
	}

	/**
	 * With no key with prefix frFlag this is a first run and only the one-shot table pull starts.
	 * Otherwise continuous sync starts before the continuous data pull, because
	 * startContinuousSync stops any existing dataReplication and would end the data pull if it ran
	 * after it.
	 */
	public void startReplication(final AgUserAndroid user) {
		if (!PreferencesHelper.hasKeyWithPrefix(appContext, "frFlag")) {

			try {
				couchManager.startOneShotPull(user);
			} catch (MalformedURLException e) {
				e.printStackTrace();

			}
		} else {
			try {
				couchManager.startContinuousSync(user);
				couchManager.pullTableChannelsContinuously(user);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	public Context getContext() {
		return appContext;
	}

	/**
	 * The null checks keep earlier DAOs, so they stay built on the sqliteHelper of the first
	 * initStorage call.
	 */
	private void initLocalRepositories() {
		if (this.serviceRenderedRepo == null) {
			this.serviceRenderedRepo = new ServiceRenderedSqliteDao(this.sqliteHelper);
		}
		if (this.incidentReportedRepo == null) {
			this.incidentReportedRepo = new IncidentReportedSqliteDao(this.sqliteHelper);
		}
		if (this.servicesPreformedRepo == null) {
			this.servicesPreformedRepo = new ServicePerformedSqliteDao(this.sqliteHelper);
		}
		if (this.tourResumeRepo == null) {
			this.tourResumeRepo = new TourResumeSqliteDao(this.sqliteHelper);
		}
		if (this.workingTimePerShiftRepo == null) {
			this.workingTimePerShiftRepo = new WorkingTimePerShiftSqliteDao(this.sqliteHelper);
		}

	}

	/**
	 * Valid only after initStorage, which assigns sqliteHelper.
	 */
	public SQLiteDatabase getWritableDatabase() {
		return sqliteHelper.getWritableDb();
	}

	/**
	 * Last count reported through InitListener, or 0 before any report.
	 */
	public int getPendingCount() {
		return pendingCount;
	}

	public int getCompletedCount() {
		return completedCount;
	}

}
