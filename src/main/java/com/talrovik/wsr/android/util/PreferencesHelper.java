package com.talrovik.wsr.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talrovik.ag.storage.api.entity.AgUser;
import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.auth.LoginResponse;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as an insulation layer that allow for a unified format of shared
 * preferences throughout all the application. Every accessor works on the
 * default preferences, whatever preferences name is passed.
 * 
 */
public class PreferencesHelper {

	/**
	 * Preference key of the Wi-Fi only setting
	 */
	public static String wifiOnlyKey = "wifi_only";

	/*
	 * SHARED PREFERENCES CONFIGURATION
	 */
	/**
	 * Private shared preferences object
	 */
	private static SharedPreferences preferences;

	public static String defaultPrefsName = "---DEFAULT_PREFERENCES_AG---";

	/**
	 * Selects the appropriate set of preferences
	 */
	private static void selectPreferences(Context context, String preferencesName) {
		if (preferencesName.equals(defaultPrefsName)) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);

		} else {
			preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		}
	}

	/*
	 * GET METHODS
	 */
	/**
	 * Retrieves a String from the preferences
	 * 
	 * @return String
	 */
	public static String getString(Context context, String preferencesName, String key, String value) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		return preferences.getString(key, value);
	}

	/**
	 * Retrieves a String from the default preferences
	 * 
	 * @return String
	 */
	public static String getString(Context context, String key, String value) {
		return getString(context, defaultPrefsName, key, value);
	}

	/**
	 * Retrieves a Boolean from the preferences
	 * 
	 * @return Boolean
	 */
	public static Boolean getBoolean(Context context, String preferencesName, String key, Boolean value) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		return preferences.getBoolean(key, value);
	}

	/**
	 * Retrieves a Boolean from the default preferences
	 * 
	 * @return Boolean
	 */
	public static Boolean getBoolean(Context context, String key, Boolean value) {
		return getBoolean(context, defaultPrefsName, key, value);
	}

	/**
	 * Retrieves an int from the preferences
	 * 
	 * @return int
	 */
	public static int getInt(Context context, String preferencesName, String key, Integer value) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		return preferences.getInt(key, value);
	}

	/**
	 * Retrieves an int from the default preferences
	 * 
	 * @return int
	 */
	public static int getInt(Context context, String key, Integer value) {
		return getInt(context, defaultPrefsName, key, value);
	}

	/**
	 * Retrieves a Long from the preferences
	 * 
	 * @return Long
	 */
	public static Long getLong(Context context, String preferencesName, String key, Long value) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		return preferences.getLong(key, value);
	}

	/**
	 * Retrieves a Long from the default preferences
	 * 
	 * @return Long
	 */
	public static Long getLong(Context context, String key, Long value) {
		return getLong(context, defaultPrefsName, key, value);
	}

	/*
	 * PUT METHODS
	 */
	/**
	 * Saves a String to the preferences
	 */
	public static void putString(Context context, String preferencesName, String key, String value) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		SharedPreferences.Editor editable = preferences.edit();
		editable.putString(key, value);
		editable.commit();
	}

	/**
	 * Saves a String to the default preferences
	 */
	public static void putString(Context context, String key, String value) {
		putString(context, defaultPrefsName, key, value);
	}

	/**
	 * Saves an int number to the preferences
	 */
	public static void putInt(Context context, String preferencesName, String key, int value) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		SharedPreferences.Editor editable = preferences.edit();
		editable.putInt(key, value);
		editable.commit();
	}

	/**
	 * Saves an int to the default preferences
	 */
	public static void putInt(Context context, String key, int value) {
		putInt(context, defaultPrefsName, key, value);
	}

	/**
	 * Saves a boolean to the preferences
	 */
	public static void putBoolean(Context context, String preferencesName, String key, boolean value) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		SharedPreferences.Editor editable = preferences.edit();
		editable.putBoolean(key, value);
		editable.commit();
	}

	/**
	 * Saves a boolean to the default preferences
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		putBoolean(context, defaultPrefsName, key, value);
	}

	public static void putLong(Context context, String preferencesName, String key, Long value) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		SharedPreferences.Editor editable = preferences.edit();
		editable.putLong(key, value);
		editable.commit();
	}

	public static void putLong(Context context, String key, Long value) {
		putLong(context, defaultPrefsName, key, value);
	}

	/*
	 * REMOVE METHODS
	 */

	public static void removeKey(String key, String preferencesName, Context context) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		SharedPreferences.Editor editable = preferences.edit();
		Set<String> allKeys = preferences.getAll().keySet();
		if (allKeys.contains(key)) {
			editable.remove(key);
		}
		editable.commit();
	}

	public static void removeKey(String key, Context context) {
		removeKey(key, defaultPrefsName, context);
	}

	/**
	 * Returns true if there is a key starting with the supplied prefix in the
	 * preferences store
	 */
	public static boolean hasKeyWithPrefix(Context context, String preferencesName, String prefix) {
		if (!preferencesName.equals(defaultPrefsName)) {
			selectPreferences(context, defaultPrefsName);
		} else {
			selectPreferences(context, preferencesName);
		}
		Set<String> allKeys = preferences.getAll().keySet();
		for (String key : allKeys) {
			if (key.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if there is a key starting with the supplied prefix in the
	 * default preferences store
	 */
	public static boolean hasKeyWithPrefix(Context context, String prefix) {
		return hasKeyWithPrefix(context, defaultPrefsName, prefix);
	}

	public static void saveUser(Context context, AgUser user) {
		if (user != null) {
			String jsonUser = null;
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				jsonUser = objectMapper.writeValueAsString(user);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			PreferencesHelper.putString(context, "xu", CryptoUtils.encrypt(jsonUser));
		}
	}

	public static void saveSession(Context context, LoginResponse session) {
		PreferencesHelper.putString(context, "yu", CryptoUtils.encrypt(session.toJson().toString()));
	}

	public static LoginResponse loadSession(Context context) {
		try {
			JSONObject o = new JSONObject(CryptoUtils.decrypt(getString(context, "yu", "")));
			LoginResponse session = new LoginResponse(o.getLong("userId"), o.getString("username"), o.getString("ticket"), o
					.getString("role"), o.getString("code"), o.getString("error"), o.getString("errorDescription"), o.getString("language"), o
					.getInt("passwordDaysLeft"), o.getBoolean("minSecurity"), o.getString("password"));
			return session;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static AgUserAndroid loadUser(Context context) {
		AgUserAndroid user = null;
		try {
			String jsonUser = getString(context, "xu", "");
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			user = objectMapper.readValue(CryptoUtils.decrypt(jsonUser), AgUserAndroid.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
}
