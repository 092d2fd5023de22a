package com.lordanix.xhxw.util;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * OAuth 1.0 签名请求(HMAC-SHA1)
 * 
 * SignRequest posts the parameters as a form body with an "Authorization: OAuth ..." header. The
 * static methods below hold the signature computation (RFC 5849 section 3.4).
 */
public class OAuth {
	private static final String SIGNATURE_METHOD = "HMAC-SHA1";
	private static final String VERSION = "1.0";
	private static final SecureRandom RANDOM = new SecureRandom();

	public String consumerKey;
	private String consumerSecret;

	public OAuth(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	/**
	 * Signs and posts the parameters to url with the user's token. The whole reply body is read
	 * before returning, so the entity can be read after the connection is closed. A network error
	 * is thrown as an IllegalStateException wrapping the IOException.
	 */
	public HttpResponse SignRequest(String token, String tokenSecret,
			String url, List<BasicNameValuePair> params) {
		List<BasicNameValuePair> body = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			body.addAll(params);
		}

		List<NameValuePair> oauthParams = new ArrayList<NameValuePair>();
		oauthParams.add(new BasicNameValuePair("oauth_consumer_key",
				consumerKey));
		oauthParams.add(new BasicNameValuePair("oauth_nonce", nonce()));
		oauthParams.add(new BasicNameValuePair("oauth_signature_method",
				SIGNATURE_METHOD));
		oauthParams.add(new BasicNameValuePair("oauth_timestamp", String
				.valueOf(System.currentTimeMillis() / 1000)));
		if (token != null) {
			oauthParams.add(new BasicNameValuePair("oauth_token", token));
		}
		oauthParams.add(new BasicNameValuePair("oauth_version", VERSION));

		// 签名参数: the oauth_* parameters plus the body parameters (and any query parameters,
		// which signatureBaseString takes from the url)
		List<NameValuePair> all = new ArrayList<NameValuePair>(oauthParams);
		all.addAll(body);
		String signature = sign(signatureBaseString("POST", url, all),
				signingKey(consumerSecret, tokenSecret));
		oauthParams.add(new BasicNameValuePair("oauth_signature", signature));

		HttpPost post = new HttpPost(url);
		post.setHeader("Authorization", authorizationHeader(oauthParams));
		// Only plain http is registered: the share urls are all http, and building the default
		// https factory fails where Android's own old org.apache.http.conn.ssl classes come first
		// on the class path (NoSuchFieldError INSTANCE).
		Registry<ConnectionSocketFactory> registry = RegistryBuilder
				.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.build();
		CloseableHttpClient client = HttpClientBuilder.create()
				.useSystemProperties()
				.setConnectionManager(
						new BasicHttpClientConnectionManager(registry)).build();
		try {
			post.setEntity(new UrlEncodedFormEntity(body, "UTF-8"));
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				response.setEntity(new ByteArrayEntity(new byte[0]));
			} else {
				response.setEntity(new BufferedHttpEntity(entity));
			}
			return response;
		} catch (IOException e) {
			throw new IllegalStateException("OAuth request to " + url
					+ " failed", e);
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// 已读完回复, nothing to do
			}
		}
	}

	/**
	 * RFC 3986 percent-encoding of the UTF-8 bytes: only A-Z a-z 0-9 - . _ ~ stay as they are.
	 * Null encodes as "".
	 */
	static String percentEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20")
					.replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The signature base string: method, encoded base url and encoded normalized parameters,
	 * joined by '&'. The parameters are the given ones (oauth_* without oauth_signature, and the
	 * body) plus the url's query parameters; they are encoded, sorted by name then value, and
	 * joined as name=value with '&'. The base url is lower-cased in scheme and host, drops a
	 * default port, the query and the fragment.
	 */
	static String signatureBaseString(String method, String url,
			List<? extends NameValuePair> params) {
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("bad url " + url, e);
		}
		String scheme = uri.getScheme().toLowerCase();
		String host = uri.getHost().toLowerCase();
		int port = uri.getPort();
		StringBuilder baseUrl = new StringBuilder();
		baseUrl.append(scheme).append("://").append(host);
		if (port != -1 && !("http".equals(scheme) && port == 80)
				&& !("https".equals(scheme) && port == 443)) {
			baseUrl.append(':').append(port);
		}
		String path = uri.getRawPath();
		baseUrl.append(path == null || "".equals(path) ? "/" : path);

		List<String[]> encoded = new ArrayList<String[]>();
		for (NameValuePair p : params) {
			encoded.add(new String[] { percentEncode(p.getName()),
					percentEncode(p.getValue()) });
		}
		String query = uri.getRawQuery();
		if (query != null && !"".equals(query)) {
			for (String pair : query.split("&")) {
				if ("".equals(pair)) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				encoded.add(new String[] { percentEncode(formDecode(name)),
						percentEncode(formDecode(value)) });
			}
		}
		Collections.sort(encoded, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				int c = a[0].compareTo(b[0]);
				return c != 0 ? c : a[1].compareTo(b[1]);
			}
		});
		StringBuilder normalized = new StringBuilder();
		for (String[] p : encoded) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(p[0]).append('=').append(p[1]);
		}

		return method.toUpperCase() + "&" + percentEncode(baseUrl.toString())
				+ "&" + percentEncode(normalized.toString());
	}

	/**
	 * The HMAC-SHA1 key: encode(consumerSecret) & encode(tokenSecret), a null secret counting as
	 * empty.
	 */
	static String signingKey(String consumerSecret, String tokenSecret) {
		return percentEncode(consumerSecret) + "&" + percentEncode(tokenSecret);
	}

	/**
	 * HMAC-SHA1 of the base string under the key, Base64 encoded (the oauth_signature value before
	 * percent-encoding).
	 */
	static String sign(String baseString, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			byte[] digest = mac.doFinal(baseString.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * OAuth name="value", ... with every name and value percent-encoded.
	 */
	private static String authorizationHeader(List<NameValuePair> oauthParams) {
		StringBuilder header = new StringBuilder("OAuth ");
		for (int i = 0; i < oauthParams.size(); i++) {
			NameValuePair p = oauthParams.get(i);
			if (i > 0) {
				header.append(", ");
			}
			header.append(percentEncode(p.getName())).append("=\"")
					.append(percentEncode(p.getValue())).append('"');
		}
		return header.toString();
	}

	private static String nonce() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	private static String formDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
