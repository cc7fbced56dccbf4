package com.obrolio.android.nfcservice;

/**
 * Values must match the packaged style IDs; callers inline them when compiled.
 */
public final class R$style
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
