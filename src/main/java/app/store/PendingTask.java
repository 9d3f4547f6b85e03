/*
 * Holds package names for a task that TaskQueue queues and runs.
 */
package app.store;

import java.util.List;

public class PendingTask {
    private List<String> packageNames;

    public PendingTask(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public void run() {

    }

}
