/*
 * Base for request bodies: each subclass reports its body kind from BodyType and the header pairs
 * that body implies.
 */
package io.toro.coder.httpclient.request.body;

import io.toro.coder.core.databind.model.Model;
import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.util.List;

public abstract class AbstractHttpBody extends Model {

	public abstract List<NameValuePair> getHeaders();
	
	public abstract BodyType getBodyType();

	public enum BodyType {
		RAW_TEXT,
		FORM_DATA,
		FORM_URLENCODED,
		BINARY,
		NONE;
	}	
}
