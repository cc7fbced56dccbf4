/*
 * Reads and writes app settings in the private preferences file "wsr_prefs" and turns text
 * commands into stored flags. handleCommand maps each known command string to one boolean flag and
 * commits it at once; the two system-log commands also start or stop SystemLogger. sendSystemLog
 * hands the system.log that SystemLogger writes to an activity that can send several files.
 * Nothing is cached in this object: each getter reads the preferences again through the Context,
 * so a value committed elsewhere shows on the next call.
 */
package com.talrovik.wsr.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import de.talrovik.android.library.resources.locale.LocaleManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Class for accessing internal (shared preferences) app settings
 */
public class SettingsManager 
{
	private Context context;
	
	public SettingsManager(Context context)
	{
		this.context = context;
	}

	public boolean isOnlyWifi() 
	{
		// Gives true when "only_wifi" has never been stored.
		return context.getSharedPreferences("wsr_prefs", Context.MODE_PRIVATE).getBoolean("only_wifi", true);
	}
	
	public String getLanguageCode()
	{
		// With no saved code this falls back to the language of the device's current locale, e.g.
		// "de" on a device set to German.
		return context.getSharedPreferences("wsr_prefs", Context.MODE_PRIVATE).getString("language_code", context.getResources().getConfiguration().locale.getLanguage());		
	}
	
	public void setLanguageCode(String languageCode)
	{
		SharedPreferences.Editor settings = context.getSharedPreferences("wsr_prefs", Context.MODE_PRIVATE).edit();
		settings.putString("language_code", languageCode);
		// commit writes synchronously, so a getLanguageCode call right after this sees the new
		// value.
		settings.commit();		
	}
	
	/**
	 * Returns true only when the command exactly matches, case included, one of the known strings;
	 * anything else writes nothing and returns false. The command must not be null, since equals
	 * is called on it.
	 */
	public boolean handleCommand(String command) 
	{
		boolean commandHandled = true;
		
		// The editor is made for every command, but only the flag branches call commit.
		SharedPreferences.Editor settings = context.getSharedPreferences(
				"wsr_prefs", Context.MODE_PRIVATE).edit();
		if (command.equals("enableNFCQREmulator")) {
			settings.putBoolean("nfc_EMULATOR_VISIBLE", true);
			settings.commit();
		} else if (command.equals("disableNFCQREmulator")) {
			settings.putBoolean("nfc_EMULATOR_VISIBLE", false);
			settings.commit();
		} else if (command.equals("enableProgressBar")) {
			settings.putBoolean("PROGRESS_BAR_VISIBLE", true);
			settings.commit();
		} else if (command.equals("disableProgressBar")) {
			settings.putBoolean("PROGRESS_BAR_VISIBLE", false);
			settings.commit();
		} else if (command.equals("enableSystemLog")) {
			settings.putBoolean("PREF_SYSTEM_LOG", true);
			settings.commit();
			// The preference records the choice, and SystemLogger.enable starts the logging
			// threads at once.
			SystemLogger.enable();
		} else if (command.equals("disableSystemLog")) {
			settings.putBoolean("PREF_SYSTEM_LOG", false);
			settings.commit();
			// Asks the logging threads to stop and then removes system.log from the flavor folder.
			SystemLogger.disable();
			SystemLogger.deleteLogFile();
		} else if (command.equals("sendSystemLog")) {
			sendSystemLog();
		} else {
			commandHandled = false;
		}
		
		return commandHandled;
	}
	
	public boolean isNfcEmulatorVisible()
	{
		return context.getSharedPreferences("wsr_prefs", Context.MODE_PRIVATE).getBoolean("nfc_EMULATOR_VISIBLE", false);
	}
	
	public boolean isProgressBarVisible()
	{
		return context.getSharedPreferences("wsr_prefs", Context.MODE_PRIVATE).getBoolean("PROGRESS_BAR_VISIBLE", true);
	}
	
    /**
     * Builds an ACTION_SEND_MULTIPLE intent whose subject, body and recipients come from localized
     * strings, attaches system.log if it exists, and starts it. FLAG_ACTIVITY_NEW_TASK lets the
     * start work from a Context that is not an Activity.
     */
    public void sendSystemLog() {
    	LocaleManager localeManager = WsrApplication.getInstance().getLocaleManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, localeManager.getString("app_name") + " " + localeManager.getString("logreport_subject"));
        sendIntent.putExtra(Intent.EXTRA_TEXT, localeManager.getString("logreport_body"));
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Recipients are one string with one address per line, so "a\nb" gives two addresses.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, localeManager.getString("logreport_emails").split("\n"));
	    
	    ArrayList<String> systemLogFile = new ArrayList<String>(); 
		
		// The same path SystemLogger writes to: external storage, then the flavor folder, then
		// system.log.
		systemLogFile.add(Environment.getExternalStorageDirectory() + "/" + AppConfig.getFlavor() + "/system.log");
	
		ArrayList<Uri> uris = new ArrayList<Uri>();

		for (String path : systemLogFile) {
			
			File nextFile = new File(path);
			
			if(nextFile.exists())
			{
			Uri nextUri = Uri.fromFile(nextFile);
			uris.add(nextUri);
			}
		}

		// If the log file doesn't exist, the intent goes out with subject and body but no
		// attachment.
		if(uris.size() > 0)
		{
     	   sendIntent.putExtra(Intent.EXTRA_STREAM, uris);
		}
    	
    	context.startActivity(sendIntent);
    }
}
