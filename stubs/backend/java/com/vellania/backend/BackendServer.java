// Stand-in for the app's server (backend replacement), 应用服务器的替身：JDK 自带的 HTTP 服务器，本机地址
package com.vellania.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (the code's http://203.0.113.10:8089 and http://203.0.113.1:8089),
 * on 127.0.0.1. Each request goes to the Apis in turn; the first that answers non-null wins, none: 404.
 * Run: main [port] (8089 by default); tests: BackendServer.start(0).
 */
public class BackendServer {
	private final HttpServer server;
	private final Store store = new Store();
	private final List<Api> apis = new ArrayList<Api>();
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private BackendServer(int port) throws IOException {
		apis.add(new AccountApi(store));
		apis.add(new ArticleApi(store));
		apis.add(new EducationApi(store));
		apis.add(new PatientApi(store));
		apis.add(new QuestionApi(store));
		apis.add(new CenterApi(store));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(executor);
	}

	public static BackendServer start(int port) {
		try {
			BackendServer b = new BackendServer(port);
			b.server.start();
			return b;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public Store store() {
		return store;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> headers = new LinkedHashMap<String, String>();
			for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
				headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
			}
			Request req = new Request(path, Request.parseForm(ex.getRequestURI().getRawQuery()), headers,
					Request.read(ex.getRequestBody()));
			Object answer = null;
			for (Api api : apis) {
				answer = api.handle(path, req);
				if (answer != null) {
					break;
				}
			}
			if (answer == null && (path.startsWith("/H5/") || path.startsWith("/DynamicHtml/"))) {
				// H5 页面：一个小页面
				answer = new Page("<html><body>" + path + "</body></html>");
			}
			if (answer == null) {
				send(ex, 404, "text/plain", ("no such path or type: " + path).getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof Page) {
				send(ex, 200, "text/html; charset=utf-8", ((Page) answer).html.getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof byte[]) {
				send(ex, 200, "application/octet-stream", (byte[]) answer);
			} else if (answer instanceof String) {
				send(ex, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** an HTML page answer */
	public static class Page {
		final String html;

		public Page(String html) {
			this.html = html;
		}
	}

	public static void main(String[] args) {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("backend replacement on http://127.0.0.1:" + b.port());
	}
}
