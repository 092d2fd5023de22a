/*
 * Checks OAuth's three steps on a known request: building the signature base string from the
 * method, URL and parameters, making the signing key from two secrets, and signing the base string
 * with that key. The base string's output is what the signing step takes as its input.
 */
package com.lordanix.xhxw.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OAuthTest {

	/** The example of Twitter's documentation "Creating a signature". */
	@Test
	public void knownRequestGivesTheKnownBaseStringAndSignature() {
		// The URL still carries its query. The expected string shows that include_entities is
		// moved into the parameter list, that the list is sorted by name, and that the bare URL is
		// kept at the front.
		String base = OAuth.signatureBaseString("POST",
				"https://api.twitter.com/1.1/statuses/update.json?include_entities=true", Arrays.asList(
						new BasicNameValuePair("status", "Hello Ladies + Gentlemen, a signed OAuth request!"),
						new BasicNameValuePair("oauth_consumer_key", "xvz1evFS4wEEPTGEFPHBog"),
						new BasicNameValuePair("oauth_nonce", "kYjzVBB8Y0ZFabxSWbWovY3uYSQ2pTgmZeNu2VS4cg"),
						new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"),
						new BasicNameValuePair("oauth_timestamp", "1318622958"),
						new BasicNameValuePair("oauth_token", "379629081-TrCcUDmFiGpMDrEGElAFRpVFFO2IwXVlP3tqZFKd"),
						new BasicNameValuePair("oauth_version", "1.0")));
		// Parameters are joined with & and = and then percent-encoded as a whole, so characters
		// already encoded in the values are encoded twice. A space becomes %2520, for example.
		assertEquals("POST&https%3A%2F%2Fapi.twitter.com%2F1.1%2Fstatuses%2Fupdate.json&include_entities%3Dtrue"
				+ "%26oauth_consumer_key%3Dxvz1evFS4wEEPTGEFPHBog%26oauth_nonce%3DkYjzVBB8Y0ZFabxSWbWovY3uYSQ2pTgmZeNu2VS4cg"
				+ "%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D1318622958"
				+ "%26oauth_token%3D379629081-TrCcUDmFiGpMDrEGElAFRpVFFO2IwXVlP3tqZFKd%26oauth_version%3D1.0"
				+ "%26status%3DHello%2520Ladies%2520%252B%2520Gentlemen%252C%2520a%2520signed%2520OAuth%2520request%2521",
				base);
		// The signature is the Base64 of the HMAC-SHA1 of the base string, keyed by the two
		// secrets that signingKey joins.
		assertEquals("hCtSmYh+iHYCEqBWrE7C7hYmtUk=", OAuth.sign(base, OAuth.signingKey(
				"kAcSOqF21Fu85e7zjz7ZN2U4ZRhfV3WpwPAoE3Z7kBw", "LsukesMgRwP8rfpOu3erTl4C94tRXMEQjU6YOh0gV")));
	}
}
