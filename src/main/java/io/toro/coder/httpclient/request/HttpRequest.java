/*
 * HttpRequest models one editable HTTP request: its id and group, name, description, method, URL,
 * observable parameter and header lists, and one instance of each auth and body kind, all built in
 * the constructor. The auth and body fields point at the currently selected instance, and
 * switching the selection leaves the other instances' data in place. Setters and list listeners
 * report each change through firePropertyChange. clone builds a fresh request and copies every
 * stored instance into it, and equals and hashCode compare the selected auth and body only by
 * their type, alongside every stored instance.
 */
package io.toro.coder.httpclient.request;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.httpclient.request.auth.AbstractAuth;
import io.toro.coder.httpclient.request.auth.BasicAuth;
import io.toro.coder.httpclient.request.auth.IntegrateSessionAuth;
import io.toro.coder.httpclient.request.auth.NoAuth;
import io.toro.coder.httpclient.request.auth.OAuth1;
import io.toro.coder.httpclient.request.auth.OAuth2;
import io.toro.coder.httpclient.request.body.AbstractHttpBody;
import io.toro.coder.httpclient.request.body.BinaryBody;
import io.toro.coder.httpclient.request.body.FormDataBody;
import io.toro.coder.httpclient.request.body.FormUrlEncodedBody;
import io.toro.coder.httpclient.request.body.NoneBody;
import io.toro.coder.httpclient.request.body.RawTextBody;
import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.util.EnumSet;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;

/**
 * Single http request
 *
 */
public class HttpRequest extends PropertyObservable {

	/**
	 * Property names used in change events; P_URL is also the one key that getPropertyValue and
	 * setPropertyValue handle here instead of passing to the superclass.
	 */
	public static final String P_GROUP_ID = "groupdId";
	public static final String P_NAME = "name";
	public static final String P_DESCRIPTION = "description";
	public static final String P_HTTP_METHOD = "httpMethod";
	public static final String P_URL = "url";
	public static final String P_PARAMETERS = "parameters";
	public static final String P_BODY_TYPE = "bodyType";
	public static final String P_AUTHENTICATION = "authentication";
	public static final String P_HEADERS = "headers";

	private String id;
	private String groupId;
	private String name;
	private String description;
	private HttpMethod httpMethod = HttpMethod.GET;
	private String url;
	private IObservableList<NameValuePair> parameters;

	private IObservableList<NameValuePair> headers;

	/**
	 * Points at whichever of the five instances below setAuthType last chose; the others keep
	 * their credentials, so switching back brings earlier input back.
	 */
	private AbstractAuth auth;
	private NoAuth noAuth;
	private BasicAuth basicAuth;
	private OAuth1 oAuth1;
	private OAuth2 oAuth2;
	private IntegrateSessionAuth integrateSessionAuth;

	/**
	 * Likewise, setBodyType picks one of the four body instances below, or an empty NoneBody, and
	 * the others keep their content.
	 */
	private AbstractHttpBody body;
	private RawTextBody rawTextBody;
	private FormDataBody formDataBody;
	private FormUrlEncodedBody formUrlEncodedBody;
	private BinaryBody binaryBody;

