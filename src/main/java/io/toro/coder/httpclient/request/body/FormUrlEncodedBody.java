package io.toro.coder.httpclient.request.body;

import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.util.Collections;
import java.util.List;

/**
 * The FORM pairs of a form-data body, sent as application/x-www-form-urlencoded.
 */
public class FormUrlEncodedBody extends FormDataBody {

	@Override
	public List<NameValuePair> getHeaders() {
		return Collections.singletonList(new NameValuePair("Content-Type",
				"application/x-www-form-urlencoded", NameValuePair.PairType.HEADER));
	}

	@Override
	public BodyType getBodyType() {
		return BodyType.FORM_URLENCODED;
	}
}
