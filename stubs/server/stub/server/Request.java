// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request: the host it was meant for, the path, the raw query (for parameters in another
 * charset than UTF-8) and the query parameters decoded as UTF-8 (the first of repeated names);
 * the method, the headers and the parameters of a form body (UTF-8, empty for any other body).
 */
record Request(String host, String path, String rawQuery, Map<String, String> params,
		String method, Headers headers, Map<String, String> form) {

	static Request of(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// Through the proxy the URI is absolute; a direct request names the host in its header.
		String host = uri.getHost();
		if (host == null) {
			String header = exchange.getRequestHeaders().getFirst("Host");
			host = header == null ? "" : header.replaceFirst(":\\d+$", "");
		}
		String rawQuery = uri.getRawQuery();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean form = type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty();
		return new Request(host.toLowerCase(Locale.ROOT), uri.getPath(), rawQuery, parse(rawQuery),
				exchange.getRequestMethod(), exchange.getRequestHeaders(), parse(form ? body : null));
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> params = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** The parameter of the query, else of the form body, or null when absent. */
	String param(String name) {
		return params.containsKey(name) ? params.get(name) : form.get(name);
	}

	/** The parameter as a number, or null when absent or empty; not a number is a bad request. */
	Long longParam(String name) {
		String value = param(name);
		if (value == null || value.isEmpty()) {
			return null;
		}
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("parameter " + name + " is not a number: " + value);
		}
	}

	/** The parameter as a number; absent or not a number is a bad request. */
	long requiredLong(String name) {
		Long value = longParam(name);
		if (value == null) {
			throw new IllegalArgumentException("missing parameter " + name);
		}
		return value;
	}
}
