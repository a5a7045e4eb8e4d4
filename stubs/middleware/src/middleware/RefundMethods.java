/*
 * Stand-in for the company's middleware server (not reachable from here): the medical refunds.
 */
package middleware;

public final class RefundMethods {

	private RefundMethods() {
	}

	static void register(MiddlewareServer s) {
	}
}
