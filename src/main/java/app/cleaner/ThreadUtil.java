/*
 * Offers two ways to run work: post a Runnable to the main thread's looper, or hand it to one
 * shared thread pool whose size is derived from the processor count.
 */
package app.cleaner;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
	private final static int availableCores = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * Keeps between 2 and 4 core threads. With 8 processors min(7,4)=4 and max(2,4)=4; with 2
	 * processors min(1,4)=1, which max raises to 2.
	 */
	private final static int corePoolSize = Math.max(2,
			Math.min(availableCores - 1, 4));
	/**
	 * With 8 processors this allows up to 17 threads.
	 */
	private final static int maxPoolSize = (availableCores * 2) + 1;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A SynchronousQueue holds no tasks, so a task runs only if a thread is free or a new one can
	 * be created. Beyond maxPoolSize the task is rejected; the handler only prints a message and
	 * the Runnable never runs. Threads above the core count exit after 10 idle seconds.
	 */
	private static Executor executor = new ThreadPoolExecutor(corePoolSize,
			maxPoolSize, 10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
			new RejectedExecutionHandler() {
				@Override
				public void rejectedExecution(Runnable r,
						ThreadPoolExecutor executor) {
					System.out.println("操作太频繁,线程池已经爆炸");
				}
			});

	public static void runOnMain(Runnable r) {
		mainHandler.post(r);
	}

	public static void runInBackground(Runnable r) {
		executor.execute(r);
	}

}
