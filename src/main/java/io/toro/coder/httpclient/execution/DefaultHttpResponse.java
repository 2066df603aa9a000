/*
 * Copies an Apache response into plain fields at construction: status, headers as NameValuePairs,
 * cookies parsed from each Set-Cookie header, the content type and an estimated size. The body
 * comes in already read, so getContent returns a fresh stream over the same bytes on each call and
 * close has nothing to do.
 */
package io.toro.coder.httpclient.execution;

import io.toro.coder.httpclient.cookie.Cookie;
import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * A response whose body has been read in full; times are kept in nanoseconds.
 */
public class DefaultHttpResponse implements HttpResponse {

	private final int status;
	private final String statusMessage;
	private final List<NameValuePair> headers = new ArrayList<>();
	private final List<Cookie> cookies = new ArrayList<>();
	private final byte[] content;
	private final String contentType;
	private final long totalSize;
	private final long responseTime;
	private final long bodyDownloadTime;

	/**
	 * @param host the request's host, the domain of a cookie that names none
	 */
	public DefaultHttpResponse(org.apache.http.HttpResponse response, byte[] content, String host, long responseTime,
			long bodyDownloadTime) {
		status = response.getStatusLine().getStatusCode();
		statusMessage = response.getStatusLine().getReasonPhrase();
		this.content = content;
		this.responseTime = responseTime;
		this.bodyDownloadTime = bodyDownloadTime;
		// The status line, each header and the blank line end with CRLF.
		long size = response.getStatusLine().toString().length() + 4 + content.length;
		for (Header header : response.getAllHeaders()) {
			headers.add(new NameValuePair(header.getName(), header.getValue(), NameValuePair.PairType.HEADER));
			size += header.getName().length() + 2 + header.getValue().length() + 2;
			if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
				// One header can hold several cookies, so each parsed cookie is added. A malformed
				// header throws IllegalArgumentException, which send reports as the request's
				// error.
				for (HttpCookie parsed : HttpCookie.parse(header.getValue())) {
					cookies.add(toCookie(parsed, host));
				}
			}
		}
		totalSize = size;
		Header type = response.getFirstHeader("Content-Type");
		contentType = type == null ? null : type.getValue();
	}

	private static Cookie toCookie(HttpCookie parsed, String host) {
		Cookie cookie = new Cookie(parsed.getName());
		cookie.setValue(parsed.getValue());
		// A cookie without a domain gets the request's host, and one without a path gets /, so
		// InMemoryCookieStore can match it.
		cookie.setDomain(parsed.getDomain() == null ? host : parsed.getDomain());
		cookie.setPath(parsed.getPath() == null ? "/" : parsed.getPath());
		// -1 means neither Max-Age nor Expires was given, so the expiry stays 0. Max-Age=60
		// expires 60000 ms from now; Max-Age=0 yields the current time, so the store never returns
		// that cookie.
		if (parsed.getMaxAge() != -1) {
			cookie.setExpiresAt(System.currentTimeMillis() + parsed.getMaxAge() * 1000);
		}
		cookie.setHttpOnly(parsed.isHttpOnly());
		cookie.setSecure(parsed.getSecure());
		return cookie;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public long getTotalSize() {
		return totalSize;
	}

	@Override
	public long getBodySize() {
		return content.length;
	}

	@Override
	public long getResponseTime(TimeUnit timeUnit) {
		return timeUnit.convert(responseTime, TimeUnit.NANOSECONDS);
	}

	@Override
	public long getBodyDownloadTime(TimeUnit timeUnit) {
		return timeUnit.convert(bodyDownloadTime, TimeUnit.NANOSECONDS);
	}

	@Override
	public List<NameValuePair> getHeaders() {
		return headers;
	}

	@Override
	public List<Cookie> getCookies() {
		return cookies;
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(content);
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public void close() {
		// The content is held in memory; there is nothing to release.
	}
}
