package com.talrovik.wsr.android;

/**
 * App specific configurations, such as SSO and server details
 */
public class AppConfig {
	
	/**
	 * These values also name the folder on external storage that holds system.log, so renaming the
	 * returned one moves where logs are written, sent and deleted.
	 */
	private static final String FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS = "industrialMaintenanceManagerPlus";
	private static final String FLAVOR_EMMA = "emma";
	private static final String FLAVOR_PARKINGCLIENT = "parkingClient";
	private static final String FLAVOR_TASKMANAGER = "taskManager";
	private static final String FLAVOR_CLEANINGCLIENT = "cleaningClient";
	private static final String FLAVOR_CAREGIVERMANAGERPLUS = "caregiverManagerPlus";
	private static final String FLAVOR_FACILITYMANAGERPLUS = "facilityManagerPlus";
	private static final String FLAVOR_RACKJOBBERMANAGERPLUS = "rackJobberManagerPlus";
	private static final String FLAVOR_GUARDTOURMANAGERPLUS = "guardTourManagerPlus";
	private static final String FLAVOR_TRAFFICSAFEGUARDINGMANAGERPLUS = "trafficSafeguardingManagerPlus";
	
	// Configuration
	private final static ServerEnvironment ENVIRONMENT = ServerEnvironment.PRODUCTION_OBROLIO;

	public static ServerEnvironment getEnvironment() {
		return ENVIRONMENT;
	}
	
	/**
	 * Maps a flavor name to its constant. Names with no match fall through to the task manager
	 * flavor.
	 */
	public static String getFlavor() 
	{
		// The compared value is a constant, so only the "industrialMaintenanceManagerPlus" branch
		// matches and this method returns that flavor.
		if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("emma"))
		{
			return FLAVOR_EMMA;
		}
		else if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("cleaningClient"))
		{
			return FLAVOR_CLEANINGCLIENT;
		}
		else if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("parkplatzManager"))
		{
			return FLAVOR_PARKINGCLIENT;
		}
		else if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("wsr"))
		{
			return FLAVOR_TASKMANAGER;
		}
		else if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("caregiverManagerPlus"))
		{
			return FLAVOR_CAREGIVERMANAGERPLUS;
		}
		else if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("facilityManagerPlus"))
		{
			return FLAVOR_FACILITYMANAGERPLUS;
		}
		else if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("rackJobberManagerPlus"))
		{
			return FLAVOR_RACKJOBBERMANAGERPLUS;
		}
		else if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("industrialMaintenanceManagerPlus"))
		{
			return FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS;
		}
		else if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("guardTourManagerPlus"))
		{
			return FLAVOR_GUARDTOURMANAGERPLUS;
		}
		else if(FLAVOR_INDUSTRIALMAINTENANCEMANAGERPLUS.equals("trafficSafetyManagerPlus"))
		{
			return FLAVOR_TRAFFICSAFEGUARDINGMANAGERPLUS;
		}
		return FLAVOR_TASKMANAGER;
	}
	

	/**
	 * Returns null for any environment without a case here, so a new ServerEnvironment constant
	 * needs a case added. The system property wsr.baseUrl, if set, replaces it.
	 */
	public static String getBaseUrl() {
		String baseUrl = null;

		switch (ENVIRONMENT) {
		case DEVELOPMENT:
			baseUrl = "https://mydev.company.example";
			break;
		case INTEGRATION:
			baseUrl = "https://myint.company.example";
			break;
		case STAGING:
			baseUrl = "https://mysta.company.example";
			break;
		case PRODUCTION_OBROLIO:
			baseUrl = "https://my.company.example";
			break;
		case PRODUCTION_NOVA:
			baseUrl = "https://my.partner.example";
			break;
		default:
			// shouldn't happen
		}

		return System.getProperty("wsr.baseUrl", baseUrl);
	}

	/**
	 * Follows the same rule as getBaseUrl: an environment without a case gives null. The system
	 * property wsr.ssoUrl, if set, replaces it.
	 */
	public static String getSsoUrl() {
		String ssoUrl = null;

		switch (ENVIRONMENT) {
		case DEVELOPMENT:
			ssoUrl = "https://ssodev.company.example/login.json";
			break;
		case INTEGRATION:
			ssoUrl = "https://ssoint.company.example/login.json";
			break;
		case STAGING:
			ssoUrl = "https://ssosta.company.example/login.json";
			break;
		case PRODUCTION_OBROLIO:
			ssoUrl = "https://sso.company.example/login.json";
			break;
		case PRODUCTION_NOVA:
			ssoUrl = "https://sso.partner.example/login.json";
			break;
		default:
			// shouldn't happen
		}

		return System.getProperty("wsr.ssoUrl", ssoUrl);
	}

	/**
	 * AES key of the locally stored user and session: 64 hex digits, of which CryptoUtils keeps 24
	 * bytes. The system property wsr.cryptoKey, if set, replaces it.
	 */
	public static String getCryptoKey() {
		return System.getProperty("wsr.cryptoKey", "513341da3b1d3c12d7c16015a53ab2dbe6a3f81c3a3494f78fcb8da0f20c0751");
	}

}
