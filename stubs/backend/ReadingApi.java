/*
 * Part of the backend stand-in (see BackendServer): the URLs of readings: product, free and paid readings, the chart, ten-year periods, asking a master and VIP settings (issue: readings).
 */
package backend;

class ReadingApi {
	static void register(BackendServer server) {
	}
}
