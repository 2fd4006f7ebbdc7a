/*
 * Runs HTTP tasks on a shared cached thread pool held by a lazily created singleton, so tasks run
 * concurrently on reused threads.
 */
package cc.zendelor.bang.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程中执行网络请求
 */
public class RequestDispatcher {

	private static RequestDispatcher instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Synchronized so that concurrent first calls still create only one instance and one pool.
	 */
	public static synchronized RequestDispatcher getInstance() {
		if (null == instance) {
			instance = new RequestDispatcher();
		}
		return instance;
	}

	public void dispatch(HttpTask task) {
		executor.submit(task);
	}
}
