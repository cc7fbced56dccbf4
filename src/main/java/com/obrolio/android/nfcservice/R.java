package com.obrolio.android.nfcservice;

public final class R {
	/**
	 * Compile-time constants are inlined into callers, so a changed value needs dependents recompiled.
	 */
	public static final class drawable
	{	
		/** 
		 * The input error indicator drawable.
		 */
		public static final int indicator_input_error = 2130837510;
	
		/** 
		 * The launcher icon drawable.
		 */
		public static final int ic_launcher = 2130837507;	
	}
	/**
	 * Each value must equal the ID the packaged resources give that string, since lookups use the
	 * number alone. Being compile-time constants, they are copied into calling classes, so a changed
	 * value takes effect only after those classes are rebuilt. The IDs do not follow declaration
	 * order, so a new entry's value cannot come from incrementing the previous one.
	 */
	public static final class string
	{
		/** 
		 * The app name string.
		 */
		public static final int app_name = 2131099659;
		 
		/** 
		 * The NFC service question string 1.
		 */
		public static final int nfcServiceQuestion1 = 2131099741;
		 
		/** 
		 * The NFC service message string that nfc adapter is required.
		 */
		public static final int nfcServiceMsgNfcAdapterRequired = 2131099730;
		 
		/** 
		 * The NFC service message string that an alert file is required.
		 */
		public static final int nfcServiceMsgNfcAlertFileRequired = 2131099731;
		
		/** 
		 * The NFC service message security exception .
		 */
		public static final int nfcServiceMsgSecurityException = 2131099737;
		
		/** 
		 * The nfc service message security exception .
		 */
		public static final int nfcServiceMsgSecutiryExceptionVibrate = 2131099738;
		 
		/** 
		 * The NFC service message string that supported alert file types is listed.
		 */
		public static final int nfcServiceMsgNfcSupportedAssetFileTypes = 2131099732;
	
		/** 
		 * The NFC service message string that NFC service is not started.
		 */
		public static final int nfcServiceMsgServiceNotStarted = 2131099739;
	
		/** 
		 * The NFC service message NFC interval part 1.
		 */
		public static final int nfcServiceMsgNoReadIntervalPart1 = 2131099733;
	
		
		/** 
		 * The NFC service message NFC interval part 1 same tag.
		 */
		public static final int nfcServiceMsgNoReadIntervalPart1SameTag = 2131099734;
	
		
		/** 
		 * The NFC service message NFC interval part 2.
		 */
		public static final int nfcServiceMsgNoReadIntervalPart2 = 2131099735;
	
		
		/** 
		 * The NFC service message NFC interval part 3.
		 */
		public static final int nfcServiceMsgNoReadIntervalPart3 = 2131099736;
	
		/** 
		 * The NFC service OK button caption. 
		 */
		public static final int nfcServiceOk = 2131099740;
	
		/** 
		 * The NFC service cancel caption. 
		 */
		public static final int nfcServiceCancel = 2131099729;
	}
	/**
	 * Values must match the packaged style IDs; callers inline them when compiled.
	 */
	public static final class style
	{
		/** 
		 * The base app theme definition.
		 */
		public static final int AppBaseTheme = 2131230720;
	
		/** 
		 * The app theme definition.
		 */
		public static final int AppTheme = 2131230721;
	}
}
