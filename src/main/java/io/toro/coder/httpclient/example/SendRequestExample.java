/*
 * Builds one request inside a data-binding realm tied to the main thread and hands it to
 * DefaultHttpRequestExecutor, together with an in-memory cookie store and a variable provider that
 * maps user to demo. The {{user}} texts in the query, the basic-auth username and the JSON body go
 * through that variable manager when the executor builds the message. The completion handler
 * prints either the response or the error.
 */
package io.toro.coder.httpclient.example;

import io.toro.coder.httpclient.cookie.InMemoryCookieStore;
import io.toro.coder.httpclient.execution.DefaultHttpRequestExecutor;
import io.toro.coder.httpclient.execution.HttpRequestExecutor;
import io.toro.coder.httpclient.execution.HttpResponse;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.auth.AbstractAuth.AuthType;
import io.toro.coder.httpclient.request.body.RawTextBody;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.request.pair.NameValuePair.PairType;
import io.toro.coder.httpclient.variable.DefaultVariableManager;
import io.toro.coder.httpclient.variable.MapVariableProvider;
import io.toro.coder.job.CoderJob;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.Realm;

/**
 * Sends a JSON POST to the URL given as the argument and prints the response.
 */
public class SendRequestExample {

	public static void main(String[] args) throws Exception {
		Thread main = Thread.currentThread();
		// isCurrent is true only on the thread that ran main, so this realm counts as current on
		// that thread alone.
		Realm realm = new Realm() {
			@Override
			public boolean isCurrent() {
				return Thread.currentThread() == main;
			}
		};
		HttpRequestExecutor executor = new DefaultHttpRequestExecutor(
				new DefaultVariableManager(List.of(new MapVariableProvider(Map.of("user", "demo")))), new InMemoryCookieStore());
		// A list is used because the lambda below can capture only effectively final locals; it
		// carries the job out of runWithDefault.
		List<CoderJob<Void>> jobs = new ArrayList<>();
		// The request is built and passed to execute while realm is the default realm, and execute
		// reads the request during that call.
		Realm.runWithDefault(realm, () -> {
			HttpRequest request = new HttpRequest("example");
			request.setHttpMethod(HttpRequest.HttpMethod.POST);
			// args[0] is required; with no argument this throws ArrayIndexOutOfBoundsException
			// inside runWithDefault.
			request.setUrl(args[0]);
			request.getParameters().add(new NameValuePair("greeting", "hello {{user}}", PairType.QUERY));
			request.getHeaders().add(new NameValuePair("Accept", "application/json", PairType.HEADER));
			request.getBasicAuth().setUsername("{{user}}");
			request.getBasicAuth().setPassword("secret");
			request.setAuthType(AuthType.BASIC_AUTH);
			request.getRawTextBody().setRawText("{\"user\": \"{{user}}\"}", RawTextBody.Type.JSON);
			jobs.add(executor.execute(request, SendRequestExample::print));
		});
		jobs.get(0).join();
	}

	/**
	 * The executor always passes exactly one of response and error as non-null; on an error only
	 * the stack trace is printed.
	 */
	private static void print(HttpResponse response, Throwable error) {
		if (error != null) {
			error.printStackTrace();
			return;
		}
		System.out.println(response.getStatus() + " " + response.getStatusMessage());
		response.getHeaders().forEach(header -> System.out.println(header.getName() + ": " + header.getValue()));
		response.getCookies().forEach(cookie -> System.out.println("cookie " + cookie.getName() + "=" + cookie.getValue()
				+ " (domain " + cookie.getDomain() + ", path " + cookie.getPath() + ")"));
		System.out.println();
		try {
			// Writes the raw bytes without decoding them. An IOException is rethrown unchecked
			// because a BiConsumer cannot throw checked exceptions.
			System.out.write(response.getContent().readAllBytes());
			System.out.println();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
