/*
 * Holds one session id as a bindable property and uses its resolved text as the whole
 * authorization value. The setter fires a P_SESSION_ID change event, and equality and hashing rest
 * on the id alone.
 */
package io.toro.coder.httpclient.request.auth;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.variable.VariableManager;
import io.toro.coder.httpclient.variable.VariableNotFoundException;

import java.util.Objects;

public class IntegrateSessionAuth extends AbstractAuth {

	public static final String P_SESSION_ID = "sessionId";

	private String sessionId = "";

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		String oldSessionId = this.sessionId;
		this.sessionId = sessionId;
		firePropertyChange(P_SESSION_ID, oldSessionId, sessionId);
	}

	@Override
	public AuthType getType() {
		return AuthType.INTEGRATE_SESSION;
	}

	@Override
	protected String getAuthValue(HttpRequest httpRequest, VariableManager variableManager) throws VariableNotFoundException {
		// The session id is the whole value; toHeaders gives no header when it is empty.
		return resolve(httpRequest, variableManager, P_SESSION_ID, sessionId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(sessionId);
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the exact same class, so a subclass instance never equals an instance of this
		// class; two instances with null ids are equal.
		return obj != null && getClass() == obj.getClass() && Objects.equals(sessionId, ((IntegrateSessionAuth) obj).sessionId);
	}
}
