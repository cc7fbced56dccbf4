/*
 * Drives StartActivity through Driver against the stub server and checks the app's start. The
 * tests cover language choice and sign-in on a first start, the first sync from a saved session
 * before the login screen, and the long-press menu with a language change that restarts the
 * activity. Driver is built with false, so started services stay queued and a crash is kept rather
 * than ending the run; closing it after each test resets the static storage and screen state.
 */
package com.talrovik.wsr.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.Menu;
import android.widget.TextView;

import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the app (issue 8): first start, first sync, menu. StartActivity runs against
 * stubs/server (node stubs/server/server.js must be running).
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityStartTest {

	private final Driver driver = new Driver(false);

	@After
	public void close() throws Exception {
		// Without this, the next test would find this test's storage and screen numbers.
		driver.close();
	}

	private String text(String id) {
		// find looks in the top dialog first and then on the shown screen, so ids such as title
		// and message can come from a dialog.
		return ((TextView) driver.find(id)).getText().toString();
	}

	@Test
	public void firstStartAsksLanguageThenSignsIn() {
		driver.start();
		assertEquals("Language", text("title"));
		driver.click("radioGerman");
		// From here the app's texts are in German.
		driver.click("btnSet");

		assertEquals("de", WsrApplication.getInstance().getSettingsManager().getLanguageCode());
		assertEquals("Anmelden", text("title"));
		// Confirming with empty fields only shows a toast.
		driver.click("btnSet");
		assertEquals("Bitte Benutzername und Passwort eingeben.", ShadowToast.getTextOfLatestToast());

		driver.type("txtUsername", "user1");
		driver.type("txtPassword", "wrong");
		driver.click("btnSet");
		// Waits up to 20 s for an alert dialog with a message view.
		assertTrue(driver.waitFor(() -> driver.topDialog().findViewById(android.R.id.message) != null, 20));
		assertEquals("Benutzername oder Passwort falsch.", text("message"));
		// A failed sign-in must not save a session.
		assertNull(PreferencesHelper.loadSession(driver.app));

		// button1 is Android's own dialog button id, which Driver.id finds through its fallback to
		// the android package.
		driver.click("button1");
		driver.type("txtPassword", "secret1");
		driver.click("btnSet");
		assertTrue(driver.waitFor(() -> PreferencesHelper.loadSession(driver.app) != null, 20));
		LoginResponse session = PreferencesHelper.loadSession(driver.app);
		assertEquals("user1", session.getUsername());
		// The user id comes from the stub's answer, not from what was typed.
		assertEquals(Long.valueOf(1001), session.getUserId());
		assertFalse(session.getTicket().isEmpty());
		driver.settle();
		// After settling, the first sync shows its progress dialog.
		assertTrue(driver.topDialog() instanceof ProgressDialog);
	}

	@Test
	public void savedSessionSyncsFirstThenShowsTheLoginScreen() {
		LoginResponse session = new LoginResponse();
		session.setUsername("user1");
		session.setPassword("secret1");
		PreferencesHelper.saveSession(driver.app, session);
		// With a saved session, starting runs the first sync before the login screen.
		driver.start();

		List<String> messages = new ArrayList<String>();
		// Keeps each progress message it sees until no dialog shows, for at most 120 s.
		assertTrue(driver.waitFor(() -> {
			if (driver.topDialog() == null)
				return true;
			messages.add(text("message"));
			return false;
		}, 120));
		assertTrue(messages.toString(), messages.stream().anyMatch(
				m -> m.matches("Synchronizing data for the first time. Documents: \\d+/[1-9]\\d*")));
		assertTrue(WsrStorage.getInstance().isInitialized());
		assertEquals("Scan your employee tag to log on", text("tvLoginMessage"));
		// A time such as "9:05 am".
		assertTrue(text("tvTime").matches("\\d{1,2}:\\d\\d [ap]m"));
		assertTrue(text("tvDate").matches("\\d\\d/\\d\\d/\\d{4}"));
	}

	@Test
	public void longPressOpensTheLoginMenuAndLanguageChangeRestarts() {
		driver.signedIn();
		// performLongClick returns true only if a listener handled the long press.
		assertTrue(driver.find("vfFlipper").performLongClick());
		Menu menu = driver.menu();
		List<String> visible = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).isVisible())
				visible.add(driver.app.getResources().getResourceEntryName(menu.getItem(i).getItemId()));
		// Lists the visible items in the order the menu holds them.
		assertEquals(Arrays.asList("action_pin_login", "action_kiosk", "action_generate_mock_data",
				"action_credentials", "action_language", "action_wifi", "action_qrcode", "action_promocode"), visible);

		// Driver swaps in a new activity when the finishing one starts StartActivity again, so the
		// old instance is kept for the check below.
		StartActivity before = driver.activity;
		driver.menu("action_language");
		driver.click("radioFrench");
		driver.click("btnSet");
		assertTrue(before.isFinishing());
		assertEquals("fr", WsrApplication.getInstance().getSettingsManager().getLanguageCode());
		assertEquals("Scannez votre badge d'employé pour vous connecter", text("tvLoginMessage"));
	}
}
