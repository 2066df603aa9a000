/*
 * Text request body whose sub-type picks the Content-Type header it reports. Its setters reject
 * null and notify property listeners with the old and new values through the inherited
 * firePropertyChange.
 */
package io.toro.coder.httpclient.request.body;

import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RawTextBody extends AbstractHttpBody {

	public static final String P_RAW_TEXT = "rawText";
	public static final String P_TYPE = "type";
	
	public enum Type {
		ANY,
		RAW,
		JSON,
		XML,
		YAML,
		HTML;
	}
	
	/**
	 * Starts empty rather than null, so a new body already has text before any setter runs.
	 */
	private String rawText = "";
	private Type type;
	
	public RawTextBody(Type type) {
		this.type = Objects.requireNonNull(type, "null type");
	}

	public String getRawText() {
		return rawText;
	}
	
	public void setRawText(String rawText) {
		// The old value is read as the second argument before the assignment in the third, so
		// listeners receive old then new.
		firePropertyChange(P_RAW_TEXT, this.rawText, this.rawText = Objects.requireNonNull(rawText, "null rawText"));
	}
	
	/**
	 * Two separate change events fire, text first then type; a null type throws only after the
	 * text has already changed.
	 */
	public void setRawText(String rawText, Type type) {
		setRawText(rawText);
		setType(type);
	}
	
	public Type getType() {
		return type;
	}
	
	public void setType(Type type) {
		firePropertyChange(P_TYPE, this.type, this.type = Objects.requireNonNull(type, "null type"));		
	}
	
	@Override
	public List<NameValuePair> getHeaders() {
		// ANY and HTML have no case of their own, so they fall to the default and report
		// text/plain, the same as RAW.
		switch (type) {
		case RAW:
			return Collections.singletonList(new NameValuePair("Content-Type", 
					"text/plain", NameValuePair.PairType.HEADER));			
		case JSON:
			return Collections.singletonList(new NameValuePair("Content-Type", 
					"application/json", NameValuePair.PairType.HEADER));
		case XML:
			return Collections.singletonList(new NameValuePair("Content-Type", 
					"application/xml", NameValuePair.PairType.HEADER));
		case YAML:
			return Collections.singletonList(new NameValuePair("Content-Type", 
					"application/x-yaml", NameValuePair.PairType.HEADER));
		default:
			return Collections.singletonList(new NameValuePair("Content-Type", 
					"text/plain", NameValuePair.PairType.HEADER));
		}
	}
	
	@Override
	public BodyType getBodyType() {
		return BodyType.RAW_TEXT;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((rawText == null) ? 0 : rawText.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RawTextBody other = (RawTextBody) obj;
		if (rawText == null) {
			if (other.rawText != null)
				return false;
		} else if (!rawText.equals(other.rawText))
			return false;
		// Enum constants are singletons, so an identity comparison is enough here.
		if (type != other.type)
			return false;
		return true;
	}		
	
}
