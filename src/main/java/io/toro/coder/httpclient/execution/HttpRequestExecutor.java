package io.toro.coder.httpclient.execution;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.job.CoderJob;

import java.util.function.BiConsumer;

/**
 * The outcome arrives through the completion handler; the returned job has a Void result.
 */
public interface HttpRequestExecutor {
	/**
	 * Execute a http request. The completion handler receives the response or
	 * the error that occurred.
	 */
	CoderJob<Void> execute(HttpRequest request,
			BiConsumer<HttpResponse, Throwable> completionHandler);
}
