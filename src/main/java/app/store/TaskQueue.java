/*
 * Runs PendingTask objects one at a time from a main-thread Handler that wakes every 100 ms.
 * initHandler must be called before enqueue. reset must be called after a task finishes, because
 * running stays true once a task has started and blocks the next one.
 */
package app.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.LinkedList;

public class TaskQueue {

    private final static TaskQueue instance = new TaskQueue();
    private Handler handler;
    private boolean running = false;


    private void runNext()
    {
        if(running)
        {
            return;
        }
        running = true;
        PendingTask task = queue.poll();
        if(task == null)
        {
            running = false;
            return;
        }
        task.run();
    }

    private final LinkedList<PendingTask> queue = new LinkedList<>();

    public static TaskQueue getInstance()
    {
        return instance;
    }

    public void enqueue(PendingTask task)
    {
        // contains uses equals, which PendingTask does not override, so only the same instance is
        // rejected.
        if(queue.contains(task))
        {
            return;
        }
        queue.add(task);
        handler.sendMessageDelayed(Message.obtain(), 100);
    }

    public void reset()
    {
        running = false;
    }


    public void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                runNext();
                // Each handled message posts another one, so the polling continues for as long as
                // the looper runs.
                handler.sendMessageDelayed(Message.obtain(), 100);
            }
        };
    }

}
