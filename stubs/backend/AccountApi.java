/*
 * Part of the backend stand-in (see BackendServer): the URLs of accounts: register, recharge, lottery, orders, profile, password and feedback (issue: account screens).
 */
package backend;

class AccountApi {
	static void register(BackendServer server) {
	}
}
