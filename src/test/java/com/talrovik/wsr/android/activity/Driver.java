package com.talrovik.wsr.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrolio.android.nfc.stub.MifareClassic1KCard;
import com.couchbase.lite.Database;
import com.obrolio.android.qrcodeservice.QrCodeService;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.storage.CouchStorageManager;
import com.talrovik.wsr.android.storage.SignedInStorage;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.util.PreferencesHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part around StartActivity under Robolectric, for StartLauncher and the tests: builds
 * the activity as the launcher icon does, finds views by their id names (the top dialog first,
 * then the screen shown), clicks, types, scans tags, picks menu items, lets time pass on the main
 * looper while the app's threads run, follows the activity's restarts and the activities and
 * services it starts, and tells or draws what the screen shows.
 */
public class Driver {

	static {
		System.setProperty("wsr.baseUrl", System.getProperty("wsr.baseUrl", "http://localhost"));
		System.setProperty("wsr.ssoUrl", System.getProperty("wsr.ssoUrl", "http://localhost/login.json"));
	}

	final Application app = RuntimeEnvironment.getApplication();
	private final boolean launcher;
	/** An exception no thread of the app caught. */
	volatile Throwable crash;
	ActivityController<StartActivity> controller;
	StartActivity activity;
	/** Activities the app started that no one here runs (scanner, settings, home, e-mail). */
	final List<Intent> started = new ArrayList<Intent>();
	/** How often a running StartActivity was started again (as KioskService does). */
	int relaunched;
	private Intent scanRequest;
	private int toastsShown;

	/**
	 * launcher: services the app starts are run and the app's crash handler ends the run; for the
	 * tests the started services are intents to look at and a crash is kept in crash.
	 */
	public Driver(boolean launcher) {
		this.launcher = launcher;
	}

