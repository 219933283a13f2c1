package de.midera.simpgb.common;

public class SGBConstants {
	private static final String appletversion = "1.23";

	private static final String checksum = "47497bdae9f4566f75205cae3aa1f775";

	private static final String appletsum = "4733bf599f0285840a8cc06bc2a0f971";

	private static final String copyright = "(c)2002-2005 by Example Software";

	/**
	 * Being static, the getters need no instance and are called as SGBConstants.getAppletsum().
	 */
	public static final String getAppletsum() {
		return appletsum;
	}

	public static final String getAppletversion() {
		return appletversion;
	}

	public static final String getChecksum() {
		return checksum;
	}

	public static final String getCopyright() {
		return copyright;
	}
}
