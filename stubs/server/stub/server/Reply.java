// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

/** One answer: status, content type and body. */
record Reply(int status, String contentType, byte[] body) {

	private static final String TEXT = "text/plain; charset=UTF-8";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** The value as JSON; null is the text "null". */
	static String toJson(Object value) {
		return GSON.toJson(value);
	}

	static Reply json(Object value) {
		return new Reply(200, "application/json; charset=UTF-8", utf8(toJson(value)));
	}

	static Reply text(String text) {
		return new Reply(200, TEXT, utf8(text));
	}

	static Reply notFound() {
		return new Reply(404, TEXT, utf8("not found"));
	}

	static Reply badRequest(String message) {
		return new Reply(400, TEXT, utf8(message));
	}

	static Reply serverError(String message) {
		return new Reply(500, TEXT, utf8(message));
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
