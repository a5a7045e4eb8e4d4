/*
 * Stand-in for the company's middleware server (not reachable from here): forms, the profile and contact.
 */
package middleware;

public final class ProfileMethods {

	private ProfileMethods() {
	}

	static void register(MiddlewareServer s) {
	}
}
