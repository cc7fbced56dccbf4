/*
 * Runs the app under Robolectric as an interactive session: main starts the single test through
 * JUnitCore, and the test reads commands line by line and hands each to a Driver. After each
 * handled command, the test prints the driver's view of the screen.
 */
package com.talrovik.wsr.android.activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.talrovik.android.camera.PictureCameraShadow;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher icon does (WsrApplication, then StartActivity) in Robolectric and
 * reads commands from standard input, one a line; see HELP. The README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp", shadows = PictureCameraShadow.class)
public class StartLauncher {

	static final String HELP = "commands: scan <tag id hex> | click <id> | longclick <id> | menu <item id>"
			+ " | type <id> <text> | select <spinner id> <position> | qr <code> | back | wait <seconds>"
			+ " | show | screenshot <file.png> | quit   (<id>: a view id name, or #n for the n-th"
			+ " button or field of the dialog on top, or tag:<tag> for a button on the screen, as show"
			+ " lists them)";

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartLauncher.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Exits with 0 only if the test passed, after printing each failure trace.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Driver driver = new Driver(true).start();
		System.out.println(HELP);
		System.out.print(driver.show());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Reading stops at end of input or at a line that is "quit" after trimming.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			// A limit of 3 keeps the rest of the line, spaces included, as the text for type.
			String[] word = line.trim().split("\\s+", 3);
			try {
				switch (word[0]) {
				case "scan": driver.scan(word[1]); break;
				case "click": driver.click(word[1]); break;
				case "longclick": driver.longClick(word[1]); break;
				case "menu": driver.menu(word[1]); break;
				case "type": driver.type(word[1], word.length > 2 ? word[2] : ""); break;
				case "select": driver.select(word[1], Integer.parseInt(word[2])); break;
				case "qr": driver.qrResult(word[1]); break;
				case "back": driver.back(); break;
				case "wait": driver.waitSeconds(Double.parseDouble(word[1])); break;
				case "screenshot": driver.screenshot(word[1]); break;
				// An empty line or show changes nothing and only prints the screen again.
				case "show": case "": break;
				// An unknown command prints the help, and continue skips the screen print.
				default: System.out.println(HELP); continue;
				}
				System.out.print(driver.show());
			} catch (RuntimeException e) {
				// A failing command prints its exception after "!", and the session goes on.
				System.out.println("! " + e);
			}
		}
	}
}
