/*
 * Drives StartActivity through a Driver and checks screen, application and storage state after
 * each user step. The @Before hook signs in before every test, and @After closes the driver after
 * it. StartActivity.currentScreen is a static field that tracks the screen: 0 before log-on, 1
 * after log-on, 2 inside a room, 3 for the incident list and 4 for the camera. Helpers log Alex on
 * and pick the first real tour, read view texts by id name, and look at the services started since
 * the last look.
 */
package com.talrovik.wsr.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talrovik.android.camera.PictureCameraShadow;
import com.talrovik.wsr.android.KioskService;
import com.talrovik.wsr.android.TourStateStore;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.entity.IncidentReported;
import com.talrovik.wsr.android.entity.ServiceRendered;
import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.util.ImageBlobReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.util.DataSource;

/**
 * Tour work on StartActivity (issue 9), each job as a user does it, on the data that the first
 * sync brings from stubs/server (node stubs/server/server.js must be running): employees Alex
 * (tag 3a7c9e01, tour "Evening tour") and Bea (3a7c9e02), rooms 101 and 102 with a target service
 * each today, room 101 with two potential incidents, the first of which needs a photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCameraShadow.class)
public class StartActivityTourTest {

	/**
	 * Tag ids as scanned, in hex; ALEX and BEA log on employee-1 and employee-2, and the room tags
	 * open room-1 and room-2.
	 */
	static final String ALEX = "3a7c9e01";
	static final String BEA = "3a7c9e02";
	static final String ROOM_101 = "5b20f101";
	static final String ROOM_102 = "5b20f102";

	private final Driver driver = new Driver(false);

	@Before
	public void signedIn() {
		driver.signedIn();
	}

	@After
	public void close() throws Exception {
		driver.close();
	}

	private String text(String id) {
		// Any view id name that Driver.find resolves must be a TextView here, or the cast throws.
		return ((TextView) driver.find(id)).getText().toString();
	}

	private WsrApplication app() {
		return WsrApplication.getInstance();
	}

	private WsrStorage storage() {
		return WsrStorage.getInstance();
	}

	private void enterTour() {
		driver.scan(ALEX);
		// Position 0 of the spinner is the "Select tour" prompt, so position 1 is the first real
		// tour, Evening tour.
		driver.select("dropToursList", 1);
	}

	/** Whether the upload service was started with this extra since the last look. */
	private boolean uploadStartedWith(String extra) {
		// Driver.startedServices drains its list, so a match only counts services started after
		// the last call.
		for (Intent service : driver.startedServices())
			if (service.hasExtra(extra))
				return true;
		return false;
	}

	@Test
	public void employeeTagLogsOnAndUnknownTagChangesNothing() {
		// An unknown tag keeps the log-on screen, shows a toast and sets no employee.
		driver.scan("0badc0de");
		assertEquals(0, StartActivity.currentScreen);
		assertEquals("Unknown employee tag.", ShadowToast.getTextOfLatestToast());
		assertNull(app().getEmployee());

		driver.scan(ALEX);
		assertEquals(1, StartActivity.currentScreen);
		assertEquals("Alex\nWorker", text("tvUsername"));
		assertEquals("employee-1", app().getEmployee().getId());
		assertEquals("employee-1", WsrApplication.shiftPreferences.getUserId());
	}

	@Test
	public void qrCodePinAndNfcEmulatorLogOnToo() {
		driver.menu("action_qrcode");
		// The last started intent is the QR scan request; qrResult then feeds the scanned code
		// back as its result.
		Intent scan = driver.started.get(driver.started.size() - 1);
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		driver.qrResult(ALEX);
		assertEquals("employee-1", app().getEmployee().getId());
		driver.menu("action_pin_logout");
		// Logging off by PIN asks for the signed-in employee's own tag, typed into the dialog's
		// first field.
		driver.type("#0", ALEX);
		driver.click("button1");
		assertEquals(0, StartActivity.currentScreen);
		assertNull(app().getEmployee());

		driver.menu("action_pin_login");
		driver.type("#0", BEA);
		driver.click("button1");
		assertEquals(1, StartActivity.currentScreen);
		assertEquals("Bea\nManager", text("tvUsername"));
		driver.menu("action_pin_logout");
		driver.type("#0", BEA);
		driver.click("button1");

		// The NFC emulator item stays hidden until the promo code below enables it.
		assertFalse(driver.menu().findItem(driver.id("action_nfcemulator")).isVisible());
		driver.menu("action_promocode");
		driver.type("#0", "enableNFCQREmulator");
		driver.click("button1");
		assertEquals("Code accepted.", ShadowToast.getTextOfLatestToast());
		driver.menu("action_nfcemulator");
		driver.type("#0", ALEX);
		driver.click("button1");
		assertEquals("Alex\nWorker", text("tvUsername"));
	}

	@Test
	public void choosingATourStartsTheShiftAndShowsTheNextRoom() {
		driver.scan(ALEX);
		assertEquals("[Select tour, Evening tour]", adapterItems());
		// Drains the services started by logging on, so the later check sees only what choosing
		// the tour starts.
		driver.startedServices();
		driver.select("dropToursList", 1);

		assertEquals("tour-1", app().getCurrentTours().getId());
		// The planned time is in milliseconds: 15 minutes gives 900000 ms, which shows as 0:15 and
		// as a seek bar maximum of 900 once a room opens.
		assertEquals(15 * 60 * 1000, app().getPlannedWorkTime());
		assertEquals("101", text("tvNextRoom"));
		assertEquals("0:15", text("tvSeekBarTime"));
		assertNotNull(storage().workingTimePerShiftRepo.findOpen());
		assertTrue(uploadStartedWith("extra_working_tme_per_shift"));
	}

	private String adapterItems() {
		// Reads every spinner item, prompt included, into one bracketed list such as "[Select
		// tour, Evening tour]".
		android.widget.Spinner spinner = (android.widget.Spinner) driver.find("dropToursList");
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++)
			items.append(i == 0 ? "[" : ", ").append(spinner.getItemAtPosition(i));
		return items.append(']').toString();
	}

	@Test
	public void roomTagOpensTheRoomWithItsTasks() {
		enterTour();
		driver.scan(ROOM_101);

		assertEquals(2, StartActivity.currentScreen);
		assertEquals("101", text("tvRoom"));
		assertEquals("target-1", app().getTargetService().getId());
		TableLayout tasks = (TableLayout) driver.find("tlTable");
		assertEquals(1, tasks.getChildCount());
		// The single task row of room 101 holds two child views.
		assertEquals(2, ((TableRow) tasks.getChildAt(0)).getChildCount());
		assertEquals(900, ((android.widget.SeekBar) driver.find("sbSeekBar")).getMax());
		// the tour saves all time stamps: the room's start and, as it is not tracked, the tour's
		List<ServiceRendered> reports = storage().serviceRenderedRepo.getAll();
		assertEquals(2, reports.size());
		assertEquals("target-1", reports.get(0).getTargetService());
		assertEquals("room-1", reports.get(0).getRoomNo().getId());
		assertNull(reports.get(1).getRoomNo());
	}

	@Test
	public void okButtonOrTheRoomsOwnTagFinishesTheRoom() {
		enterTour();
		driver.scan(ROOM_101);
		TargetService first = app().getTargetService();
		// The OK button finishes the room, back to screen 1, and marks its target service
		// processed.
		driver.click("imgOkButton");

		assertEquals(1, StartActivity.currentScreen);
		assertTrue(storage().tourResumeRepo.isProcessed(first));
		List<ServiceRendered> reports = storage().serviceRenderedRepo.getAll();
		// Three reports: the two saved on entering the room, then the room's end report at index
		// 2, whose end time is not before its start.
		assertEquals(3, reports.size());
		assertEquals("target-1", reports.get(2).getTargetService());
		assertTrue(reports.get(2).getEndTimeRoom() >= reports.get(2).getStartTimeRoom());
		assertEquals("102", text("tvNextRoom"));

		driver.scan(ROOM_102);
		TargetService second = app().getTargetService();
		// The tag of another room while room 102 is open keeps screen 2 and leaves 102 unfinished;
		// only 102's own tag then finishes it.
		driver.scan(ROOM_101);
		assertEquals(2, StartActivity.currentScreen);
		assertFalse(storage().tourResumeRepo.isProcessed(second));
		driver.scan(ROOM_102);
		assertEquals(1, StartActivity.currentScreen);
		assertTrue(storage().tourResumeRepo.isProcessed(second));
	}

	@Test
	public void pauseAndResumeAreReported() {
		enterTour();
		driver.scan(ROOM_101);
		int reports = storage().serviceRenderedRepo.getAll().size();
		// Pausing writes one report and resuming writes another, so the count grows by one at each
		// step.
		driver.click("imgPauseButton");

		assertTrue(app().paused);
		// The pause is kept in both the application flag and the shift preferences, with its start
		// time; resuming clears the time to 0.
		assertTrue(WsrApplication.shiftPreferences.isPaused());
		assertTrue(WsrApplication.shiftPreferences.getPauseStartTime() > 0);
		assertTrue(driver.dialogTexts().startsWith("Pause\nThe tour is paused."));
		assertEquals(reports + 1, storage().serviceRenderedRepo.getAll().size());

		// The first button of the pause dialog resumes and closes the dialog.
		driver.click("#0");
		assertNull(driver.topDialog());
		assertFalse(app().paused);
		assertFalse(WsrApplication.shiftPreferences.isPaused());
		assertEquals(0, WsrApplication.shiftPreferences.getPauseStartTime());
		assertEquals(reports + 2, storage().serviceRenderedRepo.getAll().size());
	}

	@Test
	public void incidentIsReportedWithAPhotoWhereItNeedsOne() {
		enterTour();
		driver.scan(ROOM_101);
		driver.click("imgIncidentsButton");
		assertEquals(3, StartActivity.currentScreen);
		assertNotNull(driver.find("tag:incident-1"));
		// Drains earlier services so the next check sees only the incident upload.
		driver.startedServices();

		// Incident 2 needs no photo, so one click stores it at once for room-1 and employee-1.
		driver.click("tag:incident-2");
		List<IncidentReported> incidents = storage().incidentReportedRepo.getAll();
		assertEquals(1, incidents.size());
		assertEquals("incident-2", incidents.get(0).getPotentialIncidentId());
		assertEquals("room-1", incidents.get(0).getRoomId());
		assertEquals("employee-1", incidents.get(0).getEmployeeId());
		assertTrue(uploadStartedWith("extra_incident_id"));

		// Incident 1 needs a photo and opens the camera screen instead.
		driver.click("tag:incident-1");
		assertEquals(4, StartActivity.currentScreen);
		driver.click("button_capture");
		// The report is stored only after capture ends, so this polls until the second incident
		// appears, with a timeout of 20.
		assertTrue(driver.waitFor(() -> storage().incidentReportedRepo.getAll().size() == 2, 20));
		assertEquals(3, StartActivity.currentScreen);
		IncidentReported photo = storage().incidentReportedRepo.getAll().get(1);
		assertEquals("incident-1", photo.getPotentialIncidentId());
		// The photo is read back as a blob from the database under the incident's id and must not
		// be empty.
		assertTrue(ImageBlobReader.readImageBlob(storage().getWritableDatabase(), photo.getId()).length > 0);
	}

	@Test
	public void cameraScreenEndsWithoutAPhotoOrWhenTheCameraIsBusy() {
		enterTour();
		driver.scan(ROOM_101);
		driver.click("imgIncidentsButton");
		driver.click("tag:incident-1");
		// While the camera screen is open, the activity listens to its sensor manager; leaving it
		// with back unregisters the listener.
		assertTrue(shadowOf(driver.activity.sensorManager).hasListener(driver.activity));
		driver.back();
		assertEquals(3, StartActivity.currentScreen);
		assertFalse(shadowOf(driver.activity.sensorManager).hasListener(driver.activity));

		// Holding the camera open here makes it busy, so the incident click stays on screen 3 and
		// registers no listener. The finally block releases it for the later tests.
		Camera otherApp = Camera.open();
		try {
			driver.click("tag:incident-1");
			assertEquals(3, StartActivity.currentScreen);
			assertFalse(shadowOf(driver.activity.sensorManager).hasListener(driver.activity));
		} finally {
			otherApp.release();
		}
	}

	/** A sound by its first bytes, as the media player gets it (asset file and offset). */
	private static String sound(InputStream in, long offset) throws IOException {
		// Moves to the asset's offset within the file, then takes up to 64 bytes and renders them
		// with Arrays.toString as the sound's key.
		in.skip(offset);
		byte[] start = new byte[64];
		in.read(start);
		return Arrays.toString(start);
	}

	@Test
	public void sosPlaysTheSoundOfTheLanguageAndSendsTheReport() throws Exception {
		// Every media source reports a 1000 ms duration and a preparation delay of 0, so playback
		// can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Maps each file descriptor and offset the player gets to the key of its first bytes, so
		// the data source can be compared with an asset opened directly.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				return sound(new FileInputStream(fd), offset);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		enterTour();
		driver.click("imgIncidentsButton");
		driver.startedServices();
		driver.click("imgSOS");

		assertTrue(driver.activity.mediaPlayer.isPlaying());
		// The player's data source must match the English SOS asset, which shows that the sound
		// follows the language.
		assertEquals(DataSource.toDataSource(sound(driver.app.getAssets().open("sosEN.mp3"), 0)), shadowOf(driver.activity.mediaPlayer).getDataSource());
		assertTrue(uploadStartedWith("extra_sos"));

		driver.waitSeconds(2);
		// With no active network, the next SOS plays the no-internet sound, and the SOS upload is
		// still started.
		shadowOf((ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		driver.click("imgSOS");
		assertEquals(DataSource.toDataSource(sound(driver.app.getAssets().open("noInternetSosEN.mp3"), 0)), shadowOf(driver.activity.mediaPlayer).getDataSource());
		assertTrue(uploadStartedWith("extra_sos"));
	}

	@Test
	public void backLeavesTheZoneOwnTagLogsOffOtherTagChangesEmployee() {
		enterTour();
		driver.back();
		// Back inside a tour with unserviced rooms warns first; confirming with the first button
		// ends the tour and shows the tour list again.
		assertTrue(driver.dialogTexts().startsWith("Warning\nSome rooms of this tour have not been serviced yet."));
		driver.click("#0");
		assertNull(app().getCurrentTours());
		assertEquals(View.VISIBLE, driver.find("dropToursList").getVisibility());
		List<ServiceRendered> reports = storage().serviceRenderedRepo.getAll();
		// Ending the tour sets an end time on the last saved report.
		assertTrue(reports.get(reports.size() - 1).getEndTimeRoom() > 0);

		driver.waitSeconds(5);
		// Scanning the signed-in employee's own tag logs off to screen 0 and sets the shift's stop
		// time.
		driver.scan(ALEX);
		assertEquals(0, StartActivity.currentScreen);
		assertNull(app().getEmployee());
		assertTrue(storage().workingTimePerShiftRepo.getAll().get(0).getWorkStopTime() > 0);

		driver.waitSeconds(5);
		driver.scan(ALEX);
		driver.scan(BEA);
		// Another employee's tag while Alex is logged on asks for confirmation; confirming
		// switches to Bea.
		assertTrue(driver.dialogTexts().contains("Another employee has scanned a tag."));
		driver.click("#0");
		assertEquals("employee-2", app().getEmployee().getId());
		assertEquals("Bea\nManager", text("tvUsername"));
	}

	/** Lets the tour have begun minutes ago. */
	private void tourStartedMinutesAgo(int minutes) {
		// Clears the stored time, then sets it to the given minutes in the past. The later restore
		// test shows that getPauseStartTime returns the tour start.
		app().setPauseStartTime(0L);
		app().setPauseStartTime(System.currentTimeMillis() - minutes * 60000L);
	}

	@Test
	public void overtimePromptKeepsWorkingOrLeavesTheZone() {
		enterTour();
		// 31 minutes against the 15 planned brings up the overtime prompt.
		tourStartedMinutesAgo(31);
		assertTrue(driver.waitFor(() -> driver.topDialog() != null, 10));
		driver.click("button2");
		// After choosing to keep working with button2, moving the last activity back by 61 s still
		// leaves the tour running 2 seconds later.
		driver.activity.lastActivityTime -= 61000;
		driver.waitSeconds(2);
		assertNotNull(app().getCurrentTours());

		// A last activity time of 0 brings the prompt back; button1 leaves the zone, which ends
		// the tour but keeps Alex logged on.
		driver.activity.lastActivityTime = 0;
		assertTrue(driver.waitFor(() -> driver.topDialog() != null, 10));
		driver.click("button1");
		assertNull(app().getCurrentTours());
		assertEquals("employee-1", app().getEmployee().getId());

		driver.select("dropToursList", 1);
		tourStartedMinutesAgo(31);
		assertTrue(driver.waitFor(() -> driver.topDialog() != null, 10));
		// If the prompt is open and the last activity lies 61 s back, Alex is logged off and the
		// log-on screen returns.
		driver.activity.lastActivityTime -= 61000;
		assertTrue(driver.waitFor(() -> app().getEmployee() == null, 10));
		assertEquals(0, StartActivity.currentScreen);
	}

	@Test
	public void kioskWifiAndPromoCodeMenuItems() {
		driver.menu("action_wifi");
		// The wifi item turns on employee mode and shows as checked.
		assertTrue(WsrApplication.isEmployeeMode(driver.app));
		assertTrue(driver.menu().findItem(driver.id("action_wifi")).isChecked());

		driver.menu("action_promocode");
		driver.type("#0", "disableProgressBar");
		driver.click("button1");
		assertFalse(app().getSettingsManager().isProgressBarVisible());
		driver.menu("action_promocode");
		driver.type("#0", "nonsense");
		driver.click("button1");
		assertEquals("Invalid code.", ShadowToast.getTextOfLatestToast());

		driver.menu("action_kiosk");
		// With no usage stats yet, the kiosk item opens the usage access settings.
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, driver.started.get(driver.started.size() - 1).getAction());
		long now = System.currentTimeMillis();
		// After one usage record of another app is added, the kiosk item opens the switch dialog
		// instead.
		shadowOf(driver.app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
				UsageStatsBuilder.newBuilder().setPackageName("com.other.app").setFirstTimeStamp(now - 60000)
						.setLastTimeStamp(now).setLastTimeUsed(now).build());
		driver.menu("action_kiosk");
		assertEquals("Switch kiosk mode on", text("title"));
		driver.type("txtUsername", "user1");
		driver.type("txtPassword", "wrong");
		driver.click("btnSet");
		assertEquals("Wrong user name or password.", text("message"));
		// The first button closes the error message, and the dialog stays open for a second try.
		driver.click("button1");
		driver.type("txtPassword", "secret1");
		driver.click("btnSet");
		assertTrue(KioskService.isKioskModeEnabled(driver.app));
		// Turning kiosk mode on starts the home screen intent.
		assertTrue(driver.started.get(driver.started.size() - 1).hasCategory(Intent.CATEGORY_HOME));

		ServiceController<KioskService> kiosk = Robolectric.buildService(KioskService.class).create().startCommand(0, 1);
		// A running KioskService brings the activity back, which Driver counts in relaunched; it
		// is destroyed before the switch-off step.
		assertTrue(driver.waitFor(() -> driver.relaunched > 0, 5));
		kiosk.destroy();
		driver.menu("action_kiosk");
		assertEquals("Switch kiosk mode off", text("title"));
		driver.type("txtPassword", "secret1");
		driver.click("btnSet");
		assertFalse(KioskService.isKioskModeEnabled(driver.app));
	}

	/** The tour state an earlier run of the app left: Alex in the Evening tour since start. */
	private void earlierRunLeftAlexInTheTour(long start) {
		// Writes the saved state through one store, then replaces the static shiftPreferences with
		// a new store so the app reads that state as on a new process start.
		TourStateStore saved = new TourStateStore(driver.app);
		saved.setUserId("employee-1");
		saved.setTourId("tour-1");
		saved.setRealTourStartTime(start);
		WsrApplication.shiftPreferences = new TourStateStore(driver.app);
	}

	@Test
	public void savedTourComesBackOnlyForItsEmployee() {
		long start = System.currentTimeMillis() - 600000;
		earlierRunLeftAlexInTheTour(start);
		// Another employee's tag drops the saved tour and stores Bea's id with no tour id.
		driver.scan(BEA);
		assertNull(app().getCurrentTours());
		assertNull(new TourStateStore(driver.app).getTourId());
		assertEquals("employee-2", new TourStateStore(driver.app).getUserId());

		driver.waitSeconds(5);
		// Bea's own tag logs her off before Alex's saved state is written again.
		driver.scan(BEA);
		earlierRunLeftAlexInTheTour(start);
		driver.scan(ALEX);
		assertEquals("tour-1", app().getCurrentTours().getId());
		// Alex's tag resumes tour-1, and the restored start time comes back from
		// getPauseStartTime.
		assertEquals(start, app().getPauseStartTime());
	}
}
