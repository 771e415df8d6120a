/*
 * Holds constant string keys used elsewhere in the module; it has no logic.
 */
package com.quarador.immodule;

public class IMValue
{
	public static final String SHOW_WATER_KEY = "showWaterKey";
	public static final String SHOW_WHILTE_NOTICE_KEY = "showWhilteNotice";

	public static final String IMLoginResult = "IMLoginResult";
}
