package de.talrovik.android.library.resources.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the app's strings and drawables by name in the language that the
 * LanguageCodeProvider names, if that language is one of the supported codes; otherwise in the
 * first supported language.
 */
public class LocaleManager {

	private final Context context;

	/** Codes of the languages the resources are localized in */
	private final List<String> supportedCodes;

	private LanguageCodeProvider languageCodeProvider;

	/**
	 * @param context   application context
	 * @param arrayName name of the string array resource holding the supported language codes
	 */
	public LocaleManager(Context context, String arrayName) {
		this.context = context;
		int id = context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
		this.supportedCodes = id == 0 ? Collections.<String>emptyList()
				: Arrays.asList(context.getResources().getStringArray(id));
	}

	public void setLanguageCodeProvider(LanguageCodeProvider languageCodeProvider) {
		this.languageCodeProvider = languageCodeProvider;
	}

	/**
	 * @return the localized string, or "" when no string has that name
	 */
	public String getString(String name) {
		Resources resources = getLocalizedResources();
		int id = resources.getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : resources.getString(id);
	}

	/**
	 * @return the localized drawable, or null when no drawable has that name
	 */
	public Drawable getDrawable(String name) {
		Resources resources = getLocalizedResources();
		int id = resources.getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : resources.getDrawable(id, null);
	}

	private Resources getLocalizedResources() {
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(new Locale(getLanguageCode()));
		return context.createConfigurationContext(configuration).getResources();
	}

	private String getLanguageCode() {
		String code = languageCodeProvider != null ? languageCodeProvider.getLanguageCode() : null;
		if (code != null && supportedCodes.contains(code)) {
			return code;
		}
		return supportedCodes.isEmpty() ? Locale.getDefault().getLanguage() : supportedCodes.get(0);
	}
}
