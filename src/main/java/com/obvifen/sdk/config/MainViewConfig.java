/*
 * Keeps two static show/hide flags that setStatus writes together from string codes and the two
 * boolean getters read.
 */
package com.obvifen.sdk.config;

public class MainViewConfig {
	
	private static final int SHOW = 0;
	private static final int HIDE = 1;
	
	/**
	 * Both flags start at 0, which is SHOW, until setStatus runs.
	 */
	private static int LOGO_STATUS;
	private static int ONE_KEY_STATUS;
	
	public static boolean isLogoShow()
	{
		return LOGO_STATUS == SHOW;
	}
	
	public static boolean isOneKeyShow()
	{
		return ONE_KEY_STATUS == SHOW;
	}

	/**
	 * Only the exact string "1" hides; any other value shows. A null logo throws before either
	 * flag changes.
	 */
	public static void setStatus(String logo,String onekey)
	{
		if(logo.equals("1"))
		{
			LOGO_STATUS = HIDE;
		}
		else
		{
			LOGO_STATUS = SHOW;
		}
		
		if(onekey.equals("1"))
		{
			ONE_KEY_STATUS = HIDE;
		}
		else
		{
			ONE_KEY_STATUS = SHOW;
		}
	}
	
}
