/*
 * Stand-in for the Urban Airship push SDK's preferences (no registry serves this old SDK): the
 * push id of this install.
 */
package com.urbanairship.push;

public class PushPreferences {

	private final String pushId;

	PushPreferences(String pushId) {
		this.pushId = pushId;
	}

	public String getPushId() {
		return pushId;
	}
}
