/*
 * Authentication kind that adds nothing: its empty auth value makes the inherited toHeaders return
 * an empty list.
 */
package io.toro.coder.httpclient.request.auth;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.variable.VariableManager;

public class NoAuth extends AbstractAuth {

	@Override
	public AuthType getType() {
		return AuthType.NO_AUTH;
	}
	
	@Override
	protected String getAuthValue(HttpRequest httpRequest, VariableManager variableManager) {
		return "";
	}
}