	/**
	 * Only id must be non-null; the text fields start as empty strings, NoAuth is the selected
	 * auth and a RAW RawTextBody is the selected body.
	 */
	public HttpRequest(String id) {
		this.id = Objects.requireNonNull(id, "null id");
		this.groupId = "";
		this.name = "";
		this.description = "";
		this.url = "";

		// observable lists for parameters and headers
		parameters = new WritableList<>();
		observe(parameters);

		headers = new WritableList<>();
		observe(headers);

		// initialize default auth type - no authentication
		auth = noAuth = new NoAuth();
		observeModel(noAuth);

		basicAuth = new BasicAuth();
		observeModel(basicAuth);

		oAuth1 = new OAuth1();
		observeModel(oAuth1);

		oAuth2 = new OAuth2();
		observeModel(oAuth2);

		integrateSessionAuth = new IntegrateSessionAuth();
		observeModel(integrateSessionAuth);

		body = rawTextBody = new RawTextBody(RawTextBody.Type.RAW);
		observeModel(rawTextBody);

		formDataBody = new FormDataBody();
		observeModel(formDataBody);

		formUrlEncodedBody = new FormUrlEncodedBody();
		observeModel(formUrlEncodedBody);

		binaryBody = new BinaryBody();
		observeModel(binaryBody);

		// The lists are changed in place, so no earlier value exists to report; null stands as the
		// old value and the live list as the new one.
		parameters.addListChangeListener(e -> {
			firePropertyChange(P_PARAMETERS, null, parameters);
		});

		headers.addListChangeListener(e -> {
			firePropertyChange(P_HEADERS, null, headers);
		});
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		// Replaces the id without a null check and fires no property event.
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		// The old value is read as the first argument before the assignment in the second runs,
		// and null becomes empty: groupId "a" followed by setGroupId(null) fires ("a", "") and
		// stores "".
		firePropertyChange(P_GROUP_ID, this.groupId,
				this.groupId = StringUtils.defaultString(groupId));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange(P_NAME, oldName, name);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		String oldDescription = this.description;
		this.description = description;
		firePropertyChange(P_DESCRIPTION, oldDescription, description);
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(HttpMethod httpMethod) {
		// requireNonNull throws before the assignment, so a null method leaves the field unchanged
		// and fires no event.
		firePropertyChange(P_HTTP_METHOD, this.httpMethod,
				this.httpMethod = Objects.requireNonNull(httpMethod, "null httpMethod"));
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		// Same order as setGroupId, but null is refused with an exception instead of being
		// replaced.
		firePropertyChange(P_URL, this.url, this.url = Objects.requireNonNull(url, "null url"));
	}

	/**
	 * Returns the live list; adding or removing entries through it fires P_PARAMETERS on this
	 * request through the listener registered in the constructor.
	 */
	public IObservableList<NameValuePair> getParameters() {
		return parameters;
	}

	public IObservableList<NameValuePair> getHeaders() {
		return headers;
	}

	/**
	 * Fires P_BODY_TYPE with the previous and the newly selected body objects, not with enum
	 * values.
	 */
	public void setBodyType(AbstractHttpBody.BodyType bodyType) {
		Objects.requireNonNull(bodyType, "null bodyType");
		AbstractHttpBody requestBody = null;
		switch (bodyType) {
		case RAW_TEXT:
			requestBody = rawTextBody;
			break;
		case FORM_DATA:
			requestBody = formDataBody;
			break;
		case FORM_URLENCODED:
			requestBody = formUrlEncodedBody;
			break;
		case BINARY:
			requestBody = binaryBody;
			break;
		case NONE:
			// Each call makes a new NoneBody that, unlike the other bodies, is not passed to
			// observeModel.
			requestBody = new NoneBody();
			break;
		default:
			break;
		}
		AbstractHttpBody oldBody = body;
		body = requestBody;
		firePropertyChange(P_BODY_TYPE, oldBody, body);
	}

	public AbstractHttpBody getBody() {
		return body;
	}

	public RawTextBody getRawTextBody() {
		return rawTextBody;
	}

	public FormDataBody getFormDataBody() {
		return formDataBody;
	}

	public FormUrlEncodedBody getFormUrlEncodedBody() {
		return formUrlEncodedBody;
	}

	public BinaryBody getBinaryBody() {
		return binaryBody;
	}

	/**
	 * Works like setBodyType, but every case maps to a stored instance, so repeated switches reuse
	 * the same objects.
	 */
	public void setAuthType(AbstractAuth.AuthType authType) {
		Objects.requireNonNull(authType, "null authType");
		AbstractAuth authentication = null;
		switch (authType) {
		case NO_AUTH:
			authentication = noAuth;
			break;
		case BASIC_AUTH:
			authentication = basicAuth;
			break;
		case OAUTH1:
			authentication = oAuth1;
			break;
		case OAUTH2:
			authentication = oAuth2;
			break;
		case INTEGRATE_SESSION:
			authentication = integrateSessionAuth;
			break;
		default:
			break;
		}

		AbstractAuth oldAuth = auth;
		auth = authentication;
		firePropertyChange(P_AUTHENTICATION, oldAuth, auth);
	}

	public AbstractAuth getAuth() {
		return auth;
	}

	public BasicAuth getBasicAuth() {
		return basicAuth;
	}

	public OAuth1 getOAuth1() {
		return oAuth1;
	}

	public OAuth2 getOAuth2() {
		return oAuth2;
	}

	public IntegrateSessionAuth getIntegrateSessionAuth() {
		return integrateSessionAuth;
	}

	@Override
	public Object getPropertyValue(String propertyName) {
		// Only the URL is answered directly; every other name goes to PropertyObservable.
		switch (propertyName) {
		case P_URL:
			return url;
		default:
			return super.getPropertyValue(propertyName);
		}
	}

	@Override
	public boolean setPropertyValue(String propertyName, Object value) {
		switch (propertyName) {
		case P_URL:
			// The value is cast to String, so a non-String argument throws ClassCastException and
			// null throws from setUrl before true is returned.
			setUrl((String) value);
			return true;
		default:
			return super.setPropertyValue(propertyName, value);
		}
	}

	@Override
	public HttpRequest clone() {
		// The new instance gets its own fresh lists, auth and body objects; data is then copied
		// into them and never shared with this request.
		HttpRequest clone = new HttpRequest(id);
		// Plain fields are written directly, so no change events fire for them on the clone.
		clone.groupId = groupId;
		clone.name = name;
		clone.description = description;
		clone.httpMethod = httpMethod;
		clone.url = url;

		// clone headers
		for (NameValuePair header : headers) {
			clone.headers.add(header.clone());
		}

		// clone parameters
		for (NameValuePair parameter : parameters) {
			clone.parameters.add(parameter.clone());
		}

		// clone authentication data
		clone.setAuthType(auth.getType());
		BasicAuth cloneBasicAuth = clone.basicAuth;
		cloneBasicAuth.setUsername(basicAuth.getUsername());
		cloneBasicAuth.setPassword(basicAuth.getPassword());

		OAuth1 cloneOAuth1 = clone.oAuth1;
		cloneOAuth1.setAccessToken(oAuth1.getAccessToken());
		cloneOAuth1.setConsumerKey(oAuth1.getConsumerKey());
		cloneOAuth1.setConsumerSecret(oAuth1.getConsumerSecret());
		cloneOAuth1.setNonce(oAuth1.getNonce());
		cloneOAuth1.setRealm(oAuth1.getRealm());
		cloneOAuth1.setSignatureMethod(oAuth1.getSignatureMethod());
		cloneOAuth1.setTimestamp(oAuth1.getTimestamp());
		cloneOAuth1.setTokenSecret(oAuth1.getTokenSecret());
		cloneOAuth1.setVersion(oAuth1.getVersion());

		clone.oAuth2.setAccessToken(oAuth2.getAccessToken());

		clone.integrateSessionAuth.setSessionId(integrateSessionAuth.getSessionId());

		// clone body
		clone.setBodyType(body.getBodyType());
		RawTextBody cloneRawTextBody = clone.rawTextBody;
		cloneRawTextBody.setRawText(rawTextBody.getRawText());
		cloneRawTextBody.setType(rawTextBody.getType());

		// Form entries, like headers and parameters, are added one by one as clone() copies of
		// each NameValuePair.
		for (NameValuePair data : formDataBody.getData()) {
			clone.formDataBody.getData().add(data.clone());
		}

		for (NameValuePair data : formUrlEncodedBody.getData()) {
			clone.formUrlEncodedBody.getData().add(data.clone());
		}

		clone.binaryBody.setFilePath(binaryBody.getFilePath());
		return clone;
	}

	/**
	 * auth and body add only their type's hash, matching equals, which compares them by type;
	 * groupId takes part in neither.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((auth == null) ? 0 : auth.getType().hashCode());
		result = prime * result + ((basicAuth == null) ? 0 : basicAuth.hashCode());
		result = prime * result + ((binaryBody == null) ? 0 : binaryBody.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((formDataBody == null) ? 0 : formDataBody.hashCode());
		result = prime * result + ((formUrlEncodedBody == null) ? 0 : formUrlEncodedBody.hashCode());
		result = prime * result + ((headers == null) ? 0 : headers.hashCode());
		result = prime * result + ((httpMethod == null) ? 0 : httpMethod.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((oAuth1 == null) ? 0 : oAuth1.hashCode());
		result = prime * result + ((oAuth2 == null) ? 0 : oAuth2.hashCode());
		result = prime * result + ((integrateSessionAuth == null) ? 0 : integrateSessionAuth.hashCode());
		result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
		result = prime * result + ((rawTextBody == null) ? 0 : rawTextBody.hashCode());
		result = prime * result + ((body == null) ? 0 : body.getBodyType().hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	/**
	 * Fields are compared in turn and the first difference returns false; groupId is not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HttpRequest other = (HttpRequest) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (httpMethod != other.httpMethod)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;

		// Only the selected auth type matters here, since the stored instances are compared one by
		// one below; two requests whose stored instances are all equal still differ if one has
		// OAUTH1 selected and the other NO_AUTH.
		if (auth == null) {
			if (other.auth != null)
				return false;
		} else if (other.auth == null)
			return false;
		else if (auth.getType() != other.auth.getType())
			return false;

		if (basicAuth == null) {
			if (other.basicAuth != null)
				return false;
		} else if (!basicAuth.equals(other.basicAuth))
			return false;

		if (oAuth1 == null) {
			if (other.oAuth1 != null)
				return false;
		} else if (!oAuth1.equals(other.oAuth1))
			return false;

		if (oAuth2 == null) {
			if (other.oAuth2 != null)
				return false;
		} else if (!oAuth2.equals(other.oAuth2))
			return false;

		if (integrateSessionAuth == null) {
			if (other.integrateSessionAuth != null)
				return false;
		} else if (!integrateSessionAuth.equals(other.integrateSessionAuth))
			return false;

		// Compared by body type only, so two NONE selections match even though each holds its own
		// NoneBody instance.
		if (body == null) {
			if (other.body != null)
				return false;
		} else if (other.body == null)
			return false;
		else if (body.getBodyType() != other.body.getBodyType())
			return false;

		if (rawTextBody == null) {
			if (other.rawTextBody != null)
				return false;
		} else if (!rawTextBody.equals(other.rawTextBody))
			return false;

		if (binaryBody == null) {
			if (other.binaryBody != null)
				return false;
		} else if (!binaryBody.equals(other.binaryBody))
			return false;

		if (formDataBody == null) {
			if (other.formDataBody != null)
				return false;
		} else if (!formDataBody.equals(other.formDataBody))
			return false;

		if (formUrlEncodedBody == null) {
			if (other.formUrlEncodedBody != null)
				return false;
		} else if (!formUrlEncodedBody.equals(other.formUrlEncodedBody))
			return false;

		if (headers == null) {
			if (other.headers != null)
				return false;
		} else if (!headers.equals(other.headers))
			return false;

		if (parameters == null) {
			if (other.parameters != null)
				return false;
		} else if (!parameters.equals(other.parameters))
			return false;

		return true;
	}

	@Override
	public String toString() {
		// Shows only id, groupId and name; a fresh request with id "r1" prints as HttpRequest
		// [id=r1, groupId=, name=].
		StringBuilder builder = new StringBuilder();
		builder.append("HttpRequest [id=");
		builder.append(id);
		builder.append(", groupId=");
		builder.append(groupId);
		builder.append(", name=");
		builder.append(name);
		builder.append("]");
		return builder.toString();
	}

	public static enum HttpMethod {
		GET, POST, PUT, PATCH, DELETE, HEAD, OPTIONS, TRACE;

		/**
		 * Five of the eight methods are marked as carrying a body; the complement leaves GET, HEAD
		 * and TRACE.
		 */
		public static final EnumSet<HttpMethod> METHOD_WITH_BODY = EnumSet.of(DELETE, OPTIONS, PATCH, POST, PUT);
		public static final EnumSet<HttpMethod> METHOD_WITH_NO_BODY = EnumSet.complementOf(METHOD_WITH_BODY);

	}
}
