/*
 * The stand-in for the app's servers, for the tests and the start command.
 *
 * The app fetches from fixed hosts (m.news.cn, mobile-backend.example, api.example,
 * m.images.example, ...). start() binds 127.0.0.1 and makes itself this JVM's HTTP proxy, so every
 * later HttpURLConnection request comes here with its absolute URL, and the answer is computed from
 * the request and the state in memory, which is loaded from stubs/data/seed.json.
 *
 * Dispatch: a path ending in .jpg/.jpeg/.png/.gif on any host is an image file (ImageFiles); the
 * app's endpoints share the path /webapp/androidClient.jhtml and are looked up by the query
 * parameter "method" in `methods`; other endpoints are looked up by host + path in `pages`.
 * Anything else is 404. Each area adds its entries to these maps (NewsApi for the articles).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class StubServer {

	/** The path that all app endpoints share; the query parameter "method" names the endpoint. */
	static final String APP_PATH = "/webapp/androidClient.jhtml";

	private static StubServer instance;

	private final HttpServer http;
	private final Store store;
	/** App endpoints on APP_PATH, by the value of "method". */
	private final Map<String, Function<Request, Reply>> methods = new HashMap<>();
	/** Other endpoints, by host + path (e.g. "www.soso.com/tb.q"). */
	private final Map<String, Function<Request, Reply>> pages = new HashMap<>();

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		new NewsApi(store).addTo(methods);
		new CommentApi(store).addTo(methods);
		new AppFiles(store).addTo(pages);
		new MicroblogApi().addTo(pages);
		new ServiceApi(store).addTo(methods);
		WeatherApi.load().addTo(pages);
		new RankApi(store).addTo(methods);
		new PageApi(store).addTo(methods, pages);
		new VideoFiles().addTo(pages);
		new RedEnvelopeApi().addTo(pages);
		RadioApi.load().addTo(pages);
		ImageApi.load().addTo(methods);
		// The default executor handles one request at a time, so the state needs no locks.
		http.createContext("/", this::handle);
	}

	/**
	 * Starts the server once per JVM (later calls return the same instance) on the port of the
	 * system property stub.port, or an ephemeral port, and makes it the HTTP proxy of this JVM.
	 */
	public static synchronized StubServer start() {
		if (instance == null) {
			System.setProperty("java.awt.headless", "true");
			Store store = Store.load();
			try {
				HttpServer http = HttpServer.create(
						new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 0)), 0);
				instance = new StubServer(http, store);
				http.start();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(instance.port()));
			// Empty, so that even localhost names go through the proxy.
			System.setProperty("http.nonProxyHosts", "");
		}
		return instance;
	}

	/** Offers the app release with that versionCode and name from now on (for tests of the version check). */
	public synchronized void offerApp(int versionCode, String versionName) {
		store.app.versionCode = versionCode;
		store.app.versionName = versionName;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = dispatch(Request.of(exchange));
		} catch (IllegalArgumentException e) {
			reply = Reply.badRequest(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.serverError(e.toString());
		}
		if (reply.status() != 200) {
			System.err.println("stub server: " + reply.status() + " for " + exchange.getRequestMethod()
					+ " " + exchange.getRequestURI());
		}
		byte[] body = reply.body();
		exchange.getResponseHeaders().set("Content-Type", reply.contentType());
		exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Reply dispatch(Request request) {
		if (ImageFiles.matches(request.path())) {
			return ImageFiles.image(request);
		}
		Function<Request, Reply> handler = APP_PATH.equals(request.path())
				? methods.get(request.param("method"))
				: pages.get(request.host() + request.path());
		return handler == null ? Reply.notFound() : handler.apply(request);
	}
}
