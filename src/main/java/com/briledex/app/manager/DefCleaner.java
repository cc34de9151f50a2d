package com.briledex.app.manager;

/**
 * Addresses of the ad network and the recommended-apps page. They all stand on BASE_URL, which
 * points at this machine.
 */
public class DefCleaner {
	public static final String BASE_URL = "http://localhost:8080/";

	public static String getAdNetworkDeleteURL() {
		return BASE_URL + "ad/uninstall";
	}

	public static String getAdNetworkCacheURL() {
		return BASE_URL + "ad/cache";
	}

	public static String getAdNetworkSdURL() {
		return BASE_URL + "ad/sd";
	}

	public static String GetURLOsusumeInfo() {
		return BASE_URL + "osusume";
	}
}
