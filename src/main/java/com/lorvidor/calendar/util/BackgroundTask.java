package com.lorvidor.calendar.util;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + this.count.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue(10);
    public static final Executor threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, workQueue, threadFactory);
    public static final Executor fixedExecutor = Executors.newFixedThreadPool(10, threadFactory);
    public static final Executor serialExecutor = new BackgroundTask.SerialExecutor();
    private static final BackgroundTask.MainHandler handler = new BackgroundTask.MainHandler();
    private static volatile Executor defaultExecutor;

    private TaskException exception;
    private volatile BackgroundTask.TaskStatus status;
    private final AtomicBoolean taskInvoked;
    private final BackgroundTask.WorkerTask<Params, Result> worker;
    private final FutureTask<Result> future;

    private String name;

    static {
        defaultExecutor = serialExecutor;
    }

    public BackgroundTask() {
        status = BackgroundTask.TaskStatus.PENDING;
        taskInvoked = new AtomicBoolean();
        worker = new WorkerTask<Params, Result>() {

            @Override
            public Result call() throws Exception {
                taskInvoked.set(true);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                return postResult(callWorker(params));
            }
        };
        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                try {
                    Result result = get();
                    publishResult(result);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    publishResult(null);
                } catch (Throwable t) {
                    throw new RuntimeException("An error occured while executing doInBackground()", t);
                }
            }
        };
    }

    public BackgroundTask(String name, TaskAttachListener taskAttached) {
        this();
        this.name = name;
        taskAttached.onTaskAttached(this);
    }

    public abstract Result doInBackground2(Params... params) throws TaskException;

    private Result callWorker(Params... params) {
        try {
            return doInBackground2(params);
        } catch (TaskException e) {
            e.printStackTrace();
            exception = e;
            return null;
        }
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            finishWithResult(result);
        }
        status = TaskStatus.FINISHED;
    }


    private Result postResult(Result result) {
        Message message = handler.obtainMessage(1, new BackgroundTask.TaskMessage<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    private void publishResult(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final BackgroundTask<Params, Progress, Result> execute2(Params... params) {
        return executeOnExecutor(threadPoolExecutor, params);
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (status != BackgroundTask.TaskStatus.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }

        status = BackgroundTask.TaskStatus.RUNNING;
        notifyStarted();
        worker.params = params;
        exec.execute(future);
        return this;
    }

    public String getName() {
        return name;
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    protected void onCancelled(Result result) {
        onCancelledWithoutResult();
    }

    protected void onCancelledWithoutResult() {
        onFinally();
    }

    protected void onException(TaskException e) {
    }

    protected void onFinally() {
    }

    protected final void finishWithResult(Result result) {
        if (exception == null) {
            onResult(result);
        } else if (exception != null) {
            onException(exception);
        }

        onFinally();
    }

    protected final void notifyStarted() {
        onStart();
    }

    protected void onStart() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onResult(Result result) {
    }

    private abstract static class WorkerTask<Params, Result> implements Callable<Result> {
        Params[] params;

        private WorkerTask() {
        }
    }

    private static class TaskMessage<Data> {
        final BackgroundTask task;
        final Data[] data;

        TaskMessage(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class MainHandler extends Handler {
        private MainHandler() {
        }

        public void handleMessage(Message msg) {
            BackgroundTask.TaskMessage result = (BackgroundTask.TaskMessage) msg.obj;
            switch (msg.what) {
                case 1:
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
            }

        }
    }

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque();
        Runnable active;

        private SerialExecutor() {
        }

        protected synchronized void scheduleNext() {
            if ((this.active = (Runnable) this.tasks.poll()) != null) {
                threadPoolExecutor.execute(this.active);
            }

        }

        public synchronized void execute(final Runnable r) {
            this.tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        SerialExecutor.this.scheduleNext();
                    }

                }
            });
            if (this.active == null) {
                this.scheduleNext();
            }

        }
    }

    public static enum TaskStatus {
        PENDING,
        RUNNING,
        FINISHED;
    }
}
