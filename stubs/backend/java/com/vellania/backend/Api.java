// Stand-in for the app's server (backend replacement), 应用服务器的替身：一组路径的处理者
package com.vellania.backend;

/**
 * Stand-in for the app's server: one group of its paths.
 * handle returns a String (sent as plain text: "True", "False", ...), a byte[] (sent as a file),
 * any other object (sent as JSON by Gson), or null when the path/type is not this one's.
 */
public interface Api {
	Object handle(String path, Request req) throws Exception;
}
