package zalnodor.wifi;

public class WifiConstants {
	public static String zalnodorSsid = "zalnodor";
	/**
	 * This is derived once at class load, so later changes to zalnodorSsid do not update it.
	 */
	public static String quotedSsid = "\"" + zalnodorSsid + "\"";
}
