/*
 * Runs doInBackground inside a FutureTask on the chosen executor and sends the result and progress
 * back to the main thread through one shared Handler, each wrapped in a Delivery. A task goes from
 * PENDING to RUNNING in executeOnExecutor, and to FINISHED when the main thread handles its
 * result. cancel sets a flag and cancels the future; finish then calls onCancelled in place of
 * onPostExecute. SERIAL_EXECUTOR feeds queued tasks one at a time to the five-thread pool.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's own AsyncTask: doInBackground runs on a worker thread, onPreExecute, progress,
 * onPostExecute and onCancelled on the main thread. execute() runs tasks one after another;
 * executeOnExecutor lets image loading use DUAL_THREAD_EXECUTOR, two tasks at a time.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncTask #" + count.getAndIncrement());
			// Daemon threads do not keep the process alive once other threads end.
			t.setDaemon(true);
			return t;
		}
	};

	private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<Runnable>();

	/**
	 * The queue is unbounded, so the pool never grows past its five core threads. Core threads do
	 * not time out by default, so the one-second keep-alive has no effect here.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 5, 1,
			TimeUnit.SECONDS, POOL_QUEUE, THREAD_FACTORY);

	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2,
			THREAD_FACTORY);

	private static final int MESSAGE_POST_RESULT = 1;
	private static final int MESSAGE_POST_PROGRESS = 2;

	private static Handler handler;

	/**
	 * Created lazily, and synchronized so that only one handler is ever made. Its main looper puts
	 * every callback on the main thread, whatever thread posts to it.
	 */
	private static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Delivery<?> d = (Delivery<?>) msg.obj;
					switch (msg.what) {
					case MESSAGE_POST_RESULT:
						d.finishTask();
						break;
					case MESSAGE_POST_PROGRESS:
						d.progress();
						break;
					}
				}
			};
		}
		return handler;
	}

	/**
	 * Runs one task at a time, in the order handed in, on the pool's threads.
	 */
	private static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
		Runnable active;

		public synchronized void execute(final Runnable r) {
			// The wrapper calls scheduleNext in a finally block, so a task that throws still
			// starts the next one.
			tasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			// Only starts work when nothing is running; otherwise the running wrapper's finally
			// block picks up the new task.
			if (active == null)
				scheduleNext();
		}

		protected synchronized void scheduleNext() {
			// Sets active to null when the queue is empty, which lets the next execute call start
			// work again.
			if ((active = tasks.poll()) != null)
				THREAD_POOL_EXECUTOR.execute(active);
		}
	}

	private static class Delivery<R> {
		final AsyncTask<?, Object, R> task;
		final R result;
		final Object[] progress;

		@SuppressWarnings("unchecked")
		Delivery(AsyncTask<?, ?, R> task, R result, Object[] progress) {
			// The cast lets progress arrays of any type reach onProgressUpdate as Object varargs.
			this.task = (AsyncTask<?, Object, R>) task;
			this.result = result;
			this.progress = progress;
		}

		void finishTask() {
			task.finish(result);
		}

		void progress() {
			task.onProgressUpdate(progress);
		}
	}

	private volatile Status status = Status.PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private final AtomicBoolean invoked = new AtomicBoolean();
	private Params[] params;
	private final FutureTask<Result> future;

	public AsyncTask() {
		future = new FutureTask<Result>(new Callable<Result>() {
			public Result call() throws Exception {
				// Set before the work starts, so done() knows the result will be posted from here
				// and does not post a second one.
				invoked.set(true);
				Result result = null;
				try {
					result = doInBackground(params);
				} finally {
					// Posts even when doInBackground throws, with a null result. The exception
					// still reaches the future, so get throws ExecutionException.
					postResult(result);
				}
				return result;
			}
		}) {
			@Override
			protected void done() {
				// A task cancelled before it started still gets its onCancelled.
				if (!invoked.get())
					postResult(null);
			}
		};
	}

	private void postResult(Result result) {
		getHandler().obtainMessage(MESSAGE_POST_RESULT,
				new Delivery<Result>(this, result, null)).sendToTarget();
	}

	private void finish(Result result) {
		// Guards against a second delivery, for example when done() and call() both post for the
		// same task.
		if (status == Status.FINISHED)
			return;
		// The flag is read on the main thread at delivery, so a cancel after doInBackground
		// returned but before delivery still leads to onCancelled.
		if (isCancelled())
			onCancelled(result);
		else
			onPostExecute(result);
		status = Status.FINISHED;
	}

	public final Status getStatus() {
		return status;
	}

	protected abstract Result doInBackground(Params... params) throws Exception;

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so any delivery that follows already
		// sees it.
		cancelled.set(true);
		// Returns false when the future has already completed or was cancelled before.
		return future.cancel(mayInterruptIfRunning);
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		return future.get(timeout, unit);
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	/**
	 * Must be called on the main thread, once per task.
	 */
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
			Params... params) {
		// Each task runs once; executing it again throws, whether it is still running or already
		// finished.
		if (status != Status.PENDING)
			throw new IllegalStateException("Cannot execute task: the task is "
					+ (status == Status.RUNNING ? "already running." : "finished."));
		status = Status.RUNNING;
		// Runs on the calling thread before any work is submitted.
		onPreExecute();
		// params must be set before submission, because the worker reads them inside call().
		this.params = params;
		exec.execute(future);
		return this;
	}

	protected final void publishProgress(Progress... values) {
		// Progress is dropped once the task is cancelled.
		if (!isCancelled())
			getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
					new Delivery<Result>(this, null, values)).sendToTarget();
	}
}
