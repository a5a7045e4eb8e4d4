/*
 * Stand-in for the company's middleware server (not reachable from here): the insurance screens: policy details, files and refund details.
 */
package middleware;

public final class InsuranceMethods {

	private InsuranceMethods() {
	}

	static void register(MiddlewareServer s) {
	}
}
