/*
 * Stand-in for the Urban Airship push SDK's log level setting (no registry serves this old SDK).
 */
package com.urbanairship;

public class Logger {

	public static int logLevel;
}
