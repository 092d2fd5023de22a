// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in for the three microblog providers the share screens talk to: the portal's own
 * microblog (api.home.news.cn), Sina (api.t.sina.com.cn) and QQ (open.t.qq.com). It knows the app
 * keys and secrets the app carries (the placeholders of OAuthConfig). Each provider has
 * - a sign-in: a form with source = the app key, x_auth_username and x_auth_password; any user name
 *   and password that are not empty get a new token and token secret (oauth_token=..&
 *   oauth_token_secret=..), an empty one is refused with 401;
 * - a post endpoint: the OAuth 1.0 HMAC-SHA1 signature of the request (Authorization header, form
 *   body, query) is computed again with the app secret and the secret of the token it issued; a
 *   signed post with a text is stored and answered in the provider's form ("code":200 for the
 *   portal's microblog, a status for Sina, "ret":0 for QQ), a bad or revoked token or signature
 *   gets the provider's auth error ("code":401, "error_code":"401", "ret":3), a missing text its
 *   "400" (QQ "ret":1).
 * The state is static so that a test can read the posts and revoke a token.
 */
public final class MicroblogApi {

	/** A provider: the app's prefix for it, app key and secret, urls (host + path), text parameter. */
	private record Provider(String name, String key, String secret, String signIn, String post,
			String text) {
	}

	/** An issued token: its provider, user and secret. */
	private record Token(String provider, String user, String secret) {
	}

	private static final List<Provider> PROVIDERS = List.of(
			new Provider("xinhua", "YOUR_XINHUA_APP_ID", "YOUR_XINHUA_APP_SECRET",
					"api.home.news.cn/oauth/access_token", "api.home.news.cn/oauth/addmblog.json", "content"),
			new Provider("sina", "YOUR_SINA_APP_ID", "YOUR_SINA_APP_SECRET",
					"api.t.sina.com.cn/oauth/access_token", "api.t.sina.com.cn/statuses/update.json", "status"),
			new Provider("qq", "YOUR_QQ_APP_ID", "YOUR_QQ_APP_SECRET",
					"open.t.qq.com/cgi-bin/access_token", "open.t.qq.com/api/t/add", "content"));

	private static final String JSON = "application/json; charset=UTF-8";
	private static final SecureRandom RANDOM = new SecureRandom();
	/** The issued tokens, by token. */
	private static final Map<String, Token> TOKENS = new ConcurrentHashMap<>();
	/** The posted texts, by provider, oldest first. */
	private static final Map<String, List<String>> POSTS = new ConcurrentHashMap<>();

	void addTo(Map<String, Function<Request, Reply>> pages) {
		for (Provider provider : PROVIDERS) {
			pages.put(provider.signIn(), request -> signIn(provider, request));
			pages.put(provider.post(), request -> post(provider, request));
		}
	}

	/** The texts posted to the provider ("xinhua", "sina" or "qq"), oldest first. */
	public static List<String> posts(String provider) {
		return List.copyOf(POSTS.getOrDefault(provider, List.of()));
	}

	/** Revokes the token, as its user may on the provider's site. */
	public static void revoke(String token) {
		TOKENS.remove(token);
	}

	private static Reply signIn(Provider provider, Request request) {
		String user = request.form().getOrDefault("x_auth_username", "");
		String password = request.form().getOrDefault("x_auth_password", "");
		if (!provider.key().equals(request.form().get("source")) || user.isEmpty() || password.isEmpty()) {
			return new Reply(401, "text/plain; charset=UTF-8", "error=unknown user or app".getBytes());
		}
		String token = random();
		String secret = random();
		TOKENS.put(token, new Token(provider.name(), user, secret));
		return Reply.text("oauth_token=" + token + "&oauth_token_secret=" + secret);
	}

	private static Reply post(Provider provider, Request request) {
		Token token = signer(provider, request);
		if (token == null) {
			return answer(provider, request, 401, "token or signature rejected", null);
		}
		String text = request.form().getOrDefault(provider.text(), "");
		if (text.isEmpty()) {
			return answer(provider, request, 400, provider.text() + " is empty", null);
		}
		List<String> posts = POSTS.computeIfAbsent(provider.name(), name -> new CopyOnWriteArrayList<>());
		posts.add(text);
		Map<String, Object> post = new LinkedHashMap<>();
		post.put("id", posts.size());
		post.put("text", text);
		post.put("user", Map.of("screen_name", token.user()));
		return answer(provider, request, 200, null, post);
	}

	/** The answer in the provider's form: the post, or the status and error. */
	private static Reply answer(Provider provider, Request request, int status, String error,
			Map<String, Object> post) {
		Map<String, Object> body = new LinkedHashMap<>();
		if ("xinhua".equals(provider.name())) {
			body.put("code", status);
			body.put(error == null ? "data" : "error", error == null ? post : error);
		} else if ("sina".equals(provider.name())) {
			if (error == null) {
				body = post;
			} else {
				body.put("request", request.path());
				body.put("error_code", String.valueOf(status));
				body.put("error", error);
			}
		} else {
			body.put("ret", status == 200 ? 0 : status == 401 ? 3 : 1);
			body.put("msg", error == null ? "ok" : error);
			body.put("data", post);
			status = 200;
		}
		return new Reply(status, JSON, Reply.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** The token of a request rightly signed for the provider with a token it issued, or null. */
	private static Token signer(Provider provider, Request request) {
		Map<String, String> oauth = authorization(request.headers().getFirst("Authorization"));
		Token token = TOKENS.get(oauth.getOrDefault("oauth_token", ""));
		if (token == null || !token.provider().equals(provider.name())
				|| !provider.key().equals(oauth.get("oauth_consumer_key"))
				|| !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
			return null;
		}
		// RFC 5849 3.4.1: the oauth_* parameters but the signature, the body and the query,
		// encoded and sorted by name, then value
		List<String[]> pairs = new ArrayList<>();
		for (Map<String, String> params : List.of(oauth, request.form(), request.params())) {
			params.forEach((name, value) -> {
				if (!"oauth_signature".equals(name) && !"realm".equals(name)) {
					pairs.add(new String[] { encode(name), encode(value) });
				}
			});
		}
		pairs.sort(Comparator.comparing((String[] pair) -> pair[0]).thenComparing(pair -> pair[1]));
		String normalized = pairs.stream().map(pair -> pair[0] + "=" + pair[1]).collect(Collectors.joining("&"));
		String base = request.method() + "&" + encode("http://" + request.host() + request.path()) + "&"
				+ encode(normalized);
		String key = encode(provider.secret()) + "&" + encode(token.secret());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String signature = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return signature.equals(oauth.get("oauth_signature")) ? token : null;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parameters of an "OAuth name="value", ..." header, decoded; none for another header. */
	private static Map<String, String> authorization(String header) {
		Map<String, String> params = new LinkedHashMap<>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String part : header.substring(6).split(",")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2) {
					params.put(decode(pair[0]), decode(pair[1].replaceAll("^\"|\"$", "")));
				}
			}
		}
		return params;
	}

	/** RFC 3986 percent-encoding: only A-Z a-z 0-9 - . _ ~ stay. */
	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A")
				.replace("%7E", "~");
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String random() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}
}
