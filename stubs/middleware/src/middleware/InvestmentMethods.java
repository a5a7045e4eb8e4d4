/*
 * Stand-in for the company's middleware server (not reachable from here): the investments.
 */
package middleware;

public final class InvestmentMethods {

	private InvestmentMethods() {
	}

	static void register(MiddlewareServer s) {
	}
}