	private void built(ActivityController<StartActivity> built) {
		controller = built;
		activity = built.get();
		final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				e.printStackTrace();
				crash = e;
				if (launcher)
					appHandler.uncaughtException(thread, e);
			}
		});
	}

	/**
	 * The app as it is after its first start: signed in as user1 of the seed data and done with
	 * its first sync, on the login screen (stubs/server must be running).
	 */
	public Driver signedIn() {
		SignedInStorage.middayZone();
		LoginResponse session = new LoginResponse();
		session.setUsername("user1");
		session.setPassword("secret1");
		PreferencesHelper.saveSession(app, session);
		start();
		if (!waitFor(() -> WsrStorage.getInstance().isInitialized() && topDialog() == null, 120))
			throw new AssertionError("the first sync did not end");
		return this;
	}

	/** Ends the activity and its threads and forgets the app's static state, for the next test. */
	public void close() throws Exception {
		// a first sync still running would go on asking for the storage of this test
		waitFor(() -> !(topDialog() instanceof ProgressDialog), 120);
		activity.progressRunning = false;
		controller.pause().stop().destroy();
		Field instance = WsrStorage.class.getDeclaredField("instance");
		instance.setAccessible(true);
		WsrStorage storage = (WsrStorage) instance.get(null);
		if (storage != null && storage.getCouchManager() != null) {
			Field database = CouchStorageManager.class.getDeclaredField("database");
			database.setAccessible(true);
			if (database.get(storage.getCouchManager()) != null)
				((Database) database.get(storage.getCouchManager())).getManager().close();
		}
		instance.set(null, null);
		WsrApplication.shiftPreferences = null;
		WsrApplication.workingTimePerShift = null;
		StartActivity.currentScreen = 0;
		StartActivity.previousScreen = 0;
	}

	public Driver start() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		built(Robolectric.buildActivity(StartActivity.class).setup());
		settle();
		return this;
	}

	/** One step of time: main looper and real clock both move on by ms. */
	void step(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		followStarts();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads answer a user action (about half a second). */
	public void settle() {
		for (int i = 0; i < 5; i++)
			step(100);
	}

	public void waitSeconds(double seconds) {
		for (long i = Math.round(seconds * 10); i > 0; i--)
			step(100);
	}

	/** Waits until the condition holds, up to timeoutSeconds; false if it never did. */
	public boolean waitFor(java.util.function.BooleanSupplier condition, int timeoutSeconds) {
		for (int i = 0; i < timeoutSeconds * 10; i++) {
			if (condition.getAsBoolean())
				return true;
			step(100);
		}
		return condition.getAsBoolean();
	}

	private void followStarts() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
			if (name.equals(StartActivity.class.getName()) && activity.isFinishing()) {
				controller.pause().stop().destroy();
				built(Robolectric.buildActivity(StartActivity.class, next).setup());
			} else if (name.equals(StartActivity.class.getName())) {
				relaunched++;
				controller.newIntent(next);
			} else if (name.equals(NonUIAlertDialog.class.getName())) {
				Robolectric.buildActivity(NonUIAlertDialog.class, next).setup();
			} else {
				if (QrCodeService.ACTION_SCAN.equals(next.getAction()))
					scanRequest = next;
				started.add(next);
			}
		}
		while (launcher && (next = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> service = Class.forName(next.getComponent().getClassName())
						.asSubclass(Service.class);
				Robolectric.buildService(service, next).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The services the app started since the last call (the tests; the launcher runs them). */
	public List<Intent> startedServices() {
		List<Intent> services = new ArrayList<Intent>();
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;)
			services.add(next);
		return services;
	}

	/** The dialog on top, null if none shows. */
	public Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing())
				return dialogs.get(i);
		return null;
	}

	public View screen() {
		ViewFlipper flipper = activity.findViewById(id("vfFlipper"));
		return flipper.getChildAt(flipper.getDisplayedChild());
	}

	int id(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0)
			id = app.getResources().getIdentifier(name, "id", "android");
		if (id == 0)
			throw new IllegalArgumentException("no view id " + name);
		return id;
	}

	/** A view by id name, or "#n" for the n-th view of the top dialog one can click or type into. */
	public View find(String name) {
		Dialog dialog = topDialog();
		if (name.startsWith("#"))
			return controls().get(Integer.parseInt(name.substring(1)));
		if (name.startsWith("tag:"))
			return screen().findViewWithTag(name.substring(4));
		View view = dialog == null ? null : shown(dialog.getWindow().getDecorView(), id(name));
		if (view == null)
			view = shown(screen(), id(name));
		if (view == null)
			view = activity.findViewById(id(name));
		if (view == null)
			throw new IllegalArgumentException("nothing shows " + name);
		return view;
	}

	/** The first view with this id that is not hidden. */
	private static View shown(View root, int id) {
		for (View view : views(root, new ArrayList<View>()))
			if (view.getId() == id)
				return view;
		return null;
	}

	/** The views shown under view, in drawing order. */
	private static List<View> views(View view, List<View> found) {
		if (view.getVisibility() != View.VISIBLE)
			return found;
		found.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			views(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	/** The views of the top dialog one can click or type into, as #n counts them. */
	private List<View> controls() {
		List<View> controls = new ArrayList<View>();
		for (View view : views(topDialog().getWindow().getDecorView(), new ArrayList<View>()))
			if (view instanceof EditText || view.hasOnClickListeners())
				controls.add(view);
		return controls;
	}

	public void click(String name) {
		find(name).performClick();
		settle();
	}

	public void longClick(String name) {
		find(name).performLongClick();
		settle();
	}

	public void type(String name, String text) {
		((EditText) find(name)).setText(text);
	}

	public void select(String name, int position) {
		Spinner spinner = (Spinner) find(name);
		spinner.setSelection(position);
		AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
		listener.onItemSelected(spinner, spinner.getSelectedView(), position, spinner.getItemIdAtPosition(position));
		settle();
	}

	/** The options menu as the screen prepares it. */
	public Menu menu() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	public void menu(String name) {
		MenuItem item = menu().findItem(id(name));
		if (!item.isVisible())
			throw new IllegalStateException(name + " is not in the menu of this screen");
		activity.onOptionsItemSelected(item);
		settle();
	}

	public void back() {
		Dialog dialog = topDialog();
		if (dialog != null)
			dialog.onBackPressed();
		else
			activity.onBackPressed();
		settle();
	}

	/** A tag with this id (hex) held to the phone. */
	public void scan(String tagId) {
		byte[] id = new byte[tagId.length() / 2];
		for (int i = 0; i < id.length; i++)
			id[i] = (byte) Integer.parseInt(tagId.substring(2 * i, 2 * i + 2), 16);
		controller.newIntent(new MifareClassic1KCard(id).newScanIntent());
		settle();
	}

	/** The barcode scanner's answer to the app's scan request. */
	public void qrResult(String contents) {
		shadowOf(activity).receiveResult(scanRequest, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", contents));
		settle();
	}

	/** The texts the top dialog shows, one a line. */
	public String dialogTexts() {
		StringBuilder texts = new StringBuilder();
		for (View view : views(topDialog().getWindow().getDecorView(), new ArrayList<View>()))
			if (view instanceof TextView && ((TextView) view).length() > 0)
				texts.append(((TextView) view).getText()).append('\n');
		return texts.toString();
	}

	/** What the screen, the top dialog, new toasts and the menu show. */
	public String show() {
		StringBuilder out = new StringBuilder("screen " + StartActivity.currentScreen + " "
				+ name(screen()) + "\n");
		describe(screen(), out, "  ");
		Dialog dialog = topDialog();
		if (dialog != null) {
			out.append("dialog:\n");
			describe(dialog.getWindow().getDecorView(), out, "  ");
			List<View> controls = controls();
			for (int i = 0; i < controls.size(); i++)
				out.append("  #").append(i).append(' ').append(label(controls.get(i))).append('\n');
		}
		if (toastsShown < ShadowToast.shownToastCount()) {
			toastsShown = ShadowToast.shownToastCount();
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		out.append("menu:");
		Menu menu = menu();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).isVisible())
				out.append(' ').append(name(menu.getItem(i).getItemId()))
						.append(menu.getItem(i).isChecked() ? "[x]" : "");
		return out.append('\n').toString();
	}

	private String name(View view) {
		return name(view.getId());
	}

	private String name(int id) {
		return id == View.NO_ID ? "" : app.getResources().getResourceEntryName(id);
	}

	private String label(View view) {
		String name = name(view);
		if (view instanceof TextView)
			name += " \"" + ((TextView) view).getText() + "\"";
		return name.isEmpty() ? view.getClass().getSimpleName() : name;
	}

	private void describe(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			out.append(indent).append(name(view)).append(':');
			for (int i = 0; i < spinner.getCount(); i++)
				out.append(" [").append(i).append("] ").append(spinner.getItemAtPosition(i));
			out.append('\n');
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.append(indent).append(label(view)).append(view instanceof Checkable
					&& ((Checkable) view).isChecked() ? " [x]" : "").append('\n');
		} else if (view instanceof ImageView && view.hasOnClickListeners()
				&& (view.getId() != View.NO_ID || view.getTag() != null)) {
			out.append(indent).append(view.getId() != View.NO_ID ? name(view) : "tag:" + view.getTag())
					.append(" (button)\n");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				describe(((ViewGroup) view).getChildAt(i), out, indent);
		}
	}

	/** Draws the window and the top dialog over it (needs Robolectric's native graphics). */
	public void screenshot(String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		root.draw(canvas);
		Dialog dialog = topDialog();
		if (dialog != null) {
			View top = dialog.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
