package io.toro.coder.httpclient.request;

import static org.junit.jupiter.api.Assertions.*;

import io.toro.coder.httpclient.TestRealm;
import io.toro.coder.httpclient.request.auth.AbstractAuth.AuthType;
import io.toro.coder.httpclient.request.auth.OAuth1;
import io.toro.coder.httpclient.request.body.RawTextBody;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.request.pair.NameValuePair.PairType;
import io.toro.coder.httpclient.variable.DefaultVariableManager;
import io.toro.coder.httpclient.variable.MapVariableProvider;
import io.toro.coder.httpclient.variable.VariableManager;
import io.toro.coder.httpclient.variable.VariableNotFoundException;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HeadersTest {

	private final VariableManager variables = new DefaultVariableManager(
			List.of(new MapVariableProvider(Map.of("user", "Aladdin", "token", "t0k"))));

	@BeforeEach
	void realm() {
		TestRealm.install();
	}

	private List<NameValuePair> authHeaders(HttpRequest request) throws VariableNotFoundException {
		return request.getAuth().toHeaders(request, variables);
	}

	private static NameValuePair header(String name, String value) {
		return new NameValuePair(name, value, PairType.HEADER);
	}

	@Test
	void eachAuthGivesItsAuthorizationHeaderWithItsVariablesReplaced() throws Exception {
		HttpRequest request = new HttpRequest("r1");
		assertEquals(List.of(), authHeaders(request));

		request.getBasicAuth().setUsername("{{user}}");
		request.getBasicAuth().setPassword("open sesame");
		request.setAuthType(AuthType.BASIC_AUTH);
		assertEquals(List.of(new NameValuePair("Authorization", "Basic QWxhZGRpbjpvcGVuIHNlc2FtZQ==", PairType.HEADER_AUTH)),
				authHeaders(request));

		request.getOAuth2().setAccessToken("{{token}}");
		request.setAuthType(AuthType.OAUTH2);
		assertEquals("Bearer t0k", authHeaders(request).get(0).getValue());
		request.getOAuth2().setAccessToken("");
		assertEquals(List.of(), authHeaders(request));

		request.getIntegrateSessionAuth().setSessionId("s1");
		request.setAuthType(AuthType.INTEGRATE_SESSION);
		assertEquals("s1", authHeaders(request).get(0).getValue());
	}

	@Test
	void oauth1SignsTheExampleOfRfc5849() throws Exception {
		HttpRequest request = new HttpRequest("r1");
		request.setUrl("http://photos.example.net/photos?file=vacation.jpg");
		request.getParameters().add(new NameValuePair("size", "original", PairType.QUERY));
		request.getParameters().add(new NameValuePair("ignored", "x", PairType.HEADER));
		OAuth1 oAuth1 = request.getOAuth1();
		oAuth1.setConsumerKey("dpf43f3p2l4k3l03");
		oAuth1.setConsumerSecret("kd94hf93k423kf44");
		oAuth1.setAccessToken("nnch734d00sl2jdk");
		oAuth1.setTokenSecret("pfkkdhi9sl3r4s00");
		oAuth1.setTimestamp("137131202");
		oAuth1.setNonce("chapoH");
		oAuth1.setRealm("Photos");
		request.setAuthType(AuthType.OAUTH1);
		assertEquals("OAuth realm=\"Photos\", oauth_consumer_key=\"dpf43f3p2l4k3l03\", oauth_token=\"nnch734d00sl2jdk\", "
				+ "oauth_signature_method=\"HMAC-SHA1\", oauth_timestamp=\"137131202\", oauth_nonce=\"chapoH\", "
				+ "oauth_signature=\"MdpQcU8iPSUjWoN%2FUDMsK2sui9I%3D\"", authHeaders(request).get(0).getValue());

		oAuth1.setSignatureMethod(OAuth1.PLAINTEXT);
		assertTrue(authHeaders(request).get(0).getValue().endsWith("oauth_signature=\"kd94hf93k423kf44%26pfkkdhi9sl3r4s00\""));
		oAuth1.setNonce("");
		assertNotEquals(authHeaders(request), authHeaders(request));
	}

	@Test
	void eachBodyGivesItsHeaders() {
		HttpRequest request = new HttpRequest("r1");
		Map<RawTextBody.Type, String> contentTypes = Map.of(RawTextBody.Type.ANY, "text/plain", RawTextBody.Type.RAW,
				"text/plain", RawTextBody.Type.JSON, "application/json", RawTextBody.Type.XML, "application/xml",
				RawTextBody.Type.YAML, "application/x-yaml", RawTextBody.Type.HTML, "text/plain");
		contentTypes.forEach((type, contentType) -> {
			request.getRawTextBody().setType(type);
			assertEquals(List.of(header("Content-Type", contentType)), request.getRawTextBody().getHeaders());
		});
		assertEquals(List.of(), request.getFormDataBody().getHeaders());
		assertEquals(List.of(header("Content-Type", "application/x-www-form-urlencoded")),
				request.getFormUrlEncodedBody().getHeaders());
		assertEquals(List.of(header("Content-Type", "application/octet-stream")), request.getBinaryBody().getHeaders());
	}
}
