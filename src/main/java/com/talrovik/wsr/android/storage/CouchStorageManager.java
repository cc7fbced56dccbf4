/*
 * Runs the local Couchbase Lite database for the app and its replication with the server. init
 * opens the database, registers the view sets and starts DocumentStoreTask; StorageListener
 * objects added through addListener receive the notify calls. WsrStorage starts replication in
 * phases: a one-shot or continuous pull of the company's table channel, a continuous push to
 * syncUrl, and a pull of the per-table data and file channels built by collectChannels. The static
 * replicationDetails is shared state: each start method overwrites it from the user before
 * copyCookies reads it.
 */
package com.talrovik.wsr.android.storage;

import android.content.Context;
import android.util.Log;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.ektorp.CBLiteHttpClient;
import com.couchbase.lite.replicator.RemoteRequestResponseException;
import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.replicator.Replication.ChangeEvent;
import com.talrovik.ag.storage.api.datatype.DataTypeDefinitions;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.TableReplicationType;
import com.talrovik.ag.storage.api.entity.datatype.DataTypeDefinition;
import com.talrovik.ag.storage.api.entity.datatype.Field;
import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.ag.storage.api.forms.ReplicationDetails;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.deployment.DeploymentTarget;
import com.talrovik.ag.storage.couch.entry.CouchStorageService;
import com.talrovik.ag.storage.couch.repository.AppNameStreamSource;
import com.talrovik.ag.storage.couch.repository.ChangeNotifier;
import com.talrovik.ag.storage.couch.repository.ColumnValueFilter;
import com.talrovik.ag.storage.couch.repository.ConfigurationSetRepository;
import com.talrovik.ag.storage.couch.repository.CouchTableRepository;
import com.talrovik.ag.storage.couch.repository.EntryStore;
import com.talrovik.ag.storage.couch.repository.FileContainerRepository;
import com.talrovik.ag.storage.couch.repository.FileContainerService;
import com.talrovik.ag.storage.couch.repository.TableStore;
import com.talrovik.ag.storage.couch.util.StreamTransformer;
import com.talrovik.wsr.android.AppConfig;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.sso.LoginManager;
import com.talrovik.wsr.android.storage.dao.CouchBulkWriter;
import com.talrovik.wsr.android.storage.viewscouch.EmployeeViews;
import com.talrovik.wsr.android.storage.viewscouch.EntryViews;
import com.talrovik.wsr.android.storage.viewscouch.PotentialIncidentViews;
import com.talrovik.wsr.android.storage.viewscouch.PropertyViews;
import com.talrovik.wsr.android.storage.viewscouch.RoomViews;
import com.talrovik.wsr.android.storage.viewscouch.ServiceViews;
import com.talrovik.wsr.android.storage.viewscouch.TableViews;
import com.talrovik.wsr.android.storage.viewscouch.TargetServiceViews;
import com.talrovik.wsr.android.storage.viewscouch.TargetServicesPerRoomViews;
import com.talrovik.wsr.android.storage.viewscouch.TourViews;
import com.talrovik.wsr.android.storage.viewscouch.UniqueViews;
import com.talrovik.wsr.android.util.StringUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.client.HttpResponseException;
import org.ektorp.CouchDbInstance;
import org.ektorp.impl.StdCouchDbInstance;

public class CouchStorageManager {

	static final String TAG = CouchStorageManager.class.getName();

	AttachmentCouchDbConnector couchClient;
	CouchDbInstance couchDbInstance;
	Context context;
	private Manager manager;
	Database database;
	/**
	 * Created lazily by addListener; while it is null the notify methods do nothing.
	 */
	private List<StorageListener> listeners;
	public CouchStorageService storageService;

	/**
	 * Static, so the latest start call decides which URL and cookies the replications created
	 * after it use.
	 */
	public static ReplicationDetails replicationDetails;

	private static int port = 6984;
	private static String dbName = "ag";

	private static String syncUrl = AppConfig.getBaseUrl() + ":" + port + "/" + dbName;
	/**
	 * These three are held in fields so stopContinuousSync can stop them; the one-shot pulls are
	 * not stored and run until they finish.
	 */
	public Replication continuousReplication;
	Replication pushReplication;
	Replication dataReplication;

	static final AtomicLong unindexedChangeCount = new AtomicLong();

	/**
	 * Keeps the given context and sets up the local Couchbase database.
	 */
	public void init(Context appContext) throws CouchbaseLiteException, IOException {
		this.context = appContext;
		initCouchbase();

	}

