package com.obrolio.android.nfcservice;

/**
 * Compile-time constants are inlined into callers, so a changed value needs dependents recompiled.
 */
public final class R$drawable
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
