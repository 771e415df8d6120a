package com.quarador.android.loaddata;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * 管理异步网络请求的线程池
 * 
 */
public class ThreadPoolUtils {
	private static final String TAG = "ThreadPoolUtils";
	// 核心线程数
	private static final int CORE_POOL_SIZE = Runtime.getRuntime()
			.availableProcessors() * 3 + 2;
	/**
	 * Maps each submitted Runnable to its Future so remove can cancel by the same object; entries
	 * are removed when their task completes or is cancelled.
	 */
	private static Map<Runnable, Future<?>> map = new ConcurrentHashMap<Runnable, Future<?>>();
	// 线程池最大线程数
	private static int MAX_POOL_SIZE = 100;
	// 额外线程空状态生存时间，线程池维护线程所允许的空闲时间
	private static int KEEP_ALIVE_TIME = 10 * 1000;
	// 任务队列
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			10);

	// 定义一个先程工厂
	private static ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger integer = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "myThreadPool thread:"
					+ integer.getAndIncrement());
		}
	};
	// 定义线程池
	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
			workQueue, threadFactory);

	private ThreadPoolUtils() {

	}

	/**
	 * 执行任务
	 * 
	 * @param r
	 */

	public static void execute(final Runnable r) {
		// The FutureTask wraps r, so exceptions thrown by r are held in the Future rather than reaching
		// the thread.
		FutureTask<Void> future = new FutureTask<Void>(r, null) {
			@Override
			protected void done() {
				if (map.get(r) == this) {
					map.remove(r);
				}
			}
		};
		Log.d(TAG, "submit11:" + future);
		map.put(r, future);
		threadPool.execute(future);
	}

	/**
	 * 取消线程池的线程
	 * 
	 * @param r
	 */
	public static void remove(Runnable r) {
		// Does nothing if r is not a pending task.
		Future<?> future = map.get(r);
		// future.cancel(true) 立即中止正在执行的任务, 哪怕任务正在执行，也可以生生地做行中断！
		// future.cancel(false) 等待线程执行完任务后，再取消
		if (future != null) {
			future.cancel(true);
		}
	}

}