	/**
	 * The views are registered on the database before DocumentStoreTask starts, so they already exist
	 * when the asynchronous task runs.
	 */
	private void initCouchbase() throws CouchbaseLiteException, IOException {
		String rootDirPath = this.context.getFilesDir().getAbsolutePath();
		AndroidContext androidContext = new AndroidContext(this.context);
		// The ektorp client below wraps this manager through CBLiteHttpClient, so its calls reach
		// the local databases.
		this.manager = new Manager(androidContext, Manager.DEFAULT_OPTIONS);

		CBLiteHttpClient httpClient = new CBLiteHttpClient(this.manager);
		couchDbInstance = new StdCouchDbInstance(httpClient);
		// Opens the local database named agdefault, creating it on first use.
		database = manager.getDatabase("agdefault");

		// These core view sets sit outside any try, so an exception from them leaves initCouchbase
		// before DocumentStoreTask is started.
		TableViews.buildViews(database);
		UniqueViews.buildViews(database);
		EntryViews.buildViews(database);

		buildWsrViews(database);

		new DocumentStoreTask(this).execute();

	}

	/**
	 * Every exception is caught and printed, so a failure in one set skips the sets after it but
	 * does not stop initCouchbase; an error in RoomViews, for example, leaves the tour, incident,
	 * service, target service, per-room and property views unbuilt.
	 */
	void buildWsrViews(Database db) {
		try {
			Log.e(TAG, "Building WSR views");
			EmployeeViews.buildViews(db);
			RoomViews.buildViews(db);
			TourViews.buildViews(db);
			PotentialIncidentViews.buildViews(db);
			ServiceViews.buildViews(db);
			TargetServiceViews.buildViews(db);
			TargetServicesPerRoomViews.buildViews(db);
			PropertyViews.buildViews(db);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Calls the listeners in the order they were added; InitListener uses onReady to finish
	 * WsrStorage setup.
	 */
	final void notifyReady() {
		if (this.listeners != null) {
			for (StorageListener storageListener : this.listeners) {
				storageListener.onReady();
			}
		}
	}

	void notifyPendingCount(int count) {
		if (this.listeners != null) {
			for (StorageListener storageListener : this.listeners) {
				storageListener.onPendingCount(count);
			}
		}
	}

	void notifyCompletedCount(int count) {
		if (this.listeners != null) {
			for (StorageListener storageListener : this.listeners) {
				storageListener.onCompletedCount(count);
			}
		}

	}

	/**
	 * Not synchronized; WsrStorage adds its InitListener before calling init, so it is registered
	 * before DocumentStoreTask starts.
	 */
	public void addListener(StorageListener listener) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<StorageListener>();
		}
		this.listeners.add(listener);
	}

	public void startContinuousSync(final AgUserAndroid user) throws MalformedURLException {
		// The replications of an earlier start, the data pull included, are stopped first.
		stopContinuousSync();
		// Must be assigned before copyCookies below, which reads the static field.
		replicationDetails = user.getReplicationDetails();
		continuousReplication = database.createPullReplication(new URL(
				replicationDetails.getUrl()));
		continuousReplication.setContinuous(true);

		// One channel per company and app flavor: company c1 and flavor f1 give apptables_c1_f1.
		String channels = "apptables_" + user.getCompany() + "_" + AppConfig.getFlavor();
		continuousReplication.setChannels(Collections.singletonList(channels));
		copyCookies(continuousReplication);

		continuousReplication.addChangeListener(new TablesContinuousListener(this));
		continuousReplication.start();

		// The push goes to syncUrl rather than the details URL and sets no channels.
		pushReplication = database.createPushReplication(new URL(syncUrl));
		pushReplication.setContinuous(true);
		pushReplication.start();
	}

	final StreamTransformer createBitmapScaler() {
		return new BitmapScaler(this);
	}

	/**
	 * Joins company, flavor and table id with underscores: company c1, flavor f1 and TMRooms give
	 * c1_f1_TMRooms. The company comes from the application instance, not from a user argument.
	 */
	public static String appScopedName(String tableId) {

		return new StringBuilder().append(WsrApplication.getInstance().getCompany())
				.append("_").append(AppConfig.getFlavor()).append("_").append(tableId).toString();
	}

	/**
	 * Each factory here builds a new object on every call; none is cached.
	 */
	EntryStore createDocumentStore(AttachmentCouchDbConnector entryConnector,
			ChangeNotifier changeNotifier) {
		return new CouchBulkWriter(entryConnector, changeNotifier);
	}

