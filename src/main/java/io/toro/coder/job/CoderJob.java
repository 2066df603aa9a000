package io.toro.coder.job;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Work that runs on a background thread of its own from the moment the job is made.
 */
public class CoderJob<T> {

	private final FutureTask<T> task;

	public CoderJob(String name, Callable<T> work) {
		task = new FutureTask<>(work);
		Thread thread = new Thread(task, name);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Waits for the work to end.
	 *
	 * @return the work's result
	 * @throws ExecutionException when the work threw
	 */
	public T join() throws InterruptedException, ExecutionException {
		return task.get();
	}
}
