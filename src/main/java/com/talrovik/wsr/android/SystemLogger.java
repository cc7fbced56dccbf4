/*
 * Records logcat output and periodic memory figures to a file while enabled. enable starts two
 * background threads. One runs logcat and appends each output line to system.log in the flavor
 * folder on external storage. The other writes memory statistics to the Android log every five
 * seconds, where logcat in turn picks them up. disable only sets volatile stop flags that each
 * loop checks, so the threads end after their current step and not at once.
 */
package com.talrovik.wsr.android;

import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for saving information about the android system / logcat
 * The log file is saved to the sdcard in folder "<flavour>"
 */
public class SystemLogger {

	/**
	 * Point to the most recently started threads; they are only checked for null before a stop
	 * flag is set.
	 */
	private static Thread logcatThread = null;
	private static Thread memoryThread = null;


	/**
	 * volatile so that the loop threads see a write made by the thread that calls disable.
	 */
	static volatile boolean stopLogcat = false;
	static volatile boolean stopMemory = false;
	
	private static boolean enabled = false; 

	/**
	 * Each call starts two new threads and replaces the stored references to them.
	 */
	public static void enable() {
		enabled = true;
		startMemoryLogging();
		startLogcat();
	}

	private static void startLogcat() {
		// Reset before the thread starts, or a flag left by an earlier disable would end the new
		// loop at once.
		stopLogcat = false;
		logcatThread = new Thread(new Runnable() {

			@Override
			public void run() {
				FileWriter writer = null;
				Process process = null;
				try {
					// creates the directories if they don't exist
					(new File(Environment.getExternalStorageDirectory() + "/" + AppConfig.getFlavor() + "/")).mkdirs(); 
					File systemLog = new File(Environment.getExternalStorageDirectory() + "/" + AppConfig.getFlavor() + "/system.log");
					// Opened in append mode, so output from earlier sessions stays until
					// deleteLogFile removes the file.
					writer = new FileWriter(systemLog, true);						

					List<String> cmds = new ArrayList<String>();
					cmds.add("logcat");
					cmds.add("-v");
					cmds.add("long");

					// "-v long" asks for logcat's long output format, with each entry's details on
					// a header line above its message.
					process = Runtime.getRuntime().exec(cmds.toArray(new String[0]));
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

					String line;

					// The loop ends when logcat closes its output or the stop flag is seen. Any
					// error is logged and ends the thread. Lines read while the file is at its
					// limit are dropped.
					while ((line = reader.readLine()) != null && stopLogcat == false) {
						// Checked for every line: writing pauses while the file is at 100e6 bytes
						// or more, or free space is 100e6 bytes or less, and resumes if that
						// changes. readLine blocks, so the stop flag is seen only when the next
						// line arrives.
						if(isLogFileWritable()) {
							writer.append(line);
							writer.append("\n");
							writer.flush();
						}

					}
				} catch (Exception e) {
					// After logging, the thread falls through to finally and ends.
					Log.e(SystemLogger.class.getName(),
							"Error checking the Log file", e);
				} finally {
					// Ends logcat, which also closes its output, and closes the file.
					if (process != null) {
						process.destroy();
					}
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		logcatThread.start();
	}

	private static void requestStopLogcat() {
		// If no logcat thread was ever started, the flag is left unchanged.
		if (logcatThread == null)
			return;
		stopLogcat = true;
	}

	public static void disable() {
		SystemLogger.requestStopLogcat();
		SystemLogger.requestStopMemoryLogging();
		enabled = false;
	} 

	/**
	 * Returns false if the file does not exist or could not be deleted.
	 */
	public static boolean deleteLogFile() {
		return new File(Environment.getExternalStorageDirectory() + "/" + AppConfig.getFlavor() + "/system.log").delete();
	}

	static boolean isLogFileWritable() {
		File systemLog = new File(Environment.getExternalStorageDirectory() + "/" + AppConfig.getFlavor() + "/system.log");
		// Both limits are 100e6 bytes, compared as doubles: with 200 MB free, a 99,999,999-byte
		// file is writable and a 100,000,000-byte file is not.
		return systemLog.getFreeSpace() > 100e6  && systemLog.length() < 100e6;
	}

	private static void startMemoryLogging() {
		// Reset for the same reason as in startLogcat.
		stopMemory = false;
		memoryThread = new Thread(new Runnable() { 				

			@Override
			public void run() {
				try { 
					// One snapshot per pass, then a 5000 ms sleep, so a stop request takes effect
					// within one pause. An interrupt during the sleep throws and ends the thread
					// through the catch.
					while(!stopMemory) {

						Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
						Debug.getMemoryInfo(memoryInfo);

						// Debug.MemoryInfo totals are in kilobytes, so dividing by 1024.0 gives
						// MB: 51200 kB prints as 50.00 MB.
						String memoryInfoLogText = String.format(
								"Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB", memoryInfo.getTotalPss() / 1024.0,
								memoryInfo.getTotalPrivateDirty() / 1024.0,
								memoryInfo.getTotalSharedDirty() / 1024.0);

						// Native heap sizes are in bytes; dividing by 1048576 (2^20) gives MB.
						Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/(new Double(1048576));
						Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
						Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
						DecimalFormat df = new DecimalFormat();
						df.setMaximumFractionDigits(2);
						df.setMinimumFractionDigits(2);

						// The Runtime figures are divided as longs before being wrapped in Double,
						// so they come out as whole MB: 15,728,639 bytes gives 14 and prints as
						// 14.00.
						Log.i("memoryLogging", "-HEAP-\ndebug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)\ndebug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) + "MB free)\nMemory info: " + memoryInfoLogText);
						Thread.sleep(5000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		});

		memoryThread.start();
	}

	private static void requestStopMemoryLogging() {
		if (memoryThread == null)
			return;
		stopMemory = true;
	}

	/**
	 * Set by enable and cleared by disable; it doesn't show whether the threads have actually
	 * ended.
	 */
	public static boolean isEnabled() {                            
		return enabled;
	}
}