	final FileContainerService createLauncherRepo(AttachmentCouchDbConnector launcherConnector,
			ChangeNotifier changeNotifier) {
		return new FileContainerRepository(launcherConnector, "", DeploymentTarget.LAUNCHER,
				changeNotifier);
	}

	final ColumnValueFilter createColumnFilter() {
		return new ColumnFilter(this);
	}

	public static ChangeNotifier createChangeNotifier() {
		return new NoOpChangeNotifier();
	}

	/**
	 * The repository queries the TableViews design document, so it relies on TableViews having
	 * been built in initCouchbase.
	 */
	TableStore createTableRepository(AttachmentCouchDbConnector connector) {
		return new CouchTableRepository(connector, TableViews.DESIGN_DOC);
	}

	AppNameStreamSource createConfigurationSetRepository(AttachmentCouchDbConnector connector) {
		return new ConfigurationSetRepository(connector, "");
	}

	/**
	 * Reads the static replicationDetails, so callers must assign it first. Setting a cookie
	 * replaces any earlier value of that name in the database's cookie store, which all its
	 * replications share: deleting it first would empty the store for the running ones meanwhile,
	 * and a request they send then is refused. Only the cookie name is logged.
	 */
	private static void copyCookies(Replication replication) {
		// Each cookie is set as secure and HTTP-only, with no path or expiry; an empty map sets
		// nothing.
		Map<String, String> cookies = replicationDetails.getReplicationCookies();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			replication.setCookie(cookie.getKey(), cookie.getValue(), null, null, true,
					true);
			Log.i(TAG, "Cookie:" + cookie.getKey());
		}
	}

	/**
	 * The null checks let this run before any replication has started; stopped replications stay
	 * in their fields.
	 */
	public void stopContinuousSync() {
		if (continuousReplication != null) {
			continuousReplication.stop();
		}
		if (pushReplication != null) {
			pushReplication.stop();
		}
		if (dataReplication != null) {
			dataReplication.stop();
		}
	}

	public AttachmentCouchDbConnector getCouchClient() {
		return this.couchClient;
	}

	/**
	 * True only when the event's error is an HTTP 401, from either the Apache client exception or
	 * the replicator's remote response exception; no error, or any other status or exception type,
	 * gives false.
	 */
	public boolean isUnauthorized(ChangeEvent event) {
		if (event.getError() != null) {
			Throwable lastError = event.getError();
			if (lastError instanceof HttpResponseException) {
				int responseCode = ((HttpResponseException) lastError).getStatusCode();
				if (responseCode == 401) {
					return true;
				}
			}
			if (lastError instanceof RemoteRequestResponseException) {
				int responseCode = ((RemoteRequestResponseException) lastError).getCode();
				if (responseCode == 401) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each call builds a new LoginManager and starts a login; LoginCallbackImpl gets the result
	 * along with this manager.
	 */
	public void showAuthDialog() {
		LoginManager loginManager = new LoginManager(this.context);
		loginManager.addListener(new LoginCallbackImpl(this));
		loginManager.login();

	}

	/**
	 * Joins channel names with $ and drops the trailing one. A table whose type is not NONE adds
	 * appdata_<id>; with type ALL, a column whose data type has one FILE field named _root and
	 * whose settings hold replicate = TRUE also adds appfiles_<id>_<column field>. Table T of type
	 * ALL with a replicated file column photo gives appdata_T$appfiles_T_photo. company and flavor
	 * are only logged.
	 */
	private String collectChannels(String company, String flavor) {
		Log.i(TAG, "Collecting channels for company: " + company + " , app: " + flavor);

		List<Table> wsrTables = loadWsrTables();

		StringBuilder channelsBuilder = new StringBuilder();
		for (Table table : wsrTables) {
			if (table.getReplicationType() != TableReplicationType.NONE) {
				channelsBuilder.append("appdata_").append(table.getId()).append("$");
			}
			if (table.getReplicationType() == TableReplicationType.ALL) {
				for (Column column : table.getColumns()) {
					DataTypeDefinition definition = DataTypeDefinitions.getDefinition(column
							.getDataTypeDefinitionId());
					// Only single-field definitions are checked, so a type with several fields
					// never gets a file channel.
					if (definition.getFields().size() == 1) {
						Field field = definition.getFields().get(0);
						// File columns marked for replication get their own
						// channel
						if (field.getType() == Field.Type.FILE
								&& field.getName().equals("_root")) {
							// A missing setting or a non-Boolean value counts as not replicated.
							if (Boolean.TRUE.equals(column.getSettings().get(
									"replicate"))) {
								channelsBuilder.append("appfiles_").append(table.getId())
										.append("_").append(column.getField());
								channelsBuilder.append("$");
							}
						}
					}
				}
			}
		}
		String channels = channelsBuilder.toString();
		// Any non-empty result ends with $, which dropSuffix removes.
		if (channels.length() > 1) {
			channels = StringUtils.dropSuffix(channels, 1);
			return channels;
		} else {
			return channels;
		}
	}

	/**
	 * Looks up the eight WSR tables by their app-scoped ids; this fixed order sets the order of
	 * the channels.
	 */
	private ArrayList<Table> loadWsrTables() {
		ArrayList<Table> wsrTables = new ArrayList<Table>();
		wsrTables.add(storageService.getTableById(appScopedName("TMEmployees")));
		wsrTables.add(storageService
				.getTableById(appScopedName("TMPotentialSpecialIncidents")));
		wsrTables.add(storageService.getTableById(appScopedName("TMProperties")));
		wsrTables.add(storageService.getTableById(appScopedName("TMRooms")));
		wsrTables.add(storageService.getTableById(appScopedName("TMServices")));
		wsrTables.add(storageService.getTableById(appScopedName("TMTargetServices")));
		wsrTables.add(storageService.getTableById(appScopedName("TMTargetServicesPerRoom")));
		wsrTables.add(storageService.getTableById(appScopedName("TMTours")));
		return wsrTables;

	}

	private boolean syncPaused = false;
	private boolean syncRunning = false;
	private String pendingChannels = null;

	/**
	 * Each call starts a new thread running ViewIndexUpdater with this manager.
	 */
	public void startViewIndexUpdate() {
		Thread thread = new Thread(new ViewIndexUpdater(this));
		thread.start();
	}

	/**
	 * TablesFirstRunListener gets this replication and the user as well as this manager. The
	 * replication is not kept in a field, so stopContinuousSync does not stop it.
	 */
	public void startOneShotPull(final AgUserAndroid user) throws MalformedURLException {
		replicationDetails = user.getReplicationDetails();
		Replication repl = database.createPullReplication(new URL(replicationDetails.getUrl()));
		repl.setContinuous(false);

		String channels = "apptables_" + user.getCompany() + "_" + AppConfig.getFlavor();
		repl.setChannels(Collections.singletonList(channels));
		copyCookies(repl);
		repl.addChangeListener(new TablesFirstRunListener(this, repl, user));
		repl.start();
	}

	public void pullTableChannels(final AgUserAndroid user) throws MalformedURLException {
		replicationDetails = user.getReplicationDetails();
		String channels = collectChannels(user.getCompany(), AppConfig.getFlavor());

		// Splitting on $ reverses the join in collectChannels: appdata_T$appfiles_T_photo gives
		// two channels.
		List<String> channelList = Arrays.asList(channels.split("\\$"));

		Replication repl = database.createPullReplication(new URL(replicationDetails.getUrl()));
		repl.setContinuous(false);

		repl.setChannels(channelList);
		copyCookies(repl);
		repl.addChangeListener(new DataFirstRunListener(this));
		repl.start();
	}

	/**
	 * Same channels as pullTableChannels, but continuous. Because startContinuousSync stops
	 * dataReplication, calling it after this method ends the data pull; WsrStorage calls
	 * startContinuousSync first.
	 */
	public void pullTableChannelsContinuously(final AgUserAndroid user)
			throws MalformedURLException {
		replicationDetails = user.getReplicationDetails();
		String channels = collectChannels(user.getCompany(), AppConfig.getFlavor());

		List<String> channelList = Arrays.asList(channels.split("\\$"));

		Replication repl = database.createPullReplication(new URL(replicationDetails.getUrl()));
		repl.setContinuous(true);

		repl.setChannels(channelList);
		copyCookies(repl);
		repl.addChangeListener(new DataContinuousListener(this));
		repl.start();
		// Stored after start so that stopContinuousSync can later stop this replication.
		dataReplication = repl;
	}

	/**
	 * On a 401, opens the login flow and stops only this replication. It returns true so the
	 * caller can stop handling the event. replicatorName is used only for the log line.
	 */
	final boolean stopIfUnauthorized(ChangeEvent event, Replication repl, String replicatorName) {
		if (isUnauthorized(event)) {
			Log.i(TAG, "Unauthorized replicator: " + replicatorName);
			showAuthDialog();
			repl.stop();
			return true;
		}
		return false;
	}

}
