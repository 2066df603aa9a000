package io.toro.coder.httpclient.request;

import static org.junit.jupiter.api.Assertions.*;

import io.toro.coder.httpclient.TestRealm;
import io.toro.coder.httpclient.request.auth.AbstractAuth.AuthType;
import io.toro.coder.httpclient.request.body.AbstractHttpBody.BodyType;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.request.pair.NameValuePair.PairType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HttpRequestTest {

	@BeforeEach
	void realm() {
		TestRealm.install();
	}

	@Test
	void editsOfTheRequestAndOfItsPartsReachItsListeners() {
		HttpRequest request = new HttpRequest("r1");
		List<String> heard = new ArrayList<>();
		request.addPropertyChangeListener(e -> heard.add(e.getPropertyName()));

		request.setUrl("http://example.com");
		NameValuePair header = new NameValuePair("Accept", "text/plain", PairType.HEADER);
		request.getHeaders().add(header);
		header.setValue("application/json");
		request.getBasicAuth().setUsername("ann");
		request.getRawTextBody().setRawText("{}");
		NameValuePair field = new NameValuePair("f", "1", PairType.FORM);
		request.getFormDataBody().getData().add(field);
		field.setValue("2");
		request.setAuthType(AuthType.BASIC_AUTH);
		request.getHeaders().remove(header);
		header.setValue("no longer heard");

		assertEquals(List.of("url", "headers", "value", "username", "rawText", "data", "value", "authentication", "headers"), heard);
	}

	@Test
	void propertiesAreReadAndWrittenByName() {
		HttpRequest request = new HttpRequest("r1");
		assertTrue(request.setPropertyValue(HttpRequest.P_URL, "http://a"));
		assertEquals("http://a", request.getPropertyValue(HttpRequest.P_URL));
		assertFalse(request.setPropertyValue("unknown", "x"));
		assertNull(request.getPropertyValue("unknown"));

		NameValuePair pair = new NameValuePair("n", "v", PairType.QUERY);
		assertTrue(pair.setPropertyValue(NameValuePair.P_VALUE, "w"));
		assertEquals("w", pair.getValue());
	}

	@Test
	void switchingTypesKeepsTheOthersDataAndACloneEqualsUntilEdited() {
		HttpRequest request = new HttpRequest("r1");
		request.getBasicAuth().setUsername("ann");
		request.getOAuth1().setConsumerKey("key");
		request.setAuthType(AuthType.OAUTH2);
		request.getRawTextBody().setRawText("{}");
		request.getFormUrlEncodedBody().getData().add(new NameValuePair("a", "1", PairType.FORM));
		request.setBodyType(BodyType.FORM_URLENCODED);
		request.getHeaders().add(new NameValuePair("Accept", "*/*", PairType.HEADER));
		request.setAuthType(AuthType.BASIC_AUTH);
		request.setBodyType(BodyType.RAW_TEXT);
		assertEquals("ann", request.getBasicAuth().getUsername());
		assertEquals("{}", request.getRawTextBody().getRawText());
		assertEquals(1, request.getFormUrlEncodedBody().getData().size());

		HttpRequest clone = request.clone();
		assertEquals(request, clone);
		assertEquals(request.hashCode(), clone.hashCode());
		clone.getFormUrlEncodedBody().getData().get(0).setValue("2");
		assertNotEquals(request, clone);
		clone = request.clone();
		clone.getOAuth1().setConsumerKey("other");
		assertNotEquals(request, clone);
	}
}
