/*
 * Part of the backend stand-in (see BackendServer): the URLs of content: articles, psychology tests, moles, blood types, dreams and pictures (issue: content screens).
 */
package backend;

class ContentApi {
	static void register(BackendServer server) {
	}
}
