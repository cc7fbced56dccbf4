package com.talrovik.wsr.android;

/**
 * Enum for different kind of server destinations
 */
public enum ServerEnvironment {
	/**
	 * Each constant needs a case in both AppConfig URL switches.
	 */
	DEVELOPMENT, STAGING, INTEGRATION, PRODUCTION_OBROLIO, PRODUCTION_NOVA
}
