/*
 * Runs the app's main screen, which is a view flipper whose children are the login, zone (tour)
 * selection, room task, timeout and camera screens; showScreen switches between them and keeps
 * currentScreen and previousScreen up to date. enterZone picks a tour. Rooms are then worked
 * through as task images with a progress bar and a countdown, the tour may be paused, and
 * leaveZone ends it. Each of these steps writes a ServiceRendered record through
 * generateServiceRenderedReport and starts the upload service. Tour, room and time state lives in
 * the application singleton and in the persisted shiftPreferences store, so restoreSession can
 * rebuild a running tour. Handlers and threads refresh the clock, progress, uploads and
 * replication, and are stopped in onPause and onDestroy.
 */
package com.talrovik.wsr.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talrovik.android.camera.CameraPreview;
import com.talrovik.wsr.android.KioskService;
import com.talrovik.wsr.android.MyFixedViewFlipper;
import com.talrovik.wsr.android.SystemLogger;
import com.talrovik.wsr.android.TourStateStore;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.WsrReportUploadService;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.entity.Employee;
import com.talrovik.wsr.android.entity.PotentialIncident;
import com.talrovik.wsr.android.entity.Room;
import com.talrovik.wsr.android.entity.ServiceRendered;
import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.entity.TargetServicesPerRoom;
import com.talrovik.wsr.android.entity.Tours;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.storage.datatypes.EnAssigmentMap;
import com.talrovik.wsr.android.storage.datatypes.EnAssignment;
import com.talrovik.wsr.android.storage.datatypes.EnPointer;
import com.talrovik.wsr.android.util.CrashHandler;
import com.talrovik.wsr.android.util.PreferencesHelper;
import com.obrolio.android.nfcservice.NfcService;
import com.obrolio.android.qrcodeservice.QrCodeService;
import com.obrolio.android.service.logservice.LogService;
import com.obrolio.android.service.opencellid.collect.OpenCellIDCollectService;
import com.obrolio.android.service.opencellid.library.data.ApiKeyHandler;
import com.obrolio.android.service.opencellid.upload.OpenCellIDUploadService;
import com.obrolio.industrialmaintenancemanagerplus.android.R;

import de.talrovik.android.library.resources.locale.LocaleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Also listens to the accelerometer, but only between startCameraPreview and closeCamera;
 * onSensorChanged turns the readings into displayRotation for the camera screen.
 */
public class StartActivity extends Activity implements SensorEventListener {

	/**
	 * Index of the flipper child now on display. It is static, so it outlives a recreated activity
	 * in the same process, and onResume shows it again.
	 */
	static int currentScreen;
	/**
	 * The screen shown before the current one. showScreen never stores SCREEN_CAMERA here, so it
	 * always names a non-camera screen.
	 */
	static int previousScreen;

	/**
	 * These values are passed straight to setDisplayedChild, so each one must equal the position
	 * of its screen among the flipper's children in the layout.
	 */
	static final int SCREEN_LOGIN = 0;
	static final int SCREEN_ZONE_LOGIN = 1;
	static final int SCREEN_ROOM = 2;
	static final int SCREEN_TIMEOUT = 3;
	static final int SCREEN_CAMERA = 4;
	/**
	 * Used by hasInactivityTimeout: 60000 ms, so one minute without activity counts as a timeout.
	 */
	final private int INACTIVITY_MS = 60000;

	/**
	 * Shared by every screen and dialog and set in onCreate from the theme. They stay null until
	 * the first onCreate, so views must not be styled before that.
	 */
	public static Typeface mainTypeface = null;
	public static Typeface boldTypeface = null;

	LocaleManager resources;

	/**
	 * Created together with the activity on the main thread, so everything posted here runs on the
	 * UI thread.
	 */
	Handler handler = new Handler();

	private NfcService nfcService;
	/**
	 * Set by onNewIntent and cleared by the next onResume, which then skips redisplaying the
	 * current screen so an NFC intent does not rebuild it.
	 */
	private boolean resumedFromIntent;

	private MyFixedViewFlipper screenFlipper;

	/**
	 * If set, leaveZone dismisses it; any failure of that dismissal is ignored.
	 */
	Dialog dialog;

	String pendingIncidentId;

	Sensor accelerometer;

	SensorManager sensorManager;

	InputMethodManager inputMethodManager;

	Camera camera;

	/**
	 * Only exists once SCREEN_TIMEOUT has been shown. Its pending messages with what 0 are dropped
	 * on every screen change and in onDestroy.
	 */
	private PeriodicCheckHandler screenRefreshHandler;
	private ReportUploadHandler reportUploadHandler;
	WiFiReplicationHandler replicationCheckHandler;
	private PeriodicTickHandler clockTickHandler;

	OpenCellIDCollectService ocidCollectService;
	OpenCellIDUploadService ocidUploadService;

	private boolean initialized = false;

	/**
	 * Compared with the clock by hasInactivityTimeout. leaveZone sets it back to 0, which makes
	 * any later timeout check true.
	 */
	long lastActivityTime = 0;

	QrCodeService qrCodeService;

	private LogService logService;

	private DevicePolicyManager devicePolicyManager;

	/**
	 * Report codes for generateServiceRenderedReport. Any other value, such as the 0 that
	 * finishRoom passes, takes the plain report branch.
	 */
	static final int ZONE_ENTER_CODE = 1000;
	static final int ZONE_LEAVE_CODE = 1001;
	static final int PAUSE_START_CODE = 1002;
	static final int PAUSE_STOP_CODE = 1003;

	BroadcastReceiver overtimeReceiver;

	boolean pauseActive = false;

	boolean errorResultReceived = false;

	/**
	 * Shared by showWaitDialog and dismissWaitDialog; runInitialSync uses its own local dialog
	 * instead.
	 */
	ProgressDialog waitDialog;

	/**
	 * Stop flag for the progress thread. Writes happen on the UI thread in stopProgressThread and
	 * onDestroy, so it is volatile to let the worker thread see them.
	 */
	volatile boolean progressRunning;
	/**
	 * At most one progress thread: startProgressThread only starts a new one while this is null,
	 * and stopProgressThread sets it back to null.
	 */
	private Thread progressThread;

	/**
	 * Kept in a field so that handleScanResult can close the language dialog if it is still open.
	 */
	Dialog languageDialog;

	/**
	 * Read once and then reset by leaveZone. When it is true, leaveZone skips the extra enter
	 * report and the tour stop time it would otherwise set.
	 */
	boolean leftZoneManually = false;

	private CameraPreview cameraPreview;

	MediaPlayer mediaPlayer;

	/** The camera click, made once and played for each photo. */
	private MediaPlayer shootMP;

	/**
	 * Made once in onCreate and reused; showPauseDialog fills it only while it is not showing.
	 */
	Dialog pauseDialog;

	CrashHandler crashHandler;

