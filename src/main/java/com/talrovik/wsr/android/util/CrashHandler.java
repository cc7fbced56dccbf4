/*
 * Turns an uncaught exception into a crash report. uncaughtException joins the trace of the
 * exception and of each nested cause, logs it, hands it to sendReport and then ends the process
 * with System.exit(0). sendReport opens a send intent: buildReportBody supplies the HTML body, the
 * locale strings supply the subject and recipients, and zipLogs supplies the attached zip. The
 * constructor fills the static appContext and localeManager that the static methods read. A
 * CrashHandler must therefore be built before sendReport runs; otherwise the locale lookups fail
 * and sendReport only logs the error.
 */
package com.talrovik.wsr.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.talrovik.wsr.android.SettingsManager;
import com.talrovik.wsr.android.WsrApplication;

import de.talrovik.android.library.resources.locale.LanguageCodeProvider;
import de.talrovik.android.library.resources.locale.LocaleManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Handler that was in place before this one, captured when the constructor runs.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Static so that the static sendReport can start an activity after a crash; each constructor
	 * call overwrites it, so the latest one wins.
	 */
	public static Context appContext;

	/**
	 * Resolves the localized report strings; its language code comes from the provider set in the
	 * constructor, which reads settingsManager.
	 */
	private static LocaleManager localeManager;

	SettingsManager settingsManager;

	public CrashHandler(Context context) {
		appContext = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		settingsManager = new SettingsManager(context);

		localeManager = new LocaleManager(context, "lang_support_codes");
		localeManager.setLanguageCodeProvider(new LanguageCodeProvider() {
			@Override
			public String getLanguageCode() {
				return settingsManager.getLanguageCode();
			}
		});
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// Holds the full trace of ex; the loop below appends each cause's own full trace,
		// separated by "*****". For ex caused by A caused by B, the text is
		// trace(ex)*****trace(A)*****trace(B).
		String stacktrace = Log.getStackTraceString(ex);
		// A failure while walking the chain keeps the text gathered so far.
		try {
			// extract information about all nested exceptions
			Throwable cause = ex.getCause();
			while (cause != null) {
				stacktrace = stacktrace + "*****" + Log.getStackTraceString(cause);
				cause = cause.getCause();
			}
		} catch (Exception e) {
		}
		try {
			Log.e("CustomExceptionHandler", stacktrace);
		} catch (Exception e) {
			Log.e("UNHANDLED ERRORS ERROR", "UNHANDLED ERRORS ERROR", e);
		}
		// The report intent is started first; System.exit(0) then ends the process without passing
		// the exception on to defaultHandler.
		sendReport(stacktrace, appContext);
		System.exit(0);
	}

	public static void sendReport(String trace, Context context) {
		// Every exception in here is caught and written to the error log rather than thrown; this
		// includes a null localeManager and the case where no activity accepts ACTION_SEND.
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/html");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, localeManager.getString("bugreport_subject"));
			intent.putExtra(android.content.Intent.EXTRA_TEXT, buildReportBody(trace, context));
			// Android requires NEW_TASK when an activity is started from a context that is not an
			// Activity, such as an application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The localized recipients string holds one address per line; split turns it into the
			// String array that EXTRA_EMAIL expects.
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, localeManager.getString("bugreport_persons").split("\n"));

			Uri logUri = Uri.parse("file://" + zipLogs("log.zip"));
			if (!logUri.getPath().equals("")) {
				intent.putExtra(android.content.Intent.EXTRA_STREAM, logUri);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			WsrApplication.getInstance().getLogService().writeErrorLog("WSR", e.getMessage(), e);
		}
	}

	private static Spanned buildReportBody(String trace, Context context) {
		// Builds HTML text and converts it with Html.fromHtml, so the intent carries styled text
		// rather than raw tags.
		String report = "<b>" + localeManager.getString("bugreport_subject") + "</b><br>";
		report += "Report created: " + new Date().toGMTString() + "<br><br>";
		report += "<b>Application: " + localeManager.getString("app_name") + " v" + getAppVersion(context) + "</b><br><br>";
		report += "Device: " + android.os.Build.DEVICE + "<br>";
		report += "Manufacturer: " + android.os.Build.MANUFACTURER + "<br>";
		report += "Model: " + android.os.Build.MODEL + "<br>";
		report += "Product name: " + android.os.Build.PRODUCT + "<br>";
		report += "Android version: " + android.os.Build.VERSION.RELEASE + "<br><br>";
		report += "Stack trace: <br>";
		// The trace is escaped first, so characters like < in exception messages stay text;
		// newlines then become <br>, since HTML folds plain line breaks into spaces.
		report += Html.escapeHtml(trace).replace("\n", "<br>");
		return Html.fromHtml(report);
	}

	private static String getAppVersion(Context context) {
		// Stays "" when the package lookup fails, so the header then shows "v" with no number
		// after it.
		String version = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			WsrApplication.getInstance().getLogService().writeErrorLog("WSR", e.getMessage(), e);
		}
		return version;
	}

	/**
	 * Compresses the log file WSR/wsr.log into WSR/log.zip on the external
	 * storage. The zip entry is named after the log file.
	 *
	 * @param fileName
	 *            not used, the zip file is always WSR/log.zip
	 * @return the compressed log file, or null if compressing failed
	 */

	public static File zipLogs(String fileName) {
		try {
			// Deleting the old archive first means that, if creating the new one fails, no earlier
			// log.zip is left behind.
			int BUFFER = 2048;
			String zippedLogFile = Environment.getExternalStorageDirectory() + "/WSR/log.zip";

			(new File(zippedLogFile)).delete();

			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zippedLogFile);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte data[] = new byte[BUFFER];
			String logFile = Environment.getExternalStorageDirectory() + "/WSR/wsr.log";
			File jf = new File(logFile);
			// If wsr.log is missing, the zip is still closed and returned, holding no entries.
			if (jf.exists()) {
				FileInputStream fi = new FileInputStream(logFile);
				origin = new BufferedInputStream(fi, BUFFER);
				// The entry name is the text after the last slash, here "wsr.log", so the archive
				// holds a single file with no folders.
				ZipEntry entry = new ZipEntry(logFile.substring(logFile.lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;
				// Copies in chunks of up to BUFFER (2048) bytes; read returns -1 at the end of the
				// file.
				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}
			out.close();
			jf = new File(zippedLogFile);
			return jf;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
