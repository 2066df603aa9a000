package io.toro.coder.httpclient.execution;

import static org.junit.jupiter.api.Assertions.*;

import io.toro.coder.httpclient.TestRealm;
import io.toro.coder.httpclient.cookie.InMemoryCookieStore;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.HttpRequest.HttpMethod;
import io.toro.coder.httpclient.request.auth.AbstractAuth.AuthType;
import io.toro.coder.httpclient.request.body.AbstractHttpBody.BodyType;
import io.toro.coder.httpclient.request.body.RawTextBody;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.request.pair.NameValuePair.PairType;
import io.toro.coder.httpclient.request.pair.NameValuePair.ValueType;
import io.toro.coder.httpclient.variable.DefaultVariableManager;
import io.toro.coder.httpclient.variable.MapVariableProvider;
import io.toro.coder.httpclient.variable.VariableNotFoundException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class DefaultHttpRequestExecutorTest {

	private static HttpServer server;

	private final InMemoryCookieStore cookieStore = new InMemoryCookieStore();
	private final HttpRequestExecutor executor = new DefaultHttpRequestExecutor(
			new DefaultVariableManager(List.of(new MapVariableProvider(Map.of("user", "ann", "id", "7")))), cookieStore);
	private HttpResponse response;

	/**
	 * Echoes the request line, the headers (names in lower case) and the body; sets the cookie
	 * that the request's X-Set-Cookie header names.
	 */
	@BeforeAll
	static void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			StringBuilder echo = new StringBuilder(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n");
			exchange.getRequestHeaders().forEach((name, values) -> echo.append(name.toLowerCase()).append(": ")
					.append(String.join(",", values)).append("\n"));
			echo.append("\n").append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String setCookie = exchange.getRequestHeaders().getFirst("X-Set-Cookie");
			if (setCookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", setCookie);
			}
			exchange.getResponseHeaders().add("Content-Type", "text/plain");
			byte[] bytes = echo.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@BeforeEach
	void realm() {
		TestRealm.install();
	}

	private static HttpRequest request(HttpMethod method, String url) {
		HttpRequest request = new HttpRequest("r1");
		request.setHttpMethod(method);
		request.setUrl(url.replace("SERVER", "127.0.0.1:" + server.getAddress().getPort()));
		return request;
	}

	private Throwable send(HttpRequest request) throws Exception {
		Throwable[] error = new Throwable[1];
		executor.execute(request, (received, e) -> {
			response = received;
			error[0] = e;
		}).join();
		return error[0];
	}

	private String echo(HttpRequest request) throws Exception {
		assertNull(send(request));
		return new String(response.getContent().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void sendsTheRequestWithItsVariablesPairsAuthAndBodyAndReadsTheResponse() throws Exception {
		HttpRequest request = request(HttpMethod.POST, "http://SERVER/users/:id/{{user}}");
		request.getParameters().add(new NameValuePair("id", "{{id}}", PairType.PATH));
		request.getParameters().add(new NameValuePair("q", "a b", PairType.QUERY));
		NameValuePair disabled = new NameValuePair("off", "1", PairType.QUERY);
		disabled.setEnabled(false);
		request.getParameters().add(disabled);
		request.getHeaders().add(new NameValuePair("X-User", "{{user}}", PairType.HEADER));
		request.getBasicAuth().setUsername("{{user}}");
		request.setAuthType(AuthType.BASIC_AUTH);
		request.getRawTextBody().setRawText("{\"user\": \"{{user}}\"}", RawTextBody.Type.JSON);

		String echo = echo(request);
		assertTrue(echo.startsWith("POST /users/7/ann?q=a+b\n"), echo);
		assertTrue(echo.contains("x-user: ann\n"), echo);
		assertTrue(echo.contains("authorization: Basic YW5uOg==\n"), echo);
		assertTrue(echo.contains("content-type: application/json\n"), echo);
		assertTrue(echo.endsWith("\n\n{\"user\": \"ann\"}"), echo);
		assertEquals(200, response.getStatus());
		assertEquals("OK", response.getStatusMessage());
		assertEquals("text/plain", response.getContentType());
		assertTrue(response.getHeaders().contains(new NameValuePair("Content-type", "text/plain", PairType.HEADER)));
		assertEquals(echo.getBytes(StandardCharsets.UTF_8).length, response.getBodySize());
		assertTrue(response.getTotalSize() > response.getBodySize() + "HTTP/1.1 200 OK".length());
		assertTrue(response.getResponseTime(TimeUnit.NANOSECONDS) > 0);
		assertTrue(response.getBodyDownloadTime(TimeUnit.NANOSECONDS) >= 0);
		assertEquals("{{user}}", request.getBasicAuth().getUsername());
	}

	@Test
	void eachBodyArrivesAsTheServerCanParseItAndOnlyForMethodsWithABody(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("a.txt"), "file content");
		HttpRequest request = request(HttpMethod.PUT, "http://SERVER/");
		request.getFormUrlEncodedBody().getData().add(new NameValuePair("a", "1 & {{id}}", PairType.FORM));
		request.setBodyType(BodyType.FORM_URLENCODED);
		String echo = echo(request);
		assertTrue(echo.contains("content-type: application/x-www-form-urlencoded\n"), echo);
		assertTrue(echo.endsWith("\n\na=1+%26+7"), echo);

		request.getFormDataBody().getData().add(new NameValuePair("t", "{{user}}", PairType.FORM));
		request.getFormDataBody().getData().add(new NameValuePair("f", file.toString(), PairType.FORM, ValueType.FILE));
		request.setBodyType(BodyType.FORM_DATA);
		echo = echo(request);
		assertTrue(echo.contains("content-type: multipart/form-data; boundary="), echo);
		assertTrue(echo.contains("Content-Disposition: form-data; name=\"t\"\r\n"), echo);
		assertTrue(echo.contains("ann\r\n"), echo);
		assertTrue(echo.contains("Content-Disposition: form-data; name=\"f\"; filename=\"a.txt\"\r\n"), echo);
		assertTrue(echo.contains("file content\r\n"), echo);

		request.getBinaryBody().setFilePath(file.toString());
		request.setBodyType(BodyType.BINARY);
		echo = echo(request);
		assertTrue(echo.contains("content-type: application/octet-stream\n"), echo);
		assertTrue(echo.endsWith("\n\nfile content"), echo);

		request.setBodyType(BodyType.NONE);
		echo = echo(request);
		assertFalse(echo.contains("content-type"), echo);
		assertTrue(echo.endsWith("\n\n"), echo);

		request.setHttpMethod(HttpMethod.GET);
		echo = echo(request);
		assertFalse(echo.contains("content-type"), echo);
		assertTrue(echo.endsWith("\n\n"), echo);
	}

	@Test
	void aCookieSetByAResponseIsSentBackOnlyToItsHostAndPath() throws Exception {
		HttpRequest login = request(HttpMethod.GET, "http://SERVER/app/login");
		login.getHeaders().add(new NameValuePair("X-Set-Cookie", "session=s1; Path=/app", PairType.HEADER));
		login.getHeaders().add(new NameValuePair("theme", "dark", PairType.COOKIE));
		assertTrue(echo(login).contains("cookie: theme=dark\n"));
		assertEquals("127.0.0.1", response.getCookies().get(0).getDomain());

		assertTrue(echo(request(HttpMethod.GET, "http://SERVER/app/home")).contains("cookie: session=s1\n"));
		assertFalse(echo(request(HttpMethod.GET, "http://SERVER/other")).contains("cookie:"));
		HttpRequest otherHost = request(HttpMethod.GET, "http://SERVER/app/home");
		otherHost.setUrl(otherHost.getUrl().replace("127.0.0.1", "localhost"));
		assertFalse(echo(otherHost).contains("cookie:"));
	}

	@Test
	void aMissingVariableAndAClosedPortReachTheHandlerAsErrors() throws Exception {
		assertInstanceOf(VariableNotFoundException.class, send(request(HttpMethod.GET, "http://SERVER/{{nope}}")));
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertInstanceOf(IOException.class, send(request(HttpMethod.GET, "http://127.0.0.1:" + closedPort + "/")));
		assertNull(response);
	}
}
