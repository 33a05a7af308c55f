/*
 * Wraps each BaseTask so that the listener's onConnection result, or the exception it throws, is
 * posted through a main-looper handler. Each post is guarded twice by the volatile closed flag.
 */
package com.jalsalia.mobile.android.brandmap.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务调度器: onConnection 在后台线程执行, 结果或异常回到主线程交给 listener。
 * Pool 中的任务并行执行, Queue 中的任务按顺序逐个执行; disconnect 之后不再回调。
 */
public class BaseExecutor {

	private OnTaskHandlerListener listener;
	private ExecutorService pool = Executors.newCachedThreadPool();
	private ExecutorService queue = Executors.newSingleThreadExecutor();
	private Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean closed = false;

	public BaseExecutor(OnTaskHandlerListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs the runnable as it is, with no listener callbacks and no delivery of exceptions.
	 */
	public void connectInPool(Runnable r) {
		pool.execute(r);
	}

	public void connectInPool(BaseTask task) {
		pool.execute(wrap(task));
	}

	public void connectInQueue(BaseTask task) {
		queue.execute(wrap(task));
	}

	/**
	 * The order matters: the flag stops new posts, queued posts are dropped, and then running
	 * tasks are interrupted. After this, any connect call throws RejectedExecutionException.
	 */
	public void disconnect() {
		closed = true;
		handler.removeCallbacksAndMessages(null);
		pool.shutdownNow();
		queue.shutdownNow();
	}

	private Runnable wrap(final BaseTask task) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					final Object result = listener.onConnection(task.method, task.params);
					deliver(new Runnable() {
						@Override
						public void run() {
							listener.onProcessData(task.method, result, task.params);
						}
					});
				} catch (final Exception e) {
					deliver(new Runnable() {
						@Override
						public void run() {
							listener.onException(task.method, e, task.params);
						}
					});
				}
			}
		};
	}

	private void deliver(final Runnable r) {
		// This check skips posting at all. The check inside the posted runnable catches a
		// disconnect that happens while the post is still waiting.
		if (closed) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!closed) {
					r.run();
				}
			}
		});
	}
}