	/**
	 * Static so that at most one status bar overlay exists across activity instances;
	 * showStatusBarOverlay adds it and hideStatusBarOverlay removes it.
	 */
	private static TouchInterceptLayout statusBarOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The crash handler is installed first, so a failure anywhere in the rest of setup reaches
		// it.
		crashHandler = new CrashHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		// requestWindowFeature must come before setContentView, so the kiosk overlay and
		// full-screen flags are applied here, ahead of the layout.
		if (KioskService.isKioskModeEnabled(this)) {
			showStatusBarOverlay(this);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		SharedPreferences sharedPrefs = getSharedPreferences("wsr_prefs",
				Context.MODE_PRIVATE);

		// The system log is turned on only when the stored preference asks for it and the
		// process-wide logger is not already on.
		boolean enableLog = sharedPrefs.getBoolean("PREF_SYSTEM_LOG", false);

		if (enableLog && !SystemLogger.isEnabled()) {
			SystemLogger.enable();
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The saved language is applied before the layout is inflated, so the views are built with
		// that locale.
		updateLocale();

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Lets the screen show over the lock screen and dismiss the keyguard.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.activity_start);

		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

		resources = WsrApplication.getInstance().getLocaleManager();

		// The theme's themeName attribute decides which font pair is loaded from assets; any theme
		// other than "WSR" gets the Roboto pair.
		if (getThemeName().equals("WSR")) {

			mainTypeface = Typeface.createFromAsset(getAssets(),
					"WalkwaySemiBold.ttf");

			boldTypeface = Typeface.createFromAsset(getAssets(),
					"HANDGOTN.TTF");
		} else {

			mainTypeface = Typeface.createFromAsset(getAssets(),
					"Roboto-Regular.ttf");

			boldTypeface = Typeface.createFromAsset(getAssets(),
					"Roboto-Bold.ttf");
		}

		logService = WsrApplication.getInstance().getLogService();

		// Both OpenCellID services are set up here and the upload service starts at once; the
		// collect service is only started and stopped by showScreen on the zone and login screens.
		setupOpenCellId();
		startOcidUpload();

		qrCodeService = new QrCodeService(this, "qrcode");

		nfcService = new NfcService(this);
		// NFC scan results come back through this listener.
		nfcService.addServiceResultListener(new StartActivity$1(this));

		nfcService.setLogTag("StartActivity");

		screenFlipper = (MyFixedViewFlipper) findViewById(R.id.vfFlipper);

		screenFlipper.setOnLongClickListener(new StartActivity$12(this));

		pauseDialog = new Dialog(this, R.style.CustomDialog);

		// These fill the flipper's child layouts, so they must run before showScreen, which reads
		// and updates those views.
		setupLoginScreen();
		setupZoneScreen();
		setupRoomScreen();
		setupIncidentsScreen();

		showScreen(SCREEN_LOGIN);

		// The first report upload is scheduled 10 s after creation.
		reportUploadHandler = new ReportUploadHandler(this);
		reportUploadHandler.scheduleUpload(10000);

		// If the application still holds a tour from earlier in this process, progress tracking
		// resumes at once.
		if (WsrApplication.getInstance().getCurrentTours() != null)
			startProgressThread();

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// There are three start paths. With a stored session, sync runs now if the app is online
		// or online is not required; otherwise a replication check is retried after 10 s. Without
		// a session, the language dialog is shown once, and after that the setup credentials
		// dialog.
		if (PreferencesHelper.loadSession(this) != null) {
			// perform initial sync
			WsrStorage.getInstance(getApplicationContext());
			if (WsrApplication.isOnlineOrNotRequired(this)) {
				runInitialSync();
			} else {
				replicationCheckHandler = new WiFiReplicationHandler(this);
				replicationCheckHandler.scheduleCheck(10000);
			}
		} else if (!PreferencesHelper.getBoolean(this, "languageDialogDisplayed", false)
				&& PreferencesHelper.loadSession(this) == null) {
			showLanguageDialog();
		} else
			showCredentialsDialogForSetup();

		// The receiver registered here is unregistered in onDestroy, so the two calls stay paired
		// for each activity instance.
		registerOvertimeReceiver();

		// Shared in the process through a static field and made only by the first activity that
		// finds it null.
		if (WsrApplication.shiftPreferences == null) {
			WsrApplication.shiftPreferences = new TourStateStore(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes registerOvertimeReceiver from onCreate.
		unregisterReceiver(overtimeReceiver);

		// the threads and timers of this screen end with it; a new one starts its own
		progressRunning = false;
		// reportUploadHandler always exists after onCreate; the other two handlers are created
		// only in some flows, hence the null checks.
		reportUploadHandler.removeMessages(0);
		if (replicationCheckHandler != null)
			replicationCheckHandler.removeMessages(0);
		if (screenRefreshHandler != null)
			screenRefreshHandler.removeMessages(0);
		// The camera click player is held for the whole activity lifetime and released only here.
		if (shootMP != null)
			shootMP.release();

		if (SystemLogger.isEnabled())
			SystemLogger.disable();

		super.onDestroy();
	}

	private void setupLoginScreen() {
		// Each screen layout has its own tvDayName, tvDate and tvTime with the same ids, so
		// lookups are made on the screen's root layout and not on the activity.
		LinearLayout llLoginScreen = (LinearLayout) findViewById(R.id.llLoginScreen);

		TextView tvDayName = (TextView) llLoginScreen
				.findViewById(R.id.tvDayName);
		// This sets only the starting text; refreshDateTime rewrites the date and time later.
		tvDayName.setText(getDayName());
		tvDayName.setTypeface(mainTypeface);
		TextView tvDate = (TextView) llLoginScreen.findViewById(R.id.tvDate);
		tvDate.setTypeface(mainTypeface);
		tvDate.setText(getDate());
		TextView tvTime = (TextView) llLoginScreen.findViewById(R.id.tvTime);
		tvTime.setTypeface(mainTypeface);
		tvTime.setText(getTime());

		TextView tvLoginMessage = (TextView) llLoginScreen
				.findViewById(R.id.tvLoginMessage);
		tvLoginMessage.setTypeface(mainTypeface);
		tvLoginMessage.setText(resources.getString("login_message"));

		TextView tvUsername = (TextView) llLoginScreen
				.findViewById(R.id.tvUsername);
		tvUsername.setTypeface(boldTypeface);
		tvUsername.setText("");
		// The login screen has a user name field but keeps it hidden, because nobody is logged in
		// yet.
		tvUsername.setVisibility(View.INVISIBLE);
	}

	private void setupZoneScreen() {
		LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);

		TextView tvDayName = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvDayName);
		tvDayName.setText(getDayName());
		tvDayName.setTypeface(mainTypeface);
		TextView tvDate = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvDate);
		tvDate.setTypeface(mainTypeface);
		tvDate.setText(getDate());
		TextView tvTime = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvTime);
		tvTime.setTypeface(mainTypeface);
		tvTime.setText(getTime());
		TextView tvUsername = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvUsername);
		tvUsername.setTypeface(boldTypeface);
		// Unlike the login screen, this screen shows the user name, which updateUserName fills in.
		tvUsername.setVisibility(View.VISIBLE);

		TextView tvTimeLabel = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvTimeLabel);
		tvTimeLabel.setTypeface(boldTypeface);
		tvTimeLabel.setText(resources.getString("time_label"));

		TextView tvNextRoomLabel = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvNextRoomLabel);
		tvNextRoomLabel.setTypeface(boldTypeface);
		tvNextRoomLabel.setText(resources.getString("next_room_label"));

		// zone screen
		TextView tvLoginZoneMessage = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvLoginZoneMessage);
		tvLoginZoneMessage.setTypeface(mainTypeface);
		tvLoginZoneMessage.setText(resources.getString("zone_login_message"));

		TextView tvZoneNoTasksMessage = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvZoneNoTasksMessage);
		tvZoneNoTasksMessage.setTypeface(mainTypeface);
		tvZoneNoTasksMessage.setText(resources.getString("zone_no_tasks"));

		ImageView imgIncidentsButton = (ImageView) llZoneLoginScreen
				.findViewById(R.id.imgIncidentsButton);
		imgIncidentsButton.setOnClickListener(new StartActivity$19(this));

		TextView tvNextRoom = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvNextRoom);
		tvNextRoom.setTypeface(boldTypeface);
		// The next room and its start time stay empty until updateNextRoom finds a target service.
		tvNextRoom.setText("");

		TextView tvNextRoomTime = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvNextRoomTime);
		tvNextRoomTime.setTypeface(boldTypeface);
		tvNextRoomTime.setText("");
	}

	private void setupRoomScreen() {
		LinearLayout llRoomScreen = (LinearLayout) findViewById(R.id.llRoomScreen);

		TextView tvDayName = (TextView) llRoomScreen
				.findViewById(R.id.tvDayName);
		tvDayName.setText(getDayName());
		tvDayName.setTypeface(mainTypeface);
		TextView tvDate = (TextView) llRoomScreen.findViewById(R.id.tvDate);
		tvDate.setTypeface(mainTypeface);
		tvDate.setText(getDate());
		TextView tvTime = (TextView) llRoomScreen.findViewById(R.id.tvTime);
		tvTime.setTypeface(mainTypeface);
		tvTime.setText(getTime());
		TextView tvUsername = (TextView) llRoomScreen
				.findViewById(R.id.tvUsername);
		tvUsername.setTypeface(boldTypeface);
		tvUsername.setText("");

		TextView tvTimeLabel = (TextView) llRoomScreen
				.findViewById(R.id.tvTimeLabel);
		tvTimeLabel.setTypeface(boldTypeface);
		tvTimeLabel.setText(resources.getString("time_label"));

		TextView tvRoomLabel = (TextView) llRoomScreen
				.findViewById(R.id.tvRoomLabel);
		tvRoomLabel.setTypeface(boldTypeface);
		tvRoomLabel.setText(resources.getString("room_label"));

		TextView tvRoom = (TextView) llRoomScreen.findViewById(R.id.tvRoom);
		tvRoom.setTypeface(boldTypeface);
		tvRoom.setText("");

		// With progress 0 and max 0, both seekbars are reset, the zone screen's one included, and
		// get the green drawable.
		updateProgress(0, 0, false);

		ImageView imgIncidentsBtn = (ImageView) llRoomScreen
				.findViewById(R.id.imgIncidentsButton);
		imgIncidentsBtn.setOnClickListener(new StartActivity$30(this));

		ImageView imgOkButton = (ImageView) llRoomScreen
				.findViewById(R.id.imgOkButton);
		imgOkButton.setOnClickListener(new StartActivity$41(this));

		ImageView imgPauseButton = (ImageView) llRoomScreen
				.findViewById(R.id.imgPauseButton);
		imgPauseButton.setOnClickListener(new StartActivity$43(this));
	}

	private void setupIncidentsScreen() {
		LinearLayout llIncidentsScreen = (LinearLayout) findViewById(R.id.rlIncidentsScreen);
		ImageView imgSOS = (ImageView) llIncidentsScreen
				.findViewById(R.id.imgSOS);

		// The SOS icon shows connectivity only as it was at setup; updateIncidentsScreen sets it
		// again whenever it runs.
		if (isOnline())
			imgSOS.setImageDrawable(resources.getDrawable("sos"));
		else
			imgSOS.setImageDrawable(resources.getDrawable("sos_no_connection"));

		imgSOS.setOnClickListener(new StartActivity$44(this));

		ImageView imgCamera = (ImageView) llIncidentsScreen
				.findViewById(R.id.imgCamera);

		imgCamera.setOnClickListener(new StartActivity$45(this));

		ImageView imgCloseButton = (ImageView) llIncidentsScreen
				.findViewById(R.id.imgCloseButton);

		imgCloseButton.setOnClickListener(new StartActivity$46(this));
	}

	/**
	 * Switches the flipper to a screen and then prepares that screen. Every call cancels a pending
	 * timeout check; the new one is recreated only when SCREEN_TIMEOUT is shown again.
	 */
	final void showScreen(int screen) {

		// The locale is applied again on each switch, in case the language setting changed since
		// the last screen.
		updateLocale();

		if (screenRefreshHandler != null) {
			if (screenRefreshHandler.hasMessages(0)) {
				screenRefreshHandler.removeMessages(0);
			}
		}

		// A repeat of the current screen leaves the history as it is. For example: LOGIN to ZONE
		// stores LOGIN as previous; ZONE to CAMERA keeps ZONE; CAMERA to TIMEOUT still keeps ZONE,
		// because the camera is the current screen.
		if (screen != currentScreen) {
			// the camera screen is never remembered as the screen to return to
			if (screen != SCREEN_CAMERA && currentScreen != SCREEN_CAMERA) {
				previousScreen = currentScreen;
			}

			currentScreen = screen;
		}

		// The screen constant is used directly as the child index.
		screenFlipper.setDisplayedChild(screen);
		switch (screen) {
		case SCREEN_LOGIN:
			// Cell data is collected only while someone is on the zone screen; going back to login
			// stops it.
			stopOcidCollect();

			break;
		case SCREEN_ZONE_LOGIN:
			startOcidCollect();

			updateUserName();
			updateNextRoom();

			populateTourSpinner();

			break;
		// showRoomTasks dereferences the room and the employee, so both must be set in the
		// application before this screen is shown.
		case SCREEN_ROOM:
			TargetService target = WsrApplication.getInstance()
					.getTargetService();

			showRoomTasks(WsrApplication.getInstance().getRoom(), target);

			// A pause saved in the store is applied to the in-memory flag again, and its dialog
			// reappears whenever the room screen is shown.
			if (WsrApplication.shiftPreferences.isPaused()) {
				WsrApplication.getInstance().paused = true;
				showPauseDialog();
			}

			break;
		case SCREEN_TIMEOUT:

			// A new handler is made and its handleMessage is called right away with null, so the
			// first check runs at once, on this thread.
			screenRefreshHandler = new PeriodicCheckHandler(StartActivity.this);
			screenRefreshHandler.handleMessage(null);

			break;
		default:
			break;
		}
	}

	/**
	 * Builds a grid of the current room's incident images, two per row. Each image is tagged with
	 * its incident id for the click listener. A failing entry is logged and takes no cell.
	 */
	final void updateIncidentsScreen() {
		int i = 0;
		LinearLayout llIncidentsScreen = (LinearLayout) findViewById(R.id.rlIncidentsScreen);
		ImageView imgSOS = (ImageView) llIncidentsScreen
				.findViewById(R.id.imgSOS);

		if (isOnline())
			imgSOS.setImageDrawable(resources.getDrawable("sos"));
		else
			imgSOS.setImageDrawable(resources.getDrawable("sos_no_connection"));

		TableLayout tlTable = (TableLayout) llIncidentsScreen
				.findViewById(R.id.tlIncidents);
		// The grid is rebuilt from scratch on each call, so the old rows are removed first.
		if (tlTable.getChildCount() > 0)
			tlTable.removeAllViews();

		Room currentRoom = WsrApplication.getInstance().getRoom();
		if (currentRoom != null) {
			// The room is loaded again by id from the repository, so the incidents match the
			// stored data and not the in-memory room object.
			List<PotentialIncident> incidentsFromRoom = WsrStorage
					.getInstance().potentialIncidentRepo
					.findByRoom(WsrStorage.getInstance().roomRepo
							.findById(currentRoom.getId()));

			List<PotentialIncident> incidents = new ArrayList<PotentialIncident>();
			if (incidentsFromRoom != null) {
				logInfo("Current room incidents used. Size="
						+ incidentsFromRoom.size());
				for (PotentialIncident pi : incidentsFromRoom)
					incidents.add(pi);
			}

			TableRow row = null;
			for (PotentialIncident ri : incidents) {
				try {
					logInfo("Room incident: " + ri.getId());

					ImageView picture = new ImageView(this);
					picture.setScaleType(ImageView.ScaleType.FIT_XY);
					picture.setAdjustViewBounds(true);
					picture.setPadding(0, 5, 0, 5);
					if (ri.getImage() != null)
						picture.setImageBitmap(BitmapFactory
								.decodeStream(ri.getImage().getInputStream()));
					picture.setTag(ri.getId());
					// The click listener reads the incident id back from the view's tag.
					picture.setOnClickListener(new StartActivity$2(this));

					// Weight 1 with MATCH_PARENT gives the two cells of a row equal width.
					TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, 1);
					layoutParams.gravity = Gravity.CENTER;

					// i counts only the images that were placed. Each even count opens a new row
					// and each odd count fills its second cell; an exception before i++ leaves the
					// slot free for the next incident.
					if (i % 2 == 0) {
						row = new TableRow(this);
						row.setOrientation(TableRow.HORIZONTAL);
						row.setGravity(Gravity.CENTER);

						row.addView(picture, layoutParams);
						tlTable.addView(row);
					} else {
						row.addView(picture, layoutParams);
					}
					i++;
				} catch (Exception e) {
					logError(e.getMessage(), e);
				}
			}

			// An odd count leaves the last row with one image, so an empty cell is added to keep
			// that image at half width. For example, 3 incidents give the rows [a, b] and [c,
			// empty].
			if (i % 2 != 0) {
				// Add empty spot to maintain scaling consistency
				ImageView picture = new ImageView(StartActivity.this);

				TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						1);
				layoutParams.gravity = Gravity.CENTER;

				row.addView(picture, layoutParams);
			}
		} else
			WsrStorage.getInstance().potentialIncidentRepo.findAll();

	}

	/**
	 * Writes "first name", a newline and "last name" into the zone screen's user field; with no
	 * employee set, the old text stays.
	 */
	final void updateUserName() {
		LinearLayout llLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);

		TextView username = (TextView) llLoginScreen
				.findViewById(R.id.tvUsername);
		if (WsrApplication.getInstance().getEmployee() != null)
			username.setText(WsrApplication.getInstance().getEmployee()
					.getFirstName()
					+ "\n"
					+ WsrApplication.getInstance().getEmployee().getLastName());
	}

	/**
	 * Shows the room number and start time of the next target service on the zone screen. The time
	 * uses the localized date_time_format pattern with AM/PM in lower case, so "9:05 AM" becomes
	 * "9:05 am".
	 */
	private void updateNextRoom() {
		LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);
		TextView tvNextRoom = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvNextRoom);
		TextView tvNextRoomTime = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvNextRoomTime);

		TargetService ts = WsrApplication.getInstance().findNextTargetService();

		if (ts != null) {
			Room r = WsrStorage.getInstance().roomRepo.findById(ts.getRoomNo()
					.getId());
			// If the target service points to a room that is not stored, only an error is logged
			// and the earlier texts stay on screen.
			if (r != null) {
				tvNextRoom.setText(r.getRoomNo());
				tvNextRoomTime.setText(new SimpleDateFormat(
						resources.getString("date_time_format")).format(
						ts.getTargetRoomStartTime()).replace("AM", "am")
						.replace("PM", "pm"));
			} else {
				logError(
						"Next room not found for ID specified in target service [target service id="
								+ ts.getId(), null);
			}
		} else {
			// With no next target and a tour in progress, the next-room block and the tour picker
			// are replaced by the no-tasks message. With no tour, the screen is left as it is.
			if (WsrApplication.getInstance().getCurrentTours() != null) {
				((LinearLayout) llZoneLoginScreen
						.findViewById(R.id.llNextRoom))
						.setVisibility(View.GONE);
				((Spinner) llZoneLoginScreen
						.findViewById(R.id.dropToursList))
						.setVisibility(View.GONE);
				((LinearLayout) llZoneLoginScreen
						.findViewById(R.id.llZoneNoTasksMessage))
						.setVisibility(View.VISIBLE);
			}
		}
	}

	private void clearNextRoom() {
		LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);
		TextView tvNextRoom = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvNextRoom);
		TextView tvNextRoomTime = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvNextRoomTime);

		tvNextRoom.setText("");
		tvNextRoomTime.setText("");
	}

	/**
	 * Does nothing when no thread is running. Otherwise it clears the loop flag, interrupts the
	 * thread to wake it from any sleep, and sets the field to null so startProgressThread can
	 * start a fresh one. A follow-up task is then posted to the UI thread.
	 */
	private void stopProgressThread() {
		if (progressThread != null) {
			progressRunning = false;

			progressThread.interrupt();
			progressThread = null;

			handler.post(new StartActivity$3(this));
		}
	}

	/**
	 * Fills the room screen: user name, room number and a two-column grid of task images for the
	 * target service. Entries that are null or have no image are skipped. With no target or no
	 * room list, the no-tasks message is shown instead of the scroll view.
	 */
	private void showRoomTasks(Room room, TargetService target) {
		// This margin is only logged and is not used for the layout.
		int margin = getResources()
				.getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
		logInfo("hMargin=" + margin);

		LinearLayout llRoomScreen = (LinearLayout) findViewById(R.id.llRoomScreen);
		TableLayout tlTable = (TableLayout) llRoomScreen
				.findViewById(R.id.tlTable);

		TextView username = (TextView) llRoomScreen
				.findViewById(R.id.tvUsername);

		Employee employee = WsrApplication.getInstance().getEmployee();
		// The employee is dereferenced without a check, so a logged-in employee is required here.
		username.setText(employee.getFirstName() + "\n"
				+ employee.getLastName());

		TextView roomName = (TextView) llRoomScreen.findViewById(R.id.tvRoom);
		roomName.setTypeface(boldTypeface);
		if (WsrApplication.getInstance().getRoom() != null)
			roomName.setText(WsrApplication.getInstance().getRoom().getRoomNo());

		if (tlTable.getChildCount() > 0) {
			tlTable.removeAllViews();
		}

		ScrollView sv = (ScrollView) llRoomScreen
				.findViewById(R.id.roomScrollView);

		LinearLayout llNoTasks = (LinearLayout) llRoomScreen
				.findViewById(R.id.llRoomNoTasksMessage);

		TextView noTaks = (TextView) llRoomScreen
				.findViewById(R.id.tvRoomNoTasksMessage);
		noTaks.setText(resources.getString("room_no_tasks"));

		// room is dereferenced here, so the caller must pass a non-null room.
		logInfo("Tasks for room: " + room.getRoomNo());
		if (target != null) {
			List<TargetServicesPerRoom> tsprList = WsrApplication.getInstance()
					.getTargetServiceRooms(target);
			if (tsprList != null) {
				sv.setVisibility(View.VISIBLE);
				llNoTasks.setVisibility(View.GONE);

				TableRow row = null;
				int i = 0;
				for (TargetServicesPerRoom tspr : tsprList) {

					if (tspr == null)
						continue;

					if (tspr.getImage() == null) {
						continue;
					}

					ImageView task = new ImageView(this);
					task.setScaleType(ImageView.ScaleType.FIT_XY);
					task.setAdjustViewBounds(true);

					task.setImageBitmap(BitmapFactory.decodeStream(tspr
							.getImage().getInputStream()));

					TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					layoutParams.gravity = Gravity.CENTER;

					// An image that lands in the last row gets 20 dp of bottom padding. In an even
					// slot, fewer than 3 entries left means no later row; in an odd slot, fewer
					// than 2 means this is the last one. For example, with 5 entries, i=4 gives
					// 5-4=1<3, so it is padded, while i=2 gives 3, so it is not.
					if (i % 2 == 0) {
						if ((tsprList.size() - i) < 3) {
							// 20 dp is turned into pixels with the display density; at density 2
							// it becomes 40 px.
							task.setPadding(
									0,
									0,
									0,
									(int) (20 * getResources()
											.getDisplayMetrics().density));
						}

						row = new TableRow(this);
						row.setOrientation(TableRow.HORIZONTAL);
						row.setGravity(Gravity.CENTER);

						row.addView(task, layoutParams);
						tlTable.addView(row);
					} else {

						if ((tsprList.size() - i) < 2) {
							task.setPadding(
									0,
									0,
									0,
									(int) (20 * getResources()
											.getDisplayMetrics().density));
						}

						row.addView(task, layoutParams);
					}

					i++;
				}
			} else {
				sv.setVisibility(View.GONE);
				llNoTasks.setVisibility(View.VISIBLE);
			}
		} else {
			sv.setVisibility(View.GONE);
			llNoTasks.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The NFC service gets the intent first; the flag then tells onResume, which follows, not
		// to redraw the screen.
		nfcService.onNewIntentReceived(intent);
		resumedFromIntent = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(WsrApplication.TAG, "onResume()");

		// NFC listening runs only while the activity is in the foreground; onPause stops it.
		nfcService.startService();

		if (resumedFromIntent) {
			resumedFromIntent = false;
		} else {
			showScreen(currentScreen);
		}

		// onPause drops the clock handler, so after a pause a new one is made here;
		// scheduleNext(0) asks for the first tick at once.
		if (clockTickHandler == null) {
			clockTickHandler = new PeriodicTickHandler(this);
		}

		clockTickHandler.scheduleNext(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		nfcService.stopService();

		clockTickHandler.removeMessages(0);
		// It is set to null so the next onResume creates a new handler instead of reusing this
		// one.
		clockTickHandler = null;
	}

	@Override
	public void onBackPressed() {

		// Back closes the camera, asks for confirmation on the zone screen during a tour, and
		// leaves the activity only from the login screen when kiosk mode is off. On every other
		// screen it is ignored.
		if (currentScreen == SCREEN_CAMERA) {
			closeCamera();
		} else if (currentScreen == SCREEN_ZONE_LOGIN) {

			if (WsrApplication.getInstance().getCurrentTours() != null) {
				// If a room is still open or target services remain, the unprocessed-rooms warning
				// is shown; otherwise only the plain leave-zone confirmation.
				if (WsrApplication.getInstance().getTargetService() != null
						|| !WsrApplication.getInstance().getTargetServices()
								.isEmpty()) {
					showUnprocessedRoomsDialog(false);
					dismissWaitDialog();
				} else {
					showLeaveZoneDialog();
					dismissWaitDialog();
				}
			}
		} else if (!KioskService.isKioskModeEnabled(this)
				&& currentScreen == SCREEN_LOGIN)
			super.onBackPressed();

	}

	private String getDayName() {
		Calendar sysCal = Calendar.getInstance();
		sysCal.setTimeInMillis(System.currentTimeMillis());

		// Calendar.DAY_OF_WEEK runs from SUNDAY to SATURDAY; SUNDAY falls to the default branch.
		int day = sysCal.get(Calendar.DAY_OF_WEEK);

		String dayName;
		switch (day) {
		case Calendar.MONDAY:
			dayName = resources.getString("monday");
			break;
		case Calendar.TUESDAY:
			dayName = resources.getString("tuesday");
			break;
		case Calendar.WEDNESDAY:
			dayName = resources.getString("wednesday");
			break;
		case Calendar.THURSDAY:
			dayName = resources.getString("thursday");
			break;
		case Calendar.FRIDAY:
			dayName = resources.getString("friday");
			break;
		case Calendar.SATURDAY:
			dayName = resources.getString("saturday");
			break;
		default:
			dayName = resources.getString("sunday");
			break;
		}

		return dayName;
	}

	private String getDate() {
		Calendar sysCal = Calendar.getInstance();
		sysCal.setTimeInMillis(System.currentTimeMillis());

		// The pattern comes from the localized strings, so the date format follows the chosen
		// language.
		return new SimpleDateFormat(resources.getString("date_format"))
				.format(sysCal.getTime());
	}

	private String getTime() {
		Calendar sysCal = Calendar.getInstance();
		sysCal.setTimeInMillis(System.currentTimeMillis());

		// Same as getDate, but AM and PM are lowercased, so "2:30 PM" is shown as "2:30 pm".
		return new SimpleDateFormat(resources.getString("time_format"))
				.format(sysCal.getTime()).replace("AM", "am")
				.replace("PM", "pm");
	}

	/**
	 * Asks for a PIN in a masked text field; the OK and cancel listeners both get the input field.
	 * The soft keyboard is forced open, and a follow-up task runs 500 ms later.
	 */
	private void showPinDialog() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(resources.getString("dialog_pin_code_title"));

		final EditText input = new EditText(this);
		input.setTransformationMethod(PasswordTransformationMethod
		        .getInstance());
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		alertDialog.setView(input);

		alertDialog.setPositiveButton(resources.getString("ok"),
				new StartActivity$4(this, input));

		alertDialog.setNegativeButton(resources.getString("cancel"),
				new StartActivity$5(this, input));

		alertDialog.create().show();

		// The keyboard is forced open because the dialog's text field would not bring it up by
		// itself.
		inputMethodManager.toggleSoftInputFromWindow(
				input.getApplicationWindowToken(),
				InputMethodManager.SHOW_FORCED, 0);

		handler.postDelayed(new StartActivity$6(this), 500);
	}

	/**
	 * Same pattern as the PIN dialog, but with a plain, unmasked text field.
	 */
	private void showPromoCodeDialog() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(resources.getString("dialog_promotional_code_title"));

		final EditText input = new EditText(this);

		alertDialog.setView(input);

		alertDialog.setPositiveButton(resources.getString("ok"),
				new StartActivity$7(this, input));

		alertDialog.setNegativeButton(resources.getString("cancel"),
				new StartActivity$8(this, input));

		alertDialog.create().show();

		inputMethodManager.toggleSoftInputFromWindow(
				input.getApplicationWindowToken(),
				InputMethodManager.SHOW_FORCED, 0);

		handler.postDelayed(new StartActivity$9(this), 500);
	}

	/**
	 * Same input dialog pattern; the text typed here goes to the NFC emulator listeners.
	 */
	private void showNfcEmulatorDialog() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(resources.getString("dialog_nfc_emulator_title"));

		final EditText input = new EditText(this);

		alertDialog.setView(input);

		alertDialog.setPositiveButton(resources.getString("ok"),
				new StartActivity$10(this, input));

		alertDialog.setNegativeButton(resources.getString("cancel"),
				new StartActivity$11(this, input));

		alertDialog.create().show();

		inputMethodManager.toggleSoftInputFromWindow(
				input.getApplicationWindowToken(),
				InputMethodManager.SHOW_FORCED, 0);

		handler.postDelayed(new StartActivity$13(this), 500);
	}

	/**
	 * Order matters: landscape is locked and the accelerometer turned on before the camera screen
	 * appears, and the camera is opened last. If it cannot be opened, closeCamera undoes the
	 * orientation and sensor steps and leaves for SCREEN_TIMEOUT.
	 */
	final void startCameraPreview() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		sensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_FASTEST);

		showScreen(SCREEN_CAMERA);

		camera = openCamera();
		if (camera == null) {
			// the camera is busy or missing: back to the incidents screen
			closeCamera();
			return;
		}

		Camera.Parameters params = camera.getParameters();
		// Continuous-picture focus is used when the camera offers it; otherwise the first listed
		// focus mode.
		if (params.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else {
			params.setFocusMode(params.getSupportedFocusModes().get(0));
		}

		camera.setParameters(params);

		// The preview view is added to the layout's frame; closeCamera removes all of that frame's
		// children again.
		cameraPreview = new CameraPreview(this, camera);
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.addView(cameraPreview);

		ImageView captureButton = (ImageView) findViewById(R.id.button_capture);
		captureButton.setOnClickListener(new StartActivity$14(this));
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera openCamera() {
		Camera c = null;
		try {
			// Camera.open() opens the first back-facing camera and returns null if there is none;
			// any exception is also turned into a null result.
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}

	Camera.PictureCallback pictureCallback = new StartActivity$15(this);

	/**
	 * Creates a new empty file named JPEG_<yyyyMMdd_HHmmss>_<random digits>.jpg in the WSR_Images
	 * folder of external storage. createTempFile adds the digits, so two photos in the same second
	 * still get different names.
	 */
	final File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());

		String mFileName = "JPEG_" + timeStamp + "_";
		File storageDir = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/WSR_Images");
		// The result is ignored: the folder may already exist, and createTempFile fails if it
		// still does not.
		storageDir.mkdirs();

		File image = File.createTempFile(mFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		return image;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.login_screen_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The Wi-Fi item's check mark shows employee mode on every screen, even where the item is
		// hidden.
		menu.findItem(R.id.action_wifi).setChecked(WsrApplication.isEmployeeMode(this));

		// Which items show depends on the screen: setup items on login, PIN logout and scanning on
		// the zone screen, and almost nothing on the room screen. Any other screen returns false,
		// so no menu opens there.
		if (currentScreen == SCREEN_LOGIN) {
			menu.findItem(R.id.action_promocode).setVisible(true);
			menu.findItem(R.id.action_credentials).setVisible(true);

			MenuItem item = menu.findItem(R.id.action_kiosk);
			item.setVisible(true);
			item.setChecked(KioskService.isKioskModeEnabled(this));

			menu.findItem(R.id.action_qrcode).setVisible(true);
			menu.findItem(R.id.action_wifi).setVisible(true);

			menu.findItem(R.id.action_pin_logout).setVisible(false);
			menu.findItem(R.id.action_pin_login).setVisible(true);
			menu.findItem(R.id.action_language).setVisible(true);

			menu.findItem(R.id.action_nfcemulator).setVisible(
					WsrApplication.getInstance().getSettingsManager().isNfcEmulatorVisible());
			return true;
		} else if (currentScreen == SCREEN_ZONE_LOGIN) {

			menu.findItem(R.id.action_promocode).setVisible(false);
			menu.findItem(R.id.action_credentials).setVisible(false);

			MenuItem item = menu.findItem(R.id.action_kiosk);
			item.setVisible(false);
			item.setChecked(KioskService.isKioskModeEnabled(this));

			menu.findItem(R.id.action_language).setVisible(false);
			menu.findItem(R.id.action_qrcode).setVisible(true);
			menu.findItem(R.id.action_wifi).setVisible(true);

			menu.findItem(R.id.action_pin_logout).setVisible(true);
			menu.findItem(R.id.action_pin_login).setVisible(false);

			menu.findItem(R.id.action_nfcemulator).setVisible(
					WsrApplication.getInstance().getSettingsManager().isNfcEmulatorVisible());

			return true;
		} else if (currentScreen == SCREEN_ROOM) {
			menu.findItem(R.id.action_promocode).setVisible(false);
			menu.findItem(R.id.action_credentials).setVisible(false);

			MenuItem item = menu.findItem(R.id.action_kiosk);
			item.setVisible(false);
			item.setChecked(KioskService.isKioskModeEnabled(this));

			menu.findItem(R.id.action_language).setVisible(false);

			menu.findItem(R.id.action_pin_login).setVisible(false);
			menu.findItem(R.id.action_pin_logout).setVisible(false);
			menu.findItem(R.id.action_qrcode).setVisible(false);
			menu.findItem(R.id.action_wifi).setVisible(false);
			menu.findItem(R.id.action_nfcemulator).setVisible(
					WsrApplication.getInstance().getSettingsManager().isNfcEmulatorVisible());

			return true;
		}
		return false;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each item is consumed, because the method always returns true.
		switch (item.getItemId()) {
		case R.id.action_pin_login:
		case R.id.action_pin_logout:
			showPinDialog();
			break;
		case R.id.action_kiosk:
			// From Lollipop on, kiosk mode needs usage access; without it, the settings screen
			// opens and the dialog is not shown this time. The check mark passed on is the current
			// kiosk state, so true gives the "disable" title.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (!hasUsageAccess()) {
					Intent intent = new Intent(
							Settings.ACTION_USAGE_ACCESS_SETTINGS);
					// onActivityResult reacts only to request code 0, so the return from these
					// settings (code 1) causes no action here.
					startActivityForResult(intent, 1);
				} else
					showCredentialsDialog(item.isChecked());
			} else {
				showCredentialsDialog(item.isChecked());
			}
			break;
		case R.id.action_generate_mock_data:
			TableSchema.initialize(this);
			break;
		case R.id.action_credentials:
			showCredentialsDialogForSetup();
			break;
		case R.id.action_language:
			showLanguageDialog();
			break;
		case R.id.action_wifi:
			WsrApplication.setEmployeeMode(this, !WsrApplication.isEmployeeMode(this));
			break;
		case R.id.action_qrcode:
			qrCodeService.setStatusMessage(resources.getString("qrcode_status_message"));
			qrCodeService.setTorch(false);
			// Request code 0 is the one onActivityResult waits for to read SCAN_RESULT.
			qrCodeService.startService();

			break;
		case R.id.action_nfcemulator:
			showNfcEmulatorDialog();
			break;
		case R.id.action_promocode:
			showPromoCodeDialog();
			break;
		}

		return true;
	}

	/**
	 * Updates the seekbars on both the room screen and the zone screen: max, progress and a red or
	 * green drawable. Both bars are disabled and not clickable, so they only display.
	 */
	final void updateProgress(int progress, int max, boolean redBackground) {
		LinearLayout llRoomScreen = (LinearLayout) findViewById(R.id.llRoomScreen);
		SeekBar sbSeekBar = (SeekBar) llRoomScreen
				.findViewById(R.id.sbSeekBar);
		// Setting max to 0 first makes the following setMax a real change even when max has not
		// changed.
		sbSeekBar.setMax(0);
		sbSeekBar.setMax(max);
		sbSeekBar.setProgress(progress);

		sbSeekBar.setSecondaryProgress(0);
		sbSeekBar.setClickable(false);
		sbSeekBar.setEnabled(false);

		logInfo("Updating: " + progress + " / " + max);

		if (redBackground)
			sbSeekBar.setProgressDrawable(resources
					.getDrawable("seekbar_background_red"));
		else
			sbSeekBar.setProgressDrawable(resources
					.getDrawable("seekbar_background_green"));

		LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);
		SeekBar sbSeekBar2 = (SeekBar) llZoneLoginScreen
				.findViewById(R.id.sbSeekBar);
		sbSeekBar2.setMax(0);
		sbSeekBar2.setMax(max);
		// Only the zone screen's bar is clamped here: with progress 70 and max 60 it shows 60.
		sbSeekBar2.setProgress(progress < max ? progress : max);

		sbSeekBar2.setSecondaryProgress(0);
		sbSeekBar2.setClickable(false);
		sbSeekBar2.setEnabled(false);

		logInfo("Updating: " + progress + " / " + max);

		if (redBackground)
			sbSeekBar2.setProgressDrawable(resources
					.getDrawable("seekbar_background_red"));
		else
			sbSeekBar2.setProgressDrawable(resources
					.getDrawable("seekbar_background_green"));
	}

	/**
	 * Shows a countdown as H:mm on both screens: time left before the plan runs out, then time
	 * left within the deviation limit, then overrun with a minus sign. One minute is always added.
	 * Example with 30 min planned and 10 min allowed: after 25 min it shows 0:06, after 35 min
	 * 0:06, after 45 min -0:06.
	 */
	final void updateTimeDisplay(long plannedTime, long deviationLimit,
			long spentTime) {
		LinearLayout llRoomScreen = (LinearLayout) findViewById(R.id.llRoomScreen);
		TextView tvSeekBarTime = (TextView) llRoomScreen
				.findViewById(R.id.tvSeekBarTime);

		boolean negative = false;
		long milliseconds;

		if (spentTime <= plannedTime) {
			negative = false;
			milliseconds = (plannedTime - spentTime) + 60000;
		} else if (spentTime <= plannedTime + deviationLimit) {
			negative = false;
			milliseconds = (plannedTime + deviationLimit - spentTime) + 60000;
		} else {
			negative = true;
			milliseconds = (spentTime - (plannedTime + deviationLimit)) + 60000;

		}

		// Formatting in GMT turns the millisecond count into a clock-free duration; the H field
		// wraps after 24 hours.
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		tvSeekBarTime.setText((negative ? "-" : "") + sdf.format(milliseconds));

		LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);
		TextView tvSeekBarTime2 = (TextView) llZoneLoginScreen
				.findViewById(R.id.tvSeekBarTime);

		tvSeekBarTime2.setText((negative ? "-" : "")
				+ sdf.format(milliseconds));
	}

	/**
	 * Builds a warning dialog in code. The flag picks the message text and is passed on to the OK
	 * listener. The close button gets the dialog, so it can dismiss it.
	 */
	final void showUnprocessedRoomsDialog(final boolean showLeaveZoneOption) {
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);

		final LinearLayout m_linearLayout = new LinearLayout(this);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_linearLayout.setLayoutParams(params2);

		m_linearLayout.setOrientation(LinearLayout.VERTICAL);

		if ("industrialMaintenanceManagerPlus".equals("parkplatzManager")
				|| "industrialMaintenanceManagerPlus".equals("caregiverManagerPlus"))
			m_linearLayout.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.white)));
		else
			m_linearLayout.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.gray)));

		// A pixel dimension divided by density gives its dp value, which is then used as pixels.
		// At density 2, a 32 px (16 dp) margin becomes 16 px.
		int xMargin = (int) (getResources().getDimension(
				R.dimen.activity_horizontal_margin) / getResources()
				.getDisplayMetrics().density);
		int yMargin = (int) (getResources().getDimension(
				R.dimen.activity_vertical_margin) / getResources()
				.getDisplayMetrics().density);

		params2 = (LinearLayout.LayoutParams) m_linearLayout.getLayoutParams();
		params2.leftMargin = xMargin;
		params2.rightMargin = xMargin;
		params2.topMargin = yMargin;
		params2.bottomMargin = yMargin;
		m_linearLayout.setPadding(xMargin, yMargin, xMargin, yMargin);

		m_linearLayout.setLayoutParams(params2);

		// content
		{
			TextView title = new TextView(this);
			title.setTypeface(boldTypeface);
			title.setGravity(Gravity.CENTER);

			title.setText(resources.getString("dialog_warning_title"));
			title.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.red : R.color.yellow));

			// setTextSize(float) takes sp, so the pixel size divided by density gives the dp value
			// back as the text size; with font scale 1, a 20 dp dimension shows as 20 sp.
			float titleSize = (getResources().getDimension(R.dimen.dialog_title_size) / getResources()
					.getDisplayMetrics().density);
			title.setTextSize(titleSize);

			TextView text = new TextView(this);
			text.setTypeface(mainTypeface);
			if (showLeaveZoneOption)
				text.setText(resources.getString("dialog_unprocessed_rooms_text"));
			else
				text.setText(resources
						.getString("dialog_unprocessed_rooms_text_roomscreen"));

			text.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			float textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			text.setTextSize(textSize);

			m_linearLayout.addView(title);
			m_linearLayout.addView(text);

			RelativeLayout rlLayout = new RelativeLayout(this);

			rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			rlLayout.setPadding(0, xMargin, 0, 0);

			ImageView anwser1 = new ImageView(this);
			anwser1.setImageDrawable(resources.getDrawable("ok_button"));
			anwser1.setOnClickListener(new StartActivity$16(this, showLeaveZoneOption, dialog));

			ImageView anwser2 = new ImageView(this);
			anwser2.setImageDrawable(resources.getDrawable("close"));
			anwser2.setOnClickListener(new StartActivity$17(this, dialog));

			rlLayout.addView(anwser1);

			RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The close button sits at the right edge and the OK button at the default top-left of
			// the same row.
			rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlLayout.addView(anwser2, rlLp);

			m_linearLayout.addView(rlLayout);
		}

		dialog.setCancelable(true);

		dialog.setContentView(m_linearLayout);

		dialog.show();
	}

	/**
	 * Plays an asset at full music volume. It only starts when no player exists, so a call while
	 * mediaPlayer is set does nothing. The volume from before is handed to the completion listener
	 * along with the AudioManager.
	 */
	final void playSound(final String sampleSound) {
		try {
			if (mediaPlayer == null) {
				final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				AssetFileDescriptor descriptor = getAssets().openFd(
						sampleSound);

				// The current music volume is saved before it is raised to the maximum, so the
				// completion listener can restore it.
				final int currentVolume = audio
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				audio.setStreamVolume(AudioManager.STREAM_MUSIC,
						audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(),
						descriptor.getLength());
				// MediaPlayer keeps its own reference to the file descriptor once setDataSource
				// returns, so the asset descriptor can be closed before prepare.
				descriptor.close();
				mediaPlayer.prepare();
				mediaPlayer.start();

				Log.e("", "AUDIO STARTED!");

				mediaPlayer
						.setOnCompletionListener(new StartActivity$18(this, audio, currentVolume));
			}
		} catch (Exception e) {
			logError("Failed to play sound file", e);
		}
	}

	/**
	 * Each call starts its own background thread with the incident id; nothing limits how many run
	 * at once.
	 */
	final void startUploadThread(final String incidentId) {
		new Thread(new StartActivity$20(this, incidentId)).start();
	}

	/**
	 * Reads a whole file into a byte array. Files longer than Integer.MAX_VALUE bytes are refused,
	 * and a file that ends before its reported length is an IOException. An empty file gives an
	 * empty array. The stream is closed on each return and on each thrown IOException shown here.
	 */
	public static byte[] readFileBytes(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		long length = file.length();
		if (length > Integer.MAX_VALUE) {
			is.close();
			throw new IOException("File is too large: " + file.getName());
		}

		byte[] bytes = new byte[(int) length];
		int offset = 0;
		int bytesRead = 0;
		// read may return fewer bytes than asked for, so the loop goes on from offset until the
		// array is full or read reports end of stream with -1.
		while (offset < bytes.length) {
			bytesRead = is.read(bytes, offset, bytes.length - offset);
			if (bytesRead < 0)
				break;
			offset += bytesRead;
		}

		if (offset < bytes.length) {
			is.close();
			throw new IOException("Could not completely read file "
					+ file.getName());
		}

		is.close();

		return bytes;
	}

	/**
	 * Only one progress thread at a time; a second call while one exists just logs.
	 */
	private void startProgressThread() {
		if (progressThread != null) {
			logInfo("Progress thread still running");
		} else {
			progressThread = new Thread(new StartActivity$21(this));

			progressThread.start();
		}
	}

	final void logInfo(String message) {
		// All three log helpers use the application class name as the tag, whichever screen called
		// them.
		logService.writeLog(Log.DEBUG, WsrApplication.class.getSimpleName(),
				message);
	}

	private void logWarning(String message) {
		logService.writeLog(Log.WARN, WsrApplication.class.getSimpleName(),
				message);
	}

	final void logError(String message, Throwable e) {
		logService.writeLog(Log.ERROR, WsrApplication.class.getSimpleName(),
				message, e, false);
	}

	/**
	 * No active network counts as offline; otherwise the answer is whether that network is
	 * connected right now.
	 */
	final boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		if (activeNetwork == null)
			return false;

		return activeNetwork.isConnected();
	}

	/**
	 * Starts a tour by id. The tour must exist, because its name is read for the toast. Target
	 * services load with no job number, the next room and the progress thread start, and the zone
	 * screen switches from the picker to the next-room or no-tasks view. The enter report is
	 * written here only for a tracked tour; leaveZone writes it otherwise.
	 */
	final void enterZone(String tourId) {

		Tours t = WsrStorage.getInstance().toursRepo.findById(tourId);
		WsrApplication.getInstance().setCurrentTours(t);

		WsrApplication.getInstance().loadTargetServices(null);

		updateNextRoom();

		startProgressThread();

		LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);

		((Spinner) llZoneLoginScreen.findViewById(R.id.dropToursList))
				.setVisibility(View.GONE);

		LinearLayout llNextRoom = (LinearLayout) llZoneLoginScreen
				.findViewById(R.id.llNextRoom);
		LinearLayout llZoneNoTasksMessage = (LinearLayout) llZoneLoginScreen
				.findViewById(R.id.llZoneNoTasksMessage);

		// getTargetServices must not be null after loadTargetServices, because its emptiness
		// decides which block is shown.
		if (!WsrApplication.getInstance().getTargetServices().isEmpty()) {
			llZoneNoTasksMessage.setVisibility(View.GONE);
			llNextRoom.setVisibility(View.VISIBLE);
		} else {
			llNextRoom.setVisibility(View.GONE);
			llZoneNoTasksMessage.setVisibility(View.VISIBLE);
		}

		((LinearLayout) llZoneLoginScreen.findViewById(R.id.llLoginZoneMessage))
				.setVisibility(View.GONE);

		if (WsrApplication.getInstance().isTrackingTour())
			generateServiceRenderedReport(ZONE_ENTER_CODE);

		// The shift starts after the enter report, so the report is built from the state before
		// startWorkingShift runs.
		WsrApplication.getInstance().startWorkingShift();

		Toast.makeText(getApplicationContext(),
				resources.getString("zone_screen_entering_zone") + " "
						+ t.getTourName(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Ends the current tour: sets the stop time, stops progress tracking, clears room, target
	 * service and pause times, restores the zone screen's picker, and writes the leave report.
	 * Only then is the tour cleared. The dialogs that are open are closed, and the inactivity
	 * clock is reset.
	 */
	final void leaveZone() {
		if (WsrApplication.getInstance().isTrackingTour()) {
			WsrApplication.getInstance().setTourStopTime(new Date().getTime());
		} else {
			// An untracked tour got no enter report from enterZone, so it is written here, unless
			// the tour was left manually.
			if (!leftZoneManually) {
				// the enter report was not written when the zone was entered
				generateServiceRenderedReport(ZONE_ENTER_CODE);
				WsrApplication.getInstance().setTourStopTime(new Date().getTime());
			}
		}

		leftZoneManually = false;

		if (WsrApplication.getInstance().getCurrentTours() != null)
			Toast.makeText(getApplicationContext(),
					resources.getString("zone_screen_leaving_zone") + " "
							+ WsrApplication.getInstance().getCurrentTours().getTourName(),
					Toast.LENGTH_LONG).show();

		stopProgressThread();

		WsrApplication.getInstance().setRoom(null);
		WsrApplication.getInstance().setTargetService(null);
		WsrApplication.getInstance().setSecondaryRoom(null);
		WsrApplication.getInstance().setRoomStartTime(Long.valueOf(0L));
		WsrApplication.getInstance().setRoomStopTime(Long.valueOf(0L));

		WsrApplication.getInstance().setPauseStartTime(0L);

		LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);
		((Spinner) llZoneLoginScreen.findViewById(R.id.dropToursList))
				.setVisibility(View.VISIBLE);
		((LinearLayout) llZoneLoginScreen.findViewById(R.id.llNextRoom))
				.setVisibility(View.GONE);
		((LinearLayout) llZoneLoginScreen
				.findViewById(R.id.llZoneNoTasksMessage))
				.setVisibility(View.GONE);

		((LinearLayout) llZoneLoginScreen.findViewById(R.id.llLoginZoneMessage))
				.setVisibility(View.VISIBLE);

		// The leave report reads the current tour for its tour name and job data, so it must be
		// written before setCurrentTours(null).
		generateServiceRenderedReport(ZONE_LEAVE_CODE);

		WsrApplication.getInstance().setCurrentTours(null);

		WsrApplication.getInstance().setQuaternaryRoom(null);
		WsrApplication.shiftPreferences.setTourPauseTime(0L);

		clearNextRoom();

		// With lastActivityTime at 0, hasInactivityTimeout returns true right away.
		lastActivityTime = 0;
		pauseActive = false;
		errorResultReceived = false;

		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}

		NonUIAlertDialog.dismissCurrent();
	}

	/**
	 * Asks for confirmation before switching employees; the OK listener gets the new employee and
	 * the dialog. The layout follows the same margin and text-size rules as
	 * showUnprocessedRoomsDialog.
	 */
	final void showEmployeeChangeDialog(final Employee employee) {
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);

		final LinearLayout m_linearLayout = new LinearLayout(this);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_linearLayout.setLayoutParams(params2);

		m_linearLayout.setOrientation(LinearLayout.VERTICAL);

		if ("industrialMaintenanceManagerPlus".equals("parkplatzManager")
				|| "industrialMaintenanceManagerPlus".equals("caregiverManagerPlus"))
			m_linearLayout.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.white)));
		else
			m_linearLayout.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.gray)));

		int xMargin = (int) (getResources().getDimension(
				R.dimen.activity_horizontal_margin) / getResources()
				.getDisplayMetrics().density);
		int yMargin = (int) (getResources().getDimension(
				R.dimen.activity_vertical_margin) / getResources()
				.getDisplayMetrics().density);

		params2 = (LinearLayout.LayoutParams) m_linearLayout.getLayoutParams();
		params2.leftMargin = xMargin;
		params2.rightMargin = xMargin;
		params2.topMargin = yMargin;
		params2.bottomMargin = yMargin;
		m_linearLayout.setPadding(xMargin, yMargin, xMargin, yMargin);

		m_linearLayout.setLayoutParams(params2);

		// content
		{
			TextView title = new TextView(this);
			title.setTypeface(boldTypeface);
			title.setGravity(Gravity.CENTER);

			title.setText(resources.getString("dialog_warning_title"));
			title.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.red : R.color.yellow));

			float titleSize = (getResources().getDimension(R.dimen.dialog_title_size) / getResources()
					.getDisplayMetrics().density);
			title.setTextSize(titleSize);

			TextView text = new TextView(this);
			text.setTypeface(mainTypeface);
			text.setText(resources.getString("dialog_employee_change_text"));
			text.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			float textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			text.setTextSize(textSize);

			m_linearLayout.addView(title);
			m_linearLayout.addView(text);

			RelativeLayout rlLayout = new RelativeLayout(this);

			rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			rlLayout.setPadding(0, xMargin, 0, 0);

			ImageView anwser1 = new ImageView(this);
			anwser1.setImageDrawable(resources.getDrawable("ok_button"));
			anwser1.setOnClickListener(new StartActivity$22(this, employee, dialog));

			ImageView anwser2 = new ImageView(this);
			anwser2.setImageDrawable(resources.getDrawable("close"));
			anwser2.setOnClickListener(new StartActivity$23(this, dialog));

			rlLayout.addView(anwser1);

			RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlLayout.addView(anwser2, rlLp);

			m_linearLayout.addView(rlLayout);
		}

		dialog.setCancelable(true);

		dialog.setContentView(m_linearLayout);

		dialog.show();

	}

	/**
	 * Asks for credentials to turn kiosk mode on or off; the flag only picks the title. The dialog
	 * cannot be cancelled, so it closes only through its buttons. The user name is filled in from
	 * the saved session when there is one.
	 */
	private void showCredentialsDialog(final boolean areUserCredentialsSet) {

		final Dialog dialog = new Dialog(this, R.style.CustomDialog);

		dialog.setContentView(R.layout.credentials);

		dialog.setCancelable(false);

		// content
		{
			LinearLayout m_linearLayout = (LinearLayout) dialog
					.findViewById(R.id.llBorder);

			TextView title = (TextView) dialog.findViewById(R.id.title);
			if (areUserCredentialsSet)
				title.setText(resources.getString("kioskdialog_subjectDisable"));
			else
				title.setText(resources.getString("kioskdialog_subjectEnable"));
			
			title.setTypeface(boldTypeface);
			title.setGravity(Gravity.CENTER);

			title.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.red : R.color.yellow));

			float titleSize = (getResources().getDimension(R.dimen.dialog_title_size) / getResources()
					.getDisplayMetrics().density);
			title.setTextSize(titleSize);

			final EditText txtUsername = (EditText) dialog
					.findViewById(R.id.txtUsername);
			txtUsername.setHint(resources
					.getString("credentials_dialog_username_hint"));
			// The user name field uses the e-mail keyboard.
			txtUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			txtUsername.setTypeface(mainTypeface);
			txtUsername.setTextColor(getResources().getColor(
					getThemeName().equals("WSR")
							|| "industrialMaintenanceManagerPlus".equals("caregiverManagerPlus")
							|| "industrialMaintenanceManagerPlus".equals("trafficSafetyManagerPlus") ? R.color.white
							: R.color.blue));

			float textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			txtUsername.setTextSize(textSize);
			txtUsername.setBackgroundColor(Color.BLACK);

			LoginResponse session = PreferencesHelper.loadSession(this);
			if (session != null) {
				txtUsername.setText(session.getUsername());
			}

			final EditText txtPassword = (EditText) dialog
					.findViewById(R.id.txtPassword);
			txtPassword.setHint(resources
					.getString("credentials_dialog_password_hint"));
			txtPassword.setTransformationMethod(PasswordTransformationMethod
			        .getInstance());
			txtPassword.setTypeface(mainTypeface);
			txtPassword.setTextColor(getResources().getColor(
					getThemeName().equals("WSR")
							|| "industrialMaintenanceManagerPlus".equals("caregiverManagerPlus")
							|| "industrialMaintenanceManagerPlus".equals("trafficSafetyManagerPlus") ? R.color.white
							: R.color.blue));

			textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			txtPassword.setTextSize(textSize);
			txtPassword.setBackgroundColor(Color.BLACK);

			float d = getResources().getDisplayMetrics().density;
			// Five dp in pixels, rounded to the nearest pixel; at density 1.5 that is 7.5 + 0.5,
			// which gives 8 px. It pushes the check box text away from the box.
			int padding = (int) (5 * d + 0.5f);

			final CheckBox chkShowPassword = (CheckBox) dialog
					.findViewById(R.id.chkShowPassword);
			chkShowPassword.setPadding(
					chkShowPassword.getPaddingLeft() + padding,
					chkShowPassword.getPaddingTop(),
					chkShowPassword.getPaddingRight(),
					chkShowPassword.getPaddingBottom());
			chkShowPassword.setText(resources
					.getString("credentials_dialog_showpassword"));
			chkShowPassword.setTypeface(mainTypeface);
			chkShowPassword.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			chkShowPassword.setTextSize(textSize);

			// The show-password listener gets the password field so it can switch its masking.
			chkShowPassword
					.setOnCheckedChangeListener(new StartActivity$24(this, txtPassword));

			final ImageView btnSet = (ImageView) dialog
					.findViewById(R.id.btnSet);
			btnSet.setImageDrawable(resources.getDrawable("ok_button"));
			btnSet.setOnClickListener(new StartActivity$25(this, txtUsername, txtPassword, dialog));

			ImageView btnCancel = (ImageView) dialog
					.findViewById(R.id.btnCancel);
			btnCancel.setImageDrawable(resources.getDrawable("close"));
			btnCancel.setOnClickListener(new StartActivity$26(this, txtPassword, dialog));
		}

		dialog.show();

		// The window is widened to full width after show().
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		EditText txtUsername2 = (EditText) dialog
				.findViewById(R.id.txtUsername);
		// The user name field gets focus before the keyboard is forced open, so typing goes there.
		txtUsername2.requestFocusFromTouch();

		inputMethodManager.toggleSoftInputFromWindow(
				txtUsername2.getApplicationWindowToken(),
				InputMethodManager.SHOW_FORCED, 0);

		handler.postDelayed(new StartActivity$27(this), 500);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * A configuration change can bring back the system locale, so the saved language is applied
	 * again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLocale();
	}

	/**
	 * Undoes startCameraPreview in reverse: sensor off, back to portrait, SCREEN_TIMEOUT shown,
	 * preview view removed, camera released. The null check lets the failure path in
	 * startCameraPreview call this before any camera was opened.
	 */
	final void closeCamera() {
		sensorManager.unregisterListener(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		showScreen(SCREEN_TIMEOUT);
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.removeAllViews();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		camera = null;
	}

	/**
	 * Closes the current room. The stop time is stored, the target service saved for resuming, and
	 * a plain report written while room and target are still set. Then the zone screen is shown
	 * and the room state is cleared. For a tracked special tour, the tour also ends through
	 * leaveZone.
	 */
	final void finishRoom() {
		WsrApplication.getInstance().setRoomStopTime(Long.valueOf(System.currentTimeMillis()));

		// An untracked tour ends with each room, so its stop time follows the room's.
		if (!WsrApplication.getInstance().isTrackingTour()) {
			WsrApplication.getInstance().setTourStopTime(WsrApplication.getInstance().getRoomStopTime());
		}

		if (WsrApplication.getInstance().getTargetService() != null) {
			WsrStorage.getInstance().tourResumeRepo
					.save(WsrApplication.getInstance().getTargetService());

			if (WsrApplication.getInstance().getTargetServiceRooms(WsrApplication.getInstance().getTargetService()) != null) {
			}

			// The current tour is dereferenced here, so a target service can only be set while a
			// tour is active.
			if (WsrApplication.getInstance().getCurrentTours().isSaveAllTimeStamps()) {
				// Code 0 takes the plain branch of generateServiceRenderedReport, so the report
				// keeps the room and the room start and stop times.
				generateServiceRenderedReport(0);
			}

		}

		showScreen(SCREEN_ZONE_LOGIN);

		WsrApplication.getInstance().setTargetService(null);
		// The tertiary room becomes the secondary room as the room is closed.
		WsrApplication.getInstance().setSecondaryRoom(
				WsrApplication.getInstance().getTertiaryRoom());
		WsrApplication.getInstance().setRoom(null);
		WsrApplication.getInstance().setRoomStartTime(Long.valueOf(0L));
		WsrApplication.getInstance().setRoomStopTime(Long.valueOf(0L));

		if (WsrApplication.getInstance().tracking) {
			WsrApplication.getInstance().tracking = false;

			WsrApplication.shiftPreferences.setSpecialTour(false);

			leaveZone();
		}
	}

	/**
	 * The pause is recorded both in memory and in the persisted store, so restoreSession and
	 * showScreen can bring it back after a restart. The pause-start report is written before the
	 * dialog appears.
	 */
	final void pauseTour() {
		WsrApplication.getInstance().paused = true;

		WsrApplication.shiftPreferences.setPaused(true);
		WsrApplication.shiftPreferences.setPauseStartTime(
				(new Date()).getTime());

		generateServiceRenderedReport(PAUSE_START_CODE);

		showPauseDialog();
	}

	/**
	 * True only past the planned time plus the allowed deviation. With 30 min planned and 10 min
	 * allowed, 40 min is not overdue, but 40 min and 1 ms is.
	 */
	final boolean isOverdue(long spentTime) {
		return spentTime > WsrApplication.getInstance().getPlannedWorkTime()
				+ WsrApplication.getInstance().getDeviationLimit();
	}

	final boolean hasInactivityTimeout() {

		// A strict comparison: exactly 60 s after the last activity is not yet a timeout.
		return (new Date().getTime() > lastActivityTime + INACTIVITY_MS);
	}

	/**
	 * Shows a dialog that cannot be cancelled and hands it to a worker thread that runs the first
	 * sync. This local dialog hides the waitDialog field of the same name.
	 */
	private void runInitialSync() {
		final ProgressDialog waitDialog = new ProgressDialog(this);
		waitDialog.setCancelable(false);
		waitDialog.show();
		new Thread(new StartActivity$28(this, waitDialog)).start();
	}

	/**
	 * Applies the saved language code to the resources only when it differs from the current
	 * locale's language. With no saved code, the locale stays as it is. Errors are ignored, so a
	 * failure here never blocks a screen change.
	 */
	public void updateLocale() {
		Configuration config = new Configuration();
		try {
			String lang = WsrApplication.getInstance().getSettingsManager().getLanguageCode();
			if (lang != null) {
				if (!getResources().getConfiguration().locale.getLanguage().equals(lang)) {
					config.locale = new Locale(lang);

					getResources().updateConfiguration(config, null);
					// The base context's resources are updated too, so lookups made through it use
					// the same language.
					getBaseContext().getResources().updateConfiguration(config, null);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Plays the system camera click unless the notification volume is 0. The player is made on the
	 * first call, reused later and released in onDestroy. MediaPlayer.create returns null when it
	 * fails, which the second check covers.
	 */
	public void playCameraClick() {
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			if (shootMP == null) {
				shootMP = MediaPlayer.create(this,
						Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			}
			if (shootMP != null)
				shootMP.start();
		}

	}

	/**
	 * Builds a ServiceRendered from the current employee, room, tour and target service, overrides
	 * fields according to reportCode, saves it and starts the upload service. The enter and leave
	 * codes also set the application's pause flag, and PAUSE_STOP resets the tour start time to
	 * now.
	 */
	final void generateServiceRenderedReport(int reportCode) {
		ServiceRendered sr = new ServiceRendered();

		// Rounds the current time down to midnight UTC: integer division by 86400000 ms per day.
		// For example, 90,000,000 ms becomes 1 × 86,400,000.
		sr.setRelatedDate(((new Date().getTime() / 86400000) * 86400000));

		if (WsrApplication.getInstance().getEmployee() != null)
			sr.setEmployee(new EnPointer(WsrApplication.getInstance()
					.getEmployee().getId(), Long.toString(WsrApplication
					.getInstance().getEmployee().getEmployeeNo())));
		if (WsrApplication.getInstance().getRoom() != null)
			sr.setRoomNo(new EnPointer(WsrApplication.getInstance().getRoom()
					.getId(), WsrApplication.getInstance().getRoom()
					.getRoomNo()));
		if (WsrApplication.getInstance().getCurrentTours() != null)
			sr.setTourName(new EnPointer(WsrApplication.getInstance()
					.getCurrentTours().getId(), WsrApplication.getInstance()
					.getCurrentTours().getTourName()));
		if (WsrApplication.getInstance().getTargetService() != null) {
			sr.setTargetService(WsrApplication.getInstance().getTargetService()
					.getId());
			sr.setJobNo(WsrApplication.getInstance().getTargetService()
					.getJobNo());
			sr.setVisitName(WsrApplication.getInstance().getTargetService()
					.getVisitName());

			// A room time of 0 means "not set" and is left out of the report.
			if (WsrApplication.getInstance().getRoomStartTime() != 0)
				sr.setStartTimeRoom(WsrApplication.getInstance()
						.getRoomStartTime());
			if (WsrApplication.getInstance().getRoomStopTime() != 0)
				sr.setEndTimeRoom(WsrApplication.getInstance()
						.getRoomStopTime());
		}

		switch (reportCode) {
		case ZONE_ENTER_CODE:
			Log.d("DataUpload", "generateServiceRenderedReport: TOUR ENTER");

			// Tour reports are tied to no room or target service; the job number comes from the
			// selected job instead.
			sr.setRoomNo(null);
			sr.setTargetService(null);
			sr.setVisitName(null);
			sr.setJobNo(WsrApplication.getInstance().getSelectedJobNo());

			sr.setStartTimeRoom(WsrApplication.getInstance().getTourStartTime());

			WsrApplication.getInstance().setPaused(true);
			break;
		case ZONE_LEAVE_CODE:
			Log.d("DataUpload", "generateServiceRenderedReport: TOUR LEAVE");

			sr.setRoomNo(null);
			sr.setTargetService(null);
			sr.setVisitName(null);
			sr.setJobNo(WsrApplication.getInstance().getSelectedJobNo());

			sr.setStartTimeRoom(WsrApplication.getInstance().getTourStartTime());
			sr.setEndTimeRoom(WsrApplication.getInstance().getTourStopTime());

			WsrApplication.getInstance().setPaused(false);
			break;
		case PAUSE_START_CODE:
			Log.d("DataUpload", "generateServiceRenderedReport: PAUSE START");

			sr.setRoomNo(null);
			sr.setTargetService(null);
			sr.setVisitName(null);

			sr.setStartTimeRoom(WsrApplication.getInstance().getTourStartTime());
			sr.setEndTimeRoom(new Date().getTime());
			break;
		case PAUSE_STOP_CODE:
			Log.d("DataUpload", "generateServiceRenderedReport: PAUSE STOP");

			// After a pause, the tour start is moved to now. Later tour-level reports then measure
			// from the resume, and this report leaves its end time at 0.
			long tourStartTime = (new Date()).getTime();

			sr.setRoomNo(null);
			sr.setTargetService(null);
			sr.setVisitName(null);

			sr.setStartTimeRoom(tourStartTime);
			sr.setEndTimeRoom(0L);

			WsrApplication.getInstance().setTourStartTime(tourStartTime);
			break;
		default:
			Log.d("DataUpload", "generateServiceRenderedReport: NORMAL");
			break;
		}

		long id = WsrStorage.getInstance().serviceRenderedRepo.save(sr);
		if (id > 0) {
			// A positive id means the save worked; it is logged at warning level.
			logWarning("Saved ServiceRendered: " + id);
		}

		Intent i = new Intent(getApplicationContext(),
				WsrReportUploadService.class);
		// The upload service is started after each report with id 0 as its extra, whatever id the
		// save returned.
		i.putExtra("extra_service_performed_id", 0);
		startService(i);
	}

	private int lastOrientation = -1;
	public int displayRotation;

	/**
	 * Estimates how the device is held from gravity and maps it to displayRotation. If the device
	 * lies too flat, orientation keeps lastOrientation; while that is -1, displayRotation is left
	 * as it was.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] g = event.values;

		int orientation = lastOrientation;

		final float x = -g[0];
		final float y = -g[1];
		final float z = -g[2];

		final float magnitude = x * x + y * y;

		// Don't trust the angle if the magnitude is small compared to the z
		// value
		if (magnitude * 4 >= z * z) {
			final float oneEightyOverPi = 57.29577957855f;
			final float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
			// Upright portrait has x≈0 and y≈-9.8, so atan2(9.8, 0) is 90°, which gives
			// orientation 0 and then displayRotation 90.
			orientation = 90 - (int) Math.round(angle);
			// normalize to 0 - 359 range
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}

		if (orientation != -1) {
			// The angle falls into four 90° sectors: 46..135 gives 180, 136..225 gives 270,
			// 226..315 gives 0, and all other values give 90.
			if (orientation > 45 && orientation <= 315) {
				if (orientation > 45 && orientation <= 135) {// 90
					displayRotation = 180;
				} else if (orientation > 135 && orientation <= 225) { // 180
					displayRotation = 270;
				} else if (orientation > 225 && orientation <= 315) { // 270
					displayRotation = 0;
				}
			} else {
				displayRotation = 90;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Sets up the two OpenCellID services, each in its own try block, so a failure in one does not
	 * keep the other from being configured. If a constructor throws, its field stays null, and the
	 * start and stop helpers then do nothing.
	 */
	private void setupOpenCellId() {
		try {
			// Configure collect service
			ocidCollectService = new OpenCellIDCollectService(this);
			ocidCollectService.setGPSPassiveMode(false);
			ocidCollectService.setCollectNetworks(true);
			ocidCollectService.setWakeScreenOnTimer(false);
			ocidCollectService.setDisablePowerSavingWhileCharging(true);
			ocidCollectService.setGpsTimeout(0);
			ocidCollectService.setPowerSavingOnPercentage(0);
			ocidCollectService.setForegroundSeviceMode(false);
			ocidCollectService.setDbSize(10);
			ocidCollectService.setLogToFileEnabled(false);
		} catch (Exception ex) {
			logError(ex.getMessage(), ex);
		}

		try {
			// Configure upload service
			ocidUploadService = new OpenCellIDUploadService(this,
					"WSR");
			ocidUploadService.setApiKey(ApiKeyHandler.getApiKey());
			// Uploads go to the test environment and only over Wi-Fi.
			ocidUploadService.setTestEnvironment(true);
			ocidUploadService.setLogToFileEnabled(false);
			ocidUploadService.setWifiOnlyUpload(true);
		} catch (Exception ex) {
			logError(ex.getMessage(), ex);
		}
	}

	private void startOcidCollect() {
		logInfo("OCID collect service started!");

		if (ocidCollectService != null) {
			ocidCollectService.startService();
		}
	}

	private void stopOcidCollect() {
		// Stop collect service
		if (ocidCollectService != null) {
			ocidCollectService.stopService();
		}

		logInfo("OCID collect service stopped!");
	}

	private void startOcidUpload() {
		logInfo("OCID upload service started!");

		if (ocidUploadService != null) {
			ocidUploadService.startService();
		}
	}

	/**
	 * Reads the theme's themeName string attribute. The attribute must be set in the theme,
	 * because its string is dereferenced.
	 */
	private String getThemeName() {
		TypedValue typedvalueattr = new TypedValue();
		getTheme().resolveAttribute(R.attr.themeName, typedvalueattr, true);
		return typedvalueattr.string.toString();
	}

	/**
	 * The new dialog replaces whatever waitDialog held before; dismissWaitDialog closes only the
	 * most recent one.
	 */
	private void showWaitDialog() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setCancelable(false);
		waitDialog.setIndeterminate(true);
		waitDialog.setMessage(resources.getString("please_wait_dialog_message"));
		waitDialog.show();
	}

	/**
	 * Errors from dismiss are ignored, and the field is not cleared, so repeat calls are harmless.
	 */
	final void dismissWaitDialog() {
		if (waitDialog != null) {
			try {
				waitDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The same credentials layout and rules as the kiosk dialog, but titled for first setup; it
	 * has its own show-password, OK and cancel listeners.
	 */
	public void showCredentialsDialogForSetup() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);

		dialog.setContentView(R.layout.credentials);

		dialog.setCancelable(false);

		// content
		{
			LinearLayout m_linearLayout = (LinearLayout) dialog
					.findViewById(R.id.llBorder);

			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText(resources.getString("credentials_dialog_title"));
			title.setTypeface(boldTypeface);
			title.setGravity(Gravity.CENTER);

			title.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.red : R.color.yellow));

			float titleSize = (getResources().getDimension(R.dimen.dialog_title_size) / getResources()
					.getDisplayMetrics().density);
			title.setTextSize(titleSize);

			final EditText txtUsername = (EditText) dialog
					.findViewById(R.id.txtUsername);
			txtUsername.setHint(resources
					.getString("credentials_dialog_username_hint"));
			txtUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			txtUsername.setTypeface(mainTypeface);
			txtUsername.setTextColor(getResources().getColor(
					getThemeName().equals("WSR")
							|| "industrialMaintenanceManagerPlus".equals("caregiverManagerPlus")
							|| "industrialMaintenanceManagerPlus".equals("trafficSafetyManagerPlus") ? R.color.white
							: R.color.blue));

			float textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			txtUsername.setTextSize(textSize);
			txtUsername.setBackgroundColor(Color.BLACK);

			LoginResponse session = PreferencesHelper.loadSession(this);
			if (session != null) {
				txtUsername.setText(session.getUsername());
			}

			final EditText txtPassword = (EditText) dialog
					.findViewById(R.id.txtPassword);
			txtPassword.setHint(resources
					.getString("credentials_dialog_password_hint"));
			txtPassword.setTransformationMethod(PasswordTransformationMethod
			        .getInstance());
			txtPassword.setTypeface(mainTypeface);
			txtPassword.setTextColor(getResources().getColor(
					getThemeName().equals("WSR")
							|| "industrialMaintenanceManagerPlus".equals("caregiverManagerPlus")
							|| "industrialMaintenanceManagerPlus".equals("trafficSafetyManagerPlus") ? R.color.white
							: R.color.blue));

			textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			txtPassword.setTextSize(textSize);
			txtPassword.setBackgroundColor(Color.BLACK);

			float d = getResources().getDisplayMetrics().density;
			int padding = (int) (5 * d + 0.5f);

			final CheckBox chkShowPassword = (CheckBox) dialog
					.findViewById(R.id.chkShowPassword);
			chkShowPassword.setPadding(
					chkShowPassword.getPaddingLeft() + padding,
					chkShowPassword.getPaddingTop(),
					chkShowPassword.getPaddingRight(),
					chkShowPassword.getPaddingBottom());
			chkShowPassword.setText(resources
					.getString("credentials_dialog_showpassword"));
			chkShowPassword.setTypeface(mainTypeface);
			chkShowPassword.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			chkShowPassword.setTextSize(textSize);

			chkShowPassword
					.setOnCheckedChangeListener(new StartActivity$29(this, txtPassword));

			final ImageView btnSet = (ImageView) dialog
					.findViewById(R.id.btnSet);
			btnSet.setImageDrawable(resources.getDrawable("ok_button"));
			btnSet.setOnClickListener(new StartActivity$31(this, txtUsername, txtPassword, dialog));

			ImageView btnCancel = (ImageView) dialog
					.findViewById(R.id.btnCancel);
			btnCancel.setImageDrawable(resources.getDrawable("close"));
			btnCancel.setOnClickListener(new StartActivity$32(this, txtPassword, dialog));
		}

		dialog.show();

		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		EditText txtUsername2 = (EditText) dialog
				.findViewById(R.id.txtUsername);
		txtUsername2.requestFocusFromTouch();

		inputMethodManager.toggleSoftInputFromWindow(
				txtUsername2.getApplicationWindowToken(),
				InputMethodManager.SHOW_FORCED, 0);

		handler.postDelayed(new StartActivity$33(this), 500);
	}

	public void showLanguageDialog() {
		// The flag is stored before the dialog appears, so onCreate never opens it automatically a
		// second time, even if it is cancelled.
		PreferencesHelper.putBoolean(this, "languageDialogDisplayed", true);
		languageDialog = new Dialog(this, R.style.CustomDialog);
		languageDialog.setContentView(R.layout.language);

		{
			LinearLayout m_linearLayout = (LinearLayout) languageDialog
					.findViewById(R.id.llBorder);

			TextView title = (TextView) languageDialog.findViewById(R.id.title);
			title.setText(resources.getString("language_dialog_title"));
			title.setTypeface(boldTypeface);
			title.setGravity(Gravity.CENTER);

			title.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.red : R.color.yellow));

			float titleSize = (getResources().getDimension(R.dimen.dialog_title_size) / getResources()
					.getDisplayMetrics().density);
			title.setTextSize(titleSize);

			final RadioGroup rbg = (RadioGroup) languageDialog
					.findViewById(R.id.radioLanguage);

			RadioButton rb = (RadioButton) languageDialog
					.findViewById(R.id.radioGerman);
			rb.setTypeface(mainTypeface);
			rb.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			float textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			rb.setTextSize(textSize);
			// Each radio button's tag holds a language code; the one equal to the saved code
			// starts checked.
			if (rb.getTag().toString()
					.equals(WsrApplication.getInstance().getSettingsManager().getLanguageCode())) {
				rb.setChecked(true);
			}

			RadioButton rb2 = (RadioButton) languageDialog
					.findViewById(R.id.radioEnglish);
			rb2.setTypeface(mainTypeface);
			rb2.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			rb2.setTextSize(textSize);
			if (rb2.getTag().toString()
					.equals(WsrApplication.getInstance().getSettingsManager().getLanguageCode())) {
				rb2.setChecked(true);
			}

			RadioButton rb3 = (RadioButton) languageDialog
					.findViewById(R.id.radioSpanish);
			rb3.setTypeface(mainTypeface);
			rb3.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			rb3.setTextSize(textSize);
			if (rb3.getTag().toString()
					.equals(WsrApplication.getInstance().getSettingsManager().getLanguageCode())) {
				rb3.setChecked(true);
			}

			RadioButton rb4 = (RadioButton) languageDialog
					.findViewById(R.id.radioFrench);
			rb4.setTypeface(mainTypeface);
			rb4.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			rb4.setTextSize(textSize);
			if (rb4.getTag().toString()
					.equals(WsrApplication.getInstance().getSettingsManager().getLanguageCode())) {
				rb4.setChecked(true);
			}

			RadioButton rb5 = (RadioButton) languageDialog
					.findViewById(R.id.radioArabic);
			rb5.setTypeface(mainTypeface);
			rb5.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			rb5.setTextSize(textSize);
			if (rb5.getTag().toString()
					.equals(WsrApplication.getInstance().getSettingsManager().getLanguageCode())) {
				rb5.setChecked(true);
			}

			RadioButton rb6 = (RadioButton) languageDialog
					.findViewById(R.id.radioHebrew);
			rb6.setTypeface(mainTypeface);
			rb6.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			rb6.setTextSize(textSize);
			if (rb6.getTag().toString()
					.equals(WsrApplication.getInstance().getSettingsManager().getLanguageCode())) {
				rb6.setChecked(true);
			}

			// fall back to English when no language matches
			if (!rb5.isChecked() && !rb2.isChecked() && !rb4.isChecked()
					&& !rb.isChecked() && !rb6.isChecked() && !rb3.isChecked()) {
				rb2.setChecked(true);
			}

			final ImageView btnSet = (ImageView) languageDialog
					.findViewById(R.id.btnSet);
			btnSet.setImageDrawable(resources.getDrawable("ok_button"));
			// The OK listener gets the radio group and reads the choice from it.
			btnSet.setOnClickListener(new StartActivity$34(this, rbg));

			ImageView btnCancel = (ImageView) languageDialog
					.findViewById(R.id.btnCancel);
			btnCancel.setImageDrawable(resources.getDrawable("close"));
			btnCancel.setOnClickListener(new StartActivity$35(this));
		}

		languageDialog.show();

		// Set after show() so the dialog spans the full screen width.
		languageDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0, from the QR scan, is handled; the scanner service is stopped
		// whatever the result.
		if (requestCode == 0) {
			qrCodeService.stopService();

			if (resultCode == RESULT_OK) {
				// SCAN_RESULT holds the decoded text, which goes to handleScanResult.
				String contents = intent.getStringExtra("SCAN_RESULT");

				handleScanResult(contents);

			} else if (resultCode == RESULT_CANCELED) {
				// Handle cancel
				Log.i("App", "Scan unsuccessful");
			}
		}
	}

	/**
	 * Closes the options menu and any open language dialog, then handles the scan on a worker
	 * thread behind a wait dialog. While a pause is active, scans are ignored.
	 */
	final void handleScanResult(final String contents) {

		closeOptionsMenu();

		if (languageDialog != null) {
			if (languageDialog.isShowing()) {
				languageDialog.dismiss();
			}
		}

		if (!WsrApplication.getInstance().paused) {
			showWaitDialog();

			new Thread(new StartActivity$36(this, contents)).start();

		}
	}

	/**
	 * Listens for NonUIAlertDialog.ACTION_RESULT. From Android 13 on, the receiver must state
	 * whether it is exported, and it is registered as not exported to other apps.
	 */
	private void registerOvertimeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(NonUIAlertDialog.ACTION_RESULT);
		overtimeReceiver = new StartActivity$37(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(overtimeReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(overtimeReceiver, filter);
		}
	}

	/**
	 * Rewrites the day, date and time on all three screens that show them, then refreshes the
	 * next-room details.
	 */
	final void refreshDateTime() {
		LinearLayout llLoginScreen = (LinearLayout) findViewById(R.id.llLoginScreen);

		((TextView) llLoginScreen.findViewById(R.id.tvDayName))
				.setText(getDayName());
		((TextView) llLoginScreen.findViewById(R.id.tvDate))
				.setText(getDate());
		((TextView) llLoginScreen.findViewById(R.id.tvTime))
				.setText(getTime());

		LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);

		((TextView) llZoneLoginScreen.findViewById(R.id.tvDayName))
				.setText(getDayName());
		((TextView) llZoneLoginScreen.findViewById(R.id.tvDate))
				.setText(getDate());
		((TextView) llZoneLoginScreen.findViewById(R.id.tvTime))
				.setText(getTime());

		LinearLayout llRoomScreen = (LinearLayout) findViewById(R.id.llRoomScreen);

		((TextView) llRoomScreen.findViewById(R.id.tvDayName))
				.setText(getDayName());
		((TextView) llRoomScreen.findViewById(R.id.tvDate))
				.setText(getDate());
		((TextView) llRoomScreen.findViewById(R.id.tvTime))
				.setText(getTime());

		updateNextRoom();
	}

	/**
	 * Builds the pause dialog only while it is not already showing, so repeat calls never stack
	 * copies. It cannot be cancelled, so its only way out is the single button and that button's
	 * listener.
	 */
	private void showPauseDialog() {

		if (!pauseDialog.isShowing()) {
			LinearLayout m_linearLayout = new LinearLayout(this);

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			m_linearLayout.setLayoutParams(params2);

			m_linearLayout.setOrientation(LinearLayout.VERTICAL);

			if ("industrialMaintenanceManagerPlus".equals("parkplatzManager")
					|| "industrialMaintenanceManagerPlus".equals("caregiverManagerPlus"))
				m_linearLayout.setBackgroundDrawable(new ColorDrawable(
						getResources().getColor(R.color.white)));
			else
				m_linearLayout.setBackgroundDrawable(new ColorDrawable(
						getResources().getColor(R.color.gray)));

			int xMargin = (int) (getResources().getDimension(
					R.dimen.activity_horizontal_margin) / getResources()
					.getDisplayMetrics().density);
			int yMargin = (int) (getResources().getDimension(
					R.dimen.activity_vertical_margin) / getResources()
					.getDisplayMetrics().density);

			params2 = (LinearLayout.LayoutParams) m_linearLayout
					.getLayoutParams();
			params2.leftMargin = xMargin;
			params2.rightMargin = xMargin;
			params2.topMargin = yMargin;
			params2.bottomMargin = yMargin;
			m_linearLayout.setPadding(xMargin, yMargin, xMargin, yMargin);

			m_linearLayout.setLayoutParams(params2);

			// content
			{
				TextView title = new TextView(this);
				title.setTypeface(boldTypeface);
				title.setGravity(Gravity.CENTER);

				title.setText(resources.getString("dialog_pause_title"));
				title.setTextColor(getResources().getColor(
						getThemeName().equals("WSR") ? R.color.red
								: R.color.yellow));

				float titleSize = (getResources().getDimension(R.dimen.dialog_title_size) / getResources()
						.getDisplayMetrics().density);
				title.setTextSize(titleSize);

				TextView text = new TextView(this);
				text.setGravity(Gravity.CENTER);
				text.setTypeface(mainTypeface);
				text.setText(resources.getString("dialog_pause_message"));
				text.setTextColor(getResources().getColor(
						getThemeName().equals("WSR") ? R.color.white
								: R.color.blue));

				float textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
						.getDisplayMetrics().density);
				text.setTextSize(textSize);

				m_linearLayout.addView(title);
				m_linearLayout.addView(text);

				RelativeLayout rlLayout = new RelativeLayout(this);

				rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				rlLayout.setPadding(0, xMargin, 0, 0);

				ImageView anwser1 = new ImageView(this);
				anwser1.setImageDrawable(resources.getDrawable("recording"));
				anwser1.setOnClickListener(new StartActivity$38(this));
				rlLayout.addView(anwser1);

				rlLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				m_linearLayout.addView(rlLayout);
			}
			pauseDialog.setCancelable(false);

			pauseDialog.setContentView(m_linearLayout);

			pauseDialog.show();

		}
	}

	/**
	 * Rebuilds a tour from the persisted store. A stored job number clears the store but keeps its
	 * user id. Without one, a store that belongs to this user and names a tour is used to restore
	 * the pause flag, tour, rooms, target services and progress thread. A room that was open
	 * reopens on the room screen. A different user's store is cleared and given the current
	 * employee's id.
	 */
	final void restoreSession(String userId) {
		if (!TextUtils.isEmpty(WsrApplication.shiftPreferences.getJobNo())) {
			String id = WsrApplication.shiftPreferences.getUserId();

			WsrApplication.shiftPreferences.clearState();

			WsrApplication.shiftPreferences.setUserId(id);
		} else {
			// restored is true only while this method runs, so calls made during the rebuild can
			// tell a restore from a fresh start.
			WsrApplication.shiftPreferences.restored = true;

			if (WsrApplication.shiftPreferences.getUserId().equals(userId)) {
				if (WsrApplication.shiftPreferences.getTourId() != null) {
					WsrApplication.getInstance().paused = WsrApplication.shiftPreferences
							.isPaused();

					Tours currentTours = WsrStorage.getInstance().toursRepo
							.findById(WsrApplication.shiftPreferences.getTourId());

					// The application's pause start time is set from the stored real tour start
					// time.
					WsrApplication.getInstance().setPauseStartTime(WsrApplication.shiftPreferences.getRealTourStartTime());

					WsrApplication.getInstance().setCurrentTours(currentTours);

					if (WsrApplication.shiftPreferences
							.getQuaternaryRoomId() != null) {
						Room quaternaryRoom = WsrStorage.getInstance().roomRepo
								.findById(WsrApplication.shiftPreferences.getQuaternaryRoomId());
						WsrApplication.getInstance().setQuaternaryRoom(quaternaryRoom);

					}

					WsrApplication.getInstance().loadTargetServices(
							WsrApplication.shiftPreferences.getJobNo());

					updateNextRoom();

					startProgressThread();

					WsrApplication.getInstance().tracking = WsrApplication.shiftPreferences
							.isSpecialTour();

					WsrApplication.getInstance().startWorkingShift();

					LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);

					((Spinner) llZoneLoginScreen
							.findViewById(R.id.dropToursList))
							.setVisibility(View.GONE);

					LinearLayout llNextRoom = (LinearLayout) llZoneLoginScreen
							.findViewById(R.id.llNextRoom);
					LinearLayout llZoneNoTasksMessage = (LinearLayout) llZoneLoginScreen
							.findViewById(R.id.llZoneNoTasksMessage);

					if (!WsrApplication.getInstance().getTargetServices()
							.isEmpty()) {
						llZoneNoTasksMessage.setVisibility(View.GONE);
						llNextRoom.setVisibility(View.VISIBLE);
					} else {
						llNextRoom.setVisibility(View.GONE);
						llZoneNoTasksMessage.setVisibility(View.VISIBLE);
					}

					((LinearLayout) llZoneLoginScreen.findViewById(R.id.llLoginZoneMessage))
							.setVisibility(View.GONE);

					if (WsrApplication.shiftPreferences
							.getLastProcessedRoomId() != null) {
						Room room = WsrStorage.getInstance().roomRepo
								.findById(WsrApplication.shiftPreferences.getLastProcessedRoomId());
						WsrApplication.getInstance().setSecondaryRoom(room);

					}

					if (WsrApplication.shiftPreferences
							.getLastScannedRoomId() != null) {
						Room room = WsrStorage.getInstance().roomRepo
								.findById(WsrApplication.shiftPreferences.getLastScannedRoomId());
						WsrApplication.getInstance().setTertiaryRoom(room);

					}

					if (WsrApplication.shiftPreferences
							.getCurrentRoomId() != null) {
						Room room = WsrStorage.getInstance().roomRepo
								.findById(WsrApplication.shiftPreferences.getCurrentRoomId());

						long roomStartTime = WsrApplication.shiftPreferences
								.getRoomStartTime();

						WsrApplication.getInstance().setRoom(room);
						WsrApplication.getInstance().setRoomStartTime(Long.valueOf(roomStartTime));

						if (WsrApplication.shiftPreferences.getTargetServiceId() != null) {
							List<TargetService> list = WsrStorage.getInstance().targetServiceRepo
									.findByTour(currentTours.getId());
							// A linear search over the tour's target services for the stored id;
							// with duplicate ids, the last match wins.
							for (TargetService ts : list) {
								if (ts.getId().equals(
										WsrApplication.shiftPreferences
												.getTargetServiceId())) {
									WsrApplication.getInstance()
											.setTargetService(ts);
								}
							}
						}

						// The room screen needs the room and employee set above, so it is shown
						// last.
						showScreen(SCREEN_ROOM);
					}
				}
			} else {
				WsrApplication.shiftPreferences.clearState();

				// A logged-in employee is required here to take over the store.
				WsrApplication.shiftPreferences.setUserId(WsrApplication.getInstance().getEmployee().getId());
			}

			WsrApplication.shiftPreferences.restored = false;
		}
	}

	/**
	 * Fills the tour picker with a "select zone" entry with id -1, followed by each tour assigned
	 * to the employee. Every assigned id must exist in the tour repository, because its name is
	 * read. With no employee, the picker keeps its earlier adapter.
	 */
	private void populateTourSpinner() {
		LinearLayout llZoneLoginScreen = (LinearLayout) findViewById(R.id.llZoneLoginScreen);
		final Spinner tourSpinner = (Spinner) llZoneLoginScreen
				.findViewById(R.id.dropToursList);
		// The selection listener is set before the adapter, and it gets the spinner so it can read
		// the chosen item.
		tourSpinner.setOnItemSelectedListener(new StartActivity$39(this, tourSpinner));

		List<ListItem> spinnerArray = new ArrayList<ListItem>();

		spinnerArray.add(new ListItem(this, resources
				.getString("zone_select_zone"), Integer.valueOf(-1)));

		Employee employee = WsrApplication.getInstance().getEmployee();

		if (employee != null) {

			EnAssignment assignedTours = employee.getAssignedTours();
			if (assignedTours != null) {
				if (assignedTours.size() > 0) {
					for (EnAssigmentMap assignment : assignedTours) {
						Tours tourDetails = WsrStorage.getInstance().toursRepo
								.findById(assignment.getId());

						spinnerArray.add(new ListItem(this, tourDetails
								.getTourName(), tourDetails.getId()));
					}
				}
			}

			ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,
					R.layout.spinner_item, spinnerArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			tourSpinner.setAdapter(adapter);
		}

	}

	/**
	 * Confirmation before leaving the zone. The OK and close listeners get the dialog, and the
	 * layout follows the same margin and text-size rules as the other warning dialogs.
	 */
	private void showLeaveZoneDialog() {

		final Dialog dialog = new Dialog(this, R.style.CustomDialog);

		final LinearLayout m_linearLayout = new LinearLayout(this);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		m_linearLayout.setLayoutParams(params2);

		m_linearLayout.setOrientation(LinearLayout.VERTICAL);

		if ("industrialMaintenanceManagerPlus".equals("parkplatzManager")
				|| "industrialMaintenanceManagerPlus".equals("caregiverManagerPlus"))
			m_linearLayout.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.white)));
		else
			m_linearLayout.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.gray)));

		int xMargin = (int) (getResources().getDimension(
				R.dimen.activity_horizontal_margin) / getResources()
				.getDisplayMetrics().density);
		int yMargin = (int) (getResources().getDimension(
				R.dimen.activity_vertical_margin) / getResources()
				.getDisplayMetrics().density);

		params2 = (LinearLayout.LayoutParams) m_linearLayout.getLayoutParams();
		params2.leftMargin = xMargin;
		params2.rightMargin = xMargin;
		params2.topMargin = yMargin;
		params2.bottomMargin = yMargin;
		m_linearLayout.setPadding(xMargin, yMargin, xMargin, yMargin);

		m_linearLayout.setLayoutParams(params2);

		// content
		{
			TextView title = new TextView(this);
			title.setTypeface(boldTypeface);
			title.setGravity(Gravity.CENTER);

			title.setText(resources.getString("dialog_warning_title"));
			title.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.red : R.color.yellow));

			float titleSize = (getResources().getDimension(R.dimen.dialog_title_size) / getResources()
					.getDisplayMetrics().density);
			title.setTextSize(titleSize);

			TextView text = new TextView(this);
			text.setTypeface(mainTypeface);
			text.setText(resources.getString("dialog_leave_zone_text"));
			text.setTextColor(getResources().getColor(
					getThemeName().equals("WSR") ? R.color.white : R.color.blue));

			float textSize = (getResources().getDimension(R.dimen.dialog_text_size) / getResources()
					.getDisplayMetrics().density);
			text.setTextSize(textSize);

			m_linearLayout.addView(title);
			m_linearLayout.addView(text);

			RelativeLayout rlLayout = new RelativeLayout(this);

			rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			rlLayout.setPadding(0, xMargin, 0, 0);

			ImageView anwser1 = new ImageView(this);
			anwser1.setImageDrawable(resources.getDrawable("ok_button"));
			anwser1.setOnClickListener(new StartActivity$40(this, dialog));

			ImageView anwser2 = new ImageView(this);
			anwser2.setImageDrawable(resources.getDrawable("close"));
			anwser2.setOnClickListener(new StartActivity$42(this, dialog));

			rlLayout.addView(anwser1);

			RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlLayout.addView(anwser2, rlLp);

			m_linearLayout.addView(rlLayout);
		}

		dialog.setCancelable(true);

		dialog.setContentView(m_linearLayout);

		dialog.show();

	}

	@TargetApi(21)
	private boolean hasUsageAccess() {
		UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
		// Asks for daily usage stats from time 0 up to now; an empty list is taken to mean the app
		// has no usage access.
		List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(
				UsageStatsManager.INTERVAL_DAILY, 0,
				System.currentTimeMillis());
		if (queryUsageStats.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Puts a transparent window over the status bar, as tall as the system's status bar height
	 * dimension, or 0 if there is none. The window takes no focus, lets touches outside it pass,
	 * and may extend over the screen edge. The context must be an Activity, because it is cast to
	 * one.
	 */
	public static void showStatusBarOverlay(Context context) {
		WindowManager manager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Activity activity = (Activity) context;

		// Draws over the status bar
		WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
		// from Android 8 on apps may add no system error window, only an overlay
		localLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		localLayoutParams.gravity = Gravity.TOP;
		localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		int resId = activity.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		int statusBarHeight = 0;
		if (resId > 0) {
			statusBarHeight = activity.getResources()
					.getDimensionPixelSize(resId);
		}
		localLayoutParams.height = statusBarHeight;

		localLayoutParams.format = PixelFormat.TRANSPARENT;

		// Only added once; later calls build the layout params but add nothing while an overlay
		// exists.
		if (statusBarOverlay == null) {
			// the overlay outlives the activity, so it holds the application
			statusBarOverlay = new TouchInterceptLayout(context.getApplicationContext());
			manager.addView(statusBarOverlay, localLayoutParams);
		}
	}

	public static void hideStatusBarOverlay(Context context) {
		WindowManager manager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Setting the field to null lets a later showStatusBarOverlay add a new overlay.
		if (statusBarOverlay != null) {
			manager.removeView(statusBarOverlay);
			statusBarOverlay = null;
		}
	}

	/**
	 * Enables the MainActivity component, sends a HOME intent, and disables the component again
	 * right after. DONT_KILL_APP keeps the app process running through both changes.
	 */
	public static void returnToHome(Context context) {
		PackageManager pm = context.getPackageManager();
		ComponentName cName = new ComponentName(context, MainActivity.class);
		pm.setComponentEnabledSetting(cName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(selector);

		pm.setComponentEnabledSetting(cName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}
}
