package io.toro.coder.httpclient.request.auth;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.variable.VariableManager;
import io.toro.coder.httpclient.variable.VariableNotFoundException;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class OAuth2 extends AbstractAuth {

	public static final String P_ACCESS_TOKEN = "accessToken";

	private String accessToken = "";

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		String oldAccessToken = this.accessToken;
		this.accessToken = accessToken;
		firePropertyChange(P_ACCESS_TOKEN, oldAccessToken, accessToken);
	}

	@Override
	public AuthType getType() {
		return AuthType.OAUTH2;
	}

	@Override
	protected String getAuthValue(HttpRequest httpRequest, VariableManager variableManager) throws VariableNotFoundException {
		String token = resolve(httpRequest, variableManager, P_ACCESS_TOKEN, accessToken);
		return StringUtils.isEmpty(token) ? "" : "Bearer " + token;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(accessToken);
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass() && Objects.equals(accessToken, ((OAuth2) obj).accessToken);
	}
}
