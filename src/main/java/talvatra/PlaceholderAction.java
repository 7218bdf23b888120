package talvatra;

/**
 * Stands in for an action that is not available: it is disabled and does nothing.
 */
public final class PlaceholderAction extends AbstractProgressTask {
    public PlaceholderAction() {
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
