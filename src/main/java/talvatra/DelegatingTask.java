/*
 * Task that, when run, calls update on its owner.
 */
package talvatra;

class DelegatingTask extends BaseTask2 {
    final TaskOwner owner;

    DelegatingTask(TaskOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void run() {
        this.owner.update();
    }
}
