/*
 * Cookie holds the name, value, domain, path, expiry time and the HttpOnly and Secure flags of one
 * cookie as a Model. Each setter saves the old value, stores the new one, and then passes both to
 * firePropertyChange under the matching P_ constant, so anyone observing the model can follow each
 * edit.
 */
package io.toro.coder.httpclient.cookie;

import io.toro.coder.core.databind.model.Model;

import org.apache.commons.lang3.StringUtils;

public class Cookie extends Model {
	public static final String P_NAME = "name";
	public static final String P_VALUE = "value";
	public static final String P_PATH = "path";
	public static final String P_DOMAIN = "domain";
	public static final String P_EXPIRES_AT = "expiresAt";
	public static final String P_HTTP_ONLY = "httpOnly";
	public static final String P_SECURE = "secure";

	private String name;
	private String value;
	private String domain;
	private String path;
	private long expiresAt;
	private boolean httpOnly;
	private boolean secure;

	/**
	 * The constructor turns a null name into an empty string, while setName later stores whatever
	 * it is given, null included.
	 */
	public Cookie(String name) {
		this.name = StringUtils.defaultString(name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange(P_NAME, oldName, name);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		String oldValue = this.value;
		this.value = value;
		firePropertyChange(P_VALUE, oldValue, value);
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		String oldDomain = this.domain;
		this.domain = domain;
		firePropertyChange(P_DOMAIN, oldDomain, domain);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		String oldPath = this.path;
		this.path = path;
		firePropertyChange(P_PATH, oldPath, path);
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public void setExpiresAt(long expiresAt) {
		// The old primitive value is boxed to Long so that the event carries objects; the two flag
		// setters box to Boolean in the same way.
		Long oldExpiresAt = this.expiresAt;
		this.expiresAt = expiresAt;
		firePropertyChange(P_EXPIRES_AT, oldExpiresAt, expiresAt);
	}

	public boolean isHttpOnly() {
		return httpOnly;
	}

	public void setHttpOnly(boolean httpOnly) {
		Boolean oldHttpOnly = this.httpOnly;
		this.httpOnly = httpOnly;
		firePropertyChange(P_HTTP_ONLY, oldHttpOnly, httpOnly);
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		Boolean oldSecure = this.secure;
		this.secure = secure;
		firePropertyChange(P_SECURE, oldSecure, secure);
	}

}
