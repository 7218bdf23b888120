/*
 * Delayed job that moves the session's latest pending message into the tree model.
 */
package talvatra;

class MessageFlushJob extends DelayedJob {

    final TreeLogSession owner;

    MessageFlushJob(TreeLogSession session, int delay, boolean runOnce, Owner parent) {
        super(delay, runOnce, parent);
        owner = session;
    }

    @Override
    protected void execute() {
        String message;
        // Takes and clears the message under the session's lock, the one setPendingMessage also
        // holds, so each message is applied once.
        synchronized (owner) {
            message = owner.pendingMessage;
            owner.pendingMessage = null;
        }

        if (message != null) {
            owner.treeModel.setMessage(message);
        }
    }
}
