package de.talrovik.android.library.resources.locale;

/**
 * Tells the LocaleManager which language the app is set to.
 */
public interface LanguageCodeProvider {

	/**
	 * @return two-letter language code, for example "en"
	 */
	String getLanguageCode();
}
