/*
 * Adapts a Runnable to BaseTask2 by running it from run().
 */
package talvatra;

class RunnableTask extends BaseTask2 {
    final Runnable task;

    RunnableTask(Runnable task) {
        this.task = task;
    }

    @Override
    protected void run() {
        this.task.run();
    }
}
