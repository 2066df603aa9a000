/*
 * Turns an HttpRequest into an Apache request on the caller's thread and sends it in a CoderJob.
 * toMessage replaces variables in the URL, the enabled pairs and the body, and sorts the pairs
 * into path, query, header and cookie parts. It then adds auth headers and stored cookies and
 * builds the entity. send runs the call, reads the whole body, stores the response's cookies and
 * reports to the completion handler. A failure while building is reported through the same handler
 * from inside the job.
 */
package io.toro.coder.httpclient.execution;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.httpclient.cookie.Cookie;
import io.toro.coder.httpclient.cookie.CookieStore;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.body.AbstractHttpBody;
import io.toro.coder.httpclient.request.body.BinaryBody;
import io.toro.coder.httpclient.request.body.FormDataBody;
import io.toro.coder.httpclient.request.body.RawTextBody;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.variable.VariableContext;
import io.toro.coder.httpclient.variable.VariableManager;
import io.toro.coder.httpclient.variable.VariableNotFoundException;
import io.toro.coder.job.CoderJob;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends requests through Apache HttpClient. The client keeps no cookies of its own: the CookieStore
 * is the one place for them.
 */
public class DefaultHttpRequestExecutor implements HttpRequestExecutor {

	private final VariableManager variableManager;
	private final CookieStore cookieStore;
	/**
	 * Cookie management is disabled, so only the CookieStore decides which cookies are sent.
	 * Content compression is disabled, so bodies and their sizes are kept as the server sent them.
	 */
	private final CloseableHttpClient client = HttpClients.custom().disableCookieManagement()
			.disableContentCompression().build();

	public DefaultHttpRequestExecutor(VariableManager variableManager, CookieStore cookieStore) {
		this.variableManager = variableManager;
		this.cookieStore = cookieStore;
	}

	/**
	 * The request is read here, on the caller's thread and inside its realm; the job only sends it.
	 */
	@Override
	public CoderJob<Void> execute(HttpRequest request, BiConsumer<HttpResponse, Throwable> completionHandler) {
		Callable<Void> work;
		try {
			// toMessage writes resolved values into the object it is given, which is why it
			// receives the clone rather than the caller's request.
			HttpUriRequest message = toMessage(request.clone());
			work = () -> {
				send(message, completionHandler);
				return null;
			};
		} catch (Exception e) {
			// A failure while building, such as a missing variable or a bad URI, is not thrown to
			// the caller; the job passes it to the handler with a null response.
			work = () -> {
				completionHandler.accept(null, e);
				return null;
			};
		}
		return new CoderJob<>("HTTP request " + request.getName(), work);
	}

	private HttpUriRequest toMessage(HttpRequest request) throws VariableNotFoundException, URISyntaxException {
		// The URL is resolved first, so path pairs are substituted into the resolved text.
		replaceVariables(request, request, HttpRequest.P_URL);
		String url = request.getUrl();
		RequestBuilder builder = RequestBuilder.create(request.getHttpMethod().name());
		List<org.apache.http.NameValuePair> query = new ArrayList<>();
		List<String> cookies = new ArrayList<>();
		// Parameters come before headers, so within each pair type the order of the lists is kept
		// in the message.
		List<NameValuePair> pairs = new ArrayList<>(request.getParameters());
		pairs.addAll(request.getHeaders());
		for (NameValuePair pair : enabled(request, pairs)) {
			switch (pair.getPairType()) {
			case PATH:
				url = url.replaceAll("(?<=/):" + Pattern.quote(pair.getName()) + "(?=[/?#]|$)",
						Matcher.quoteReplacement(URLEncoder.encode(pair.getValue(), StandardCharsets.UTF_8).replace("+", "%20")));
				break;
			case QUERY:
				query.add(new BasicNameValuePair(pair.getName(), pair.getValue()));
				break;
			case HEADER:
				builder.addHeader(pair.getName(), pair.getValue());
				break;
			case COOKIE:
				// Cookie pairs are sent as they are, without encoding, and are later joined with
				// the stored cookies into one Cookie header.
				cookies.add(pair.getName() + "=" + pair.getValue());
				break;
			default:
				break;
			}
		}
		// OAuth 1 signs the URL with its path pairs in place; it adds the query pairs itself.
		request.setUrl(url);
		for (NameValuePair header : request.getAuth().toHeaders(request, variableManager)) {
			builder.addHeader(header.getName(), header.getValue());
		}
		// URIBuilder appends the query pairs to the resolved URL and encodes them; the full URI
		// then decides which stored cookies match.
		String uri = new URIBuilder(url).addParameters(query).build().toString();
		for (Cookie cookie : cookieStore.getCookies(uri)) {
			cookies.add(cookie.getName() + "=" + cookie.getValue());
		}
		if (!cookies.isEmpty()) {
			// For example, the pair a=1 and a stored cookie b=2 give the header "Cookie: a=1;
			// b=2".
			builder.addHeader("Cookie", String.join("; ", cookies));
		}
		// A body is attached only for methods in METHOD_WITH_BODY; for other methods the body and
		// its headers are ignored.
		if (HttpRequest.HttpMethod.METHOD_WITH_BODY.contains(request.getHttpMethod())) {
			builder.setEntity(toEntity(request, request.getBody()));
			for (NameValuePair header : request.getBody().getHeaders()) {
				// A header of the user's own overrides the body's.
				if (builder.getFirstHeader(header.getName()) == null) {
					builder.addHeader(header.getName(), header.getValue());
				}
			}
		}
		return builder.setUri(uri).build();
	}

