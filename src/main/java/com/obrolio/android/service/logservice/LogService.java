package com.obrolio.android.service.logservice;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the app's log lines to Android's log and, once started, appends them to the file
 * <log directory>/<log file name>.log.
 */
public class LogService {

	private final Context context;

	private boolean androidLoggingEnabled = false;

	private boolean fileLoggingEnabled = false;

	private File logDirectory;

	private String logFilename = "log";

	private boolean started = false;

	public LogService(Context context) {
		this.context = context;
	}

	public void setAndroidLoggingEnabled(boolean enabled) {
		this.androidLoggingEnabled = enabled;
	}

	public void setFileLoggingEnabled(boolean enabled) {
		this.fileLoggingEnabled = enabled;
	}

	public void setLogDirectory(File logDirectory) {
		this.logDirectory = logDirectory;
	}

	public void setLogFilename(String logFilename) {
		this.logFilename = logFilename;
	}

	/**
	 * Starts writing to the log file; the directory is created if it does not exist.
	 */
	public void startService() {
		if (logDirectory == null) {
			logDirectory = context.getFilesDir();
		}
		logDirectory.mkdirs();
		started = true;
	}

	public void writeLog(int priority, String tag, String message) {
		writeLog(priority, tag, message, null, false);
	}

	/**
	 * @param error           exception whose message, or with withStackTrace its whole stack trace,
	 *                        follows the message; may be null
	 * @param withStackTrace whether the stack trace is logged
	 */
	public void writeLog(int priority, String tag, String message, Throwable error, boolean withStackTrace) {
		String text = String.valueOf(message);
		if (error != null) {
			text += withStackTrace ? "\n" + Log.getStackTraceString(error) : " (" + error + ")";
		}
		if (androidLoggingEnabled) {
			Log.println(priority, tag, text);
		}
		if (fileLoggingEnabled && started) {
			writeToFile(priority, tag, text);
		}
	}

	public void writeErrorLog(String tag, String message) {
		writeLog(Log.ERROR, tag, message);
	}

	public void writeErrorLog(String tag, String message, Throwable error) {
		writeLog(Log.ERROR, tag, message, error, true);
	}

	private synchronized void writeToFile(int priority, String tag, String text) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		String level = priority >= Log.VERBOSE && priority <= Log.ASSERT
				? "VDIWEA".substring(priority - Log.VERBOSE, priority - Log.VERBOSE + 1) : String.valueOf(priority);
		try {
			FileWriter writer = new FileWriter(new File(logDirectory, logFilename + ".log"), true);
			try {
				writer.write(time + " " + level + "/" + tag + ": " + text + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Log.w(LogService.class.getSimpleName(), "Log file not writable: " + e.getMessage());
		}
	}
}
