/*
 * A progress task that, when executed, passes its stored message string to BrowserLauncher.open;
 * the caption goes to the superclass.
 */
package talvatra;

class DeferredAction extends AbstractProgressTask {
    final String message;
    final LinkActions owner;

    DeferredAction(LinkActions owner, String caption, String message) {
        super(caption);
        this.owner = owner;
        this.message = message;
    }

    @Override
    protected void execute() {
        BrowserLauncher.open(message);
    }
}
