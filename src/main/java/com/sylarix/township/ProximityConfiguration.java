package com.sylarix.township;

/**
 * The app's configuration of the proximity library (com.rennetec.library), which reads the public
 * static fields of <package>.ProximityConfiguration by their names. The backend is given by the
 * system property "proximity.server" (a base URL ending in "/", e.g. a local replacement on
 * https://localhost:PORT/); without it the library's requests go to a host that never resolves.
 */
public class ProximityConfiguration
{
	public static String HTTPS_SERVER = System.getProperty("proximity.server", "https://proximity.invalid/");

	public static String APPLICATION_ID = "com.sylarix.township";

	public static String PACKAGE_NAME = "com.sylarix.township";
}
