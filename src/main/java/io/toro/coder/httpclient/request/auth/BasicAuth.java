/*
 * Holds a username and password as bindable properties and builds a Basic Authorization value from
 * them. Each setter fires a change event named by its P_ constant, and equality and hashing use
 * both fields.
 */
package io.toro.coder.httpclient.request.auth;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.variable.VariableManager;
import io.toro.coder.httpclient.variable.VariableNotFoundException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class BasicAuth extends AbstractAuth {

	public static final String P_USERNAME = "username";
	public static final String P_PASSWORD = "password";

	private String username = "";
	private String password = "";

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		String oldUsername = this.username;
		this.username = username;
		firePropertyChange(P_USERNAME, oldUsername, username);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		String oldPassword = this.password;
		this.password = password;
		firePropertyChange(P_PASSWORD, oldPassword, password);
	}

	@Override
	public AuthType getType() {
		return AuthType.BASIC_AUTH;
	}

	@Override
	protected String getAuthValue(HttpRequest httpRequest, VariableManager variableManager) throws VariableNotFoundException {
		// Each field is passed through resolve under its property name before use.
		String user = resolve(httpRequest, variableManager, P_USERNAME, username);
		// An empty resolved username gives an empty value, whatever the password.
		if (StringUtils.isEmpty(user)) {
			return "";
		}
		// A null resolved password counts as empty, which leaves the text "user:" before encoding.
		String credentials = user + ":" + StringUtils.defaultString(resolve(httpRequest, variableManager, P_PASSWORD, password));
		// For example, the user demo with the password secret gives "Basic ZGVtbzpzZWNyZXQ=".
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public int hashCode() {
		return Objects.hash(username, password);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		BasicAuth other = (BasicAuth) obj;
		return Objects.equals(username, other.username) && Objects.equals(password, other.password);
	}
}
