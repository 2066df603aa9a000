package io.toro.coder.httpclient;

import org.eclipse.core.databinding.observable.Realm;

/**
 * The realm the tests make their models in: current on the thread that installed it only.
 */
public class TestRealm extends Realm {

	private final Thread thread = Thread.currentThread();

	@Override
	public boolean isCurrent() {
		return Thread.currentThread() == thread;
	}

	public static void install() {
		setDefault(new TestRealm());
	}
}
