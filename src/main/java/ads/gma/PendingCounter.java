/*
 * Counts outstanding tasks and runs an idle task when the count drops to zero or below, or at once
 * if it is set while already idle.
 */
package ads.gma;

public class PendingCounter {

    private Runnable onIdleTask;

    private int count = 0;

    public PendingCounter() {
        this.count = 0;
    }

    public synchronized void increment() {
        this.count++;
    }

    public synchronized void decrement() {
        this.count--;
        if (this.count <= 0) {
            Runnable task = this.onIdleTask;
            if (task != null) {
                // Runs on the decrementing thread while it still holds this object's lock.
                task.run();
            }
        }
    }

    public synchronized void setOnIdleTask(Runnable onFinish) {
        this.onIdleTask = onFinish;
        if (this.count <= 0) {
            onFinish.run();
        }
    }
}
