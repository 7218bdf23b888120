/*
 * Runs after the commit message dialog closes: it reads the edited text and, only if it differs
 * from the original, queues an operation that writes it to the log entry's revision. The target
 * URL is the first changed path's URL, else the entry's repository URL; when neither gives a URL,
 * nothing is queued.
 */
package talvatra;

class CommitMessageCallback2 extends BaseTask2 {
    final EditCommitMessageAction action;
    final CommitMessageDialog2 dialog;
    final String originalMessage;
    final LogEntry logEntry;
    final RevisionSelection selection;

    CommitMessageCallback2(EditCommitMessageAction action, CommitMessageDialog2 dig, String originalMessage, LogEntry logEntry, RevisionSelection context) {
        this.action = action;
        dialog = dig;
        this.originalMessage = originalMessage;
        this.logEntry = logEntry;
        selection = context;
    }

    @Override
    protected void run() {
        String newMessage = dialog.getMessage();
        if (newMessage.equals(originalMessage))
            return;

        // The revision number is paired with a path URL, so any changed path of that revision can
        // address it.
        SvnUrl url = logEntry.getChangedPaths().size() >= 1 ? ((ChangedPath) logEntry.getChangedPaths().get(0)).getUrl() :
                logEntry.getRepositoryUrl();
        if (url == null)
            return;

        SetCommitMessageOperation sc = new SetCommitMessageOperation(selection.createSvnEnvironment(),
                action.cache,
                new PathRevision(url, logEntry.getRevision()),
                newMessage, action.commitListener, action.logCache);
        action.operationQueue.submit(sc);
    }
}
