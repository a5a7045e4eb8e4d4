/*
 * Stand-in for the Urban Airship push SDK's notification layout settings (no registry serves
 * this old SDK).
 */
package com.urbanairship.push;

public class CustomPushNotificationBuilder {

	public int statusBarIconDrawableId;
	public int layout;
	public int layoutIconDrawableId;
	public int layoutIconId;
	public int layoutSubjectId;
	public int layoutMessageId;
}