	private HttpEntity toEntity(HttpRequest request, AbstractHttpBody body) throws VariableNotFoundException {
		switch (body.getBodyType()) {
		case RAW_TEXT:
			// Raw text has its variables replaced as a whole, while form fields are resolved pair
			// by pair in enabled.
			String text = variableManager.replaceVariables(VariableContext.newContext(request).element(body)
					.propertyName(RawTextBody.P_RAW_TEXT).build(), ((RawTextBody) body).getRawText());
			return new StringEntity(text, StandardCharsets.UTF_8);
		case FORM_URLENCODED:
			List<org.apache.http.NameValuePair> fields = new ArrayList<>();
			for (NameValuePair pair : enabled(request, ((FormDataBody) body).getData())) {
				fields.add(new BasicNameValuePair(pair.getName(), pair.getValue()));
			}
			return new UrlEncodedFormEntity(fields, StandardCharsets.UTF_8);
		case FORM_DATA:
			MultipartEntityBuilder multipart = MultipartEntityBuilder.create();
			for (NameValuePair pair : enabled(request, ((FormDataBody) body).getData())) {
				if (pair.getValueType() == NameValuePair.ValueType.FILE) {
					// The value names the file whose contents become this part.
					multipart.addBinaryBody(pair.getName(), new File(pair.getValue()));
				} else {
					multipart.addTextBody(pair.getName(), pair.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8));
				}
			}
			return multipart.build();
		case NONE:
			// Gives no entity, so the request goes out without a body.
			return null;
		default:
			// Any other body type is taken as a binary body that names a file.
			return new FileEntity(new File(((BinaryBody) body).getFilePath()));
		}
	}

	/**
	 * The enabled pairs, with the variables in their names and values replaced; a null value
	 * becomes empty.
	 */
	private List<NameValuePair> enabled(HttpRequest request, List<NameValuePair> pairs) throws VariableNotFoundException {
		List<NameValuePair> enabled = new ArrayList<>();
		for (NameValuePair pair : pairs) {
			// Disabled pairs are skipped before resolving, so a missing variable in them raises no
			// error.
			if (pair.isEnabled()) {
				replaceVariables(request, pair, NameValuePair.P_NAME);
				replaceVariables(request, pair, NameValuePair.P_VALUE);
				// This changes the pair itself, so later readers of the request, such as OAuth1's
				// base string, see the resolved values.
				pair.setValue(StringUtils.defaultString(pair.getValue()));
				enabled.add(pair);
			}
		}
		return enabled;
	}

	private void replaceVariables(HttpRequest request, PropertyObservable element, String propertyName) throws VariableNotFoundException {
		VariableContext context = VariableContext.newContext(request).element(element).propertyName(propertyName).build();
		// Works on any PropertyObservable by property name, so the name constants passed in must
		// be ones that the element's getPropertyValue and setPropertyValue handle.
		element.setPropertyValue(propertyName, variableManager.replaceVariables(context, (String) element.getPropertyValue(propertyName)));
	}

	private void send(HttpUriRequest message, BiConsumer<HttpResponse, Throwable> completionHandler) {
		HttpResponse response;
		// responseTime runs until client.execute returns with the status line and headers; the
		// time from then until the body has been read is the body download time.
		long start = System.nanoTime();
		try (CloseableHttpResponse received = client.execute(message)) {
			long responseTime = System.nanoTime() - start;
			// The body is read in full before try-with-resources closes the response, so
			// DefaultHttpResponse holds no open stream.
			byte[] content = received.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(received.getEntity());
			// The request's host is passed as the domain for cookies that name none.
			response = new DefaultHttpResponse(received, content, message.getURI().getHost(), responseTime,
					System.nanoTime() - start - responseTime);
		} catch (IOException | RuntimeException e) {
			completionHandler.accept(null, e);
			return;
		}
		// Cookies are stored before the handler runs, so a request built from inside the handler
		// already sends them.
		cookieStore.store(response.getCookies());
		completionHandler.accept(response, null);
	}
}
