/*
 * Read-only view of a received HTTP response: status line, total and body sizes, timings converted
 * into a unit the caller chooses, headers, cookies, content type and the body stream. Being
 * Closeable, it can be used in try-with-resources.
 */
package io.toro.coder.httpclient.execution;

import io.toro.coder.httpclient.cookie.Cookie;
import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A wrapper for a http response
 *
 */
public interface HttpResponse extends Closeable {
	int getStatus();

	String getStatusMessage();

	long getTotalSize();

	long getBodySize();

	long getResponseTime(TimeUnit timeUnit);

	long getBodyDownloadTime(TimeUnit timeUnit);

	List<NameValuePair> getHeaders();

	List<Cookie> getCookies();

	InputStream getContent();

	String getContentType();

}
