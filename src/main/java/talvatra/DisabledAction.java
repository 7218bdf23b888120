package talvatra;

/**
 * An action for a job nothing in the program does: it is disabled and does nothing.
 */
public abstract class DisabledAction extends AbstractProgressTask {
    protected DisabledAction() {
        setEnabled(false);
    }

    @Override
    protected void execute() {
    }

    @Override
    protected boolean computeEnabled() {
        return false;
    }
}
