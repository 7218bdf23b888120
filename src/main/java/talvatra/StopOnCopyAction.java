/*
 * Toggle action, initially selected, that flips its selection on each run and passes the new state
 * to LogCacheManager.setUpdating, which switches stop-on-copy mode on or off.
 */
package talvatra;

class StopOnCopyAction extends AbstractProgressTask {
    private LogCacheManager stopOnCopyTarget;

    protected StopOnCopyAction(LogCacheManager target) {
        this.stopOnCopyTarget = target;
        this.setName("Stop on copy");
        this.setDescription("");
        this.setSelectable(true);
        this.setSelected(true);
    }

    @Override
    protected void execute() {
        boolean selected = !this.isSelected();
        this.setSelected(selected);
        this.stopOnCopyTarget.setUpdating(selected);
    }

    protected void clearOwner() {
        this.stopOnCopyTarget = null;
    }
}
