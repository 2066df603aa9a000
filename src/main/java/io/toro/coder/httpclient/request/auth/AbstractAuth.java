/*
 * Base for authentication settings that become request headers: each subclass reports its kind and
 * builds an auth value, and toHeaders wraps that value in a single Authorization pair marked
 * HEADER_AUTH. Subclasses can call resolve to substitute variables in one of their property
 * values. It passes the variable manager a context that names the request, this auth object and
 * the property.
 */
package io.toro.coder.httpclient.request.auth;

import io.toro.coder.core.databind.model.Model;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.variable.VariableContext;
import io.toro.coder.httpclient.variable.VariableManager;
import io.toro.coder.httpclient.variable.VariableNotFoundException;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractAuth extends Model {
	
	public enum AuthType {
		NO_AUTH,
		BASIC_AUTH,
		OAUTH1,
		OAUTH2,
		INTEGRATE_SESSION;
	}

	public abstract AuthType getType();
	
	protected abstract String getAuthValue(HttpRequest httpRequest, VariableManager variableManager) throws VariableNotFoundException;
	
	public List<NameValuePair> toHeaders(HttpRequest httpRequest, VariableManager variableManager) throws VariableNotFoundException {
		String authValue = getAuthValue(httpRequest, variableManager);
		// A null, empty or whitespace-only value yields an empty list, so no Authorization header
		// is added at all.
		if (StringUtils.isNotBlank(authValue)) {
			return Collections.singletonList(new NameValuePair("Authorization", authValue, NameValuePair.PairType.HEADER_AUTH));			
		}
		return Collections.emptyList();
	}

	/**
	 * Replaces the variables in the value of one of this auth's properties.
	 */
	protected String resolve(HttpRequest httpRequest, VariableManager variableManager, String propertyName, String value) throws VariableNotFoundException {
		return variableManager.replaceVariables(VariableContext.newContext(httpRequest).element(this).propertyName(propertyName).build(), value);
	}
}
